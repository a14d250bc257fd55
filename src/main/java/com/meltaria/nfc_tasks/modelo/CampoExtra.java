/*
 * Plain data holder for one extra field. Gson fills it from JSON through the @SerializedName keys,
 * and the class is Serializable. The @Parcel annotation pairs it with CampoExtra$$Parcelable,
 * which reads and writes its protected fields directly from the same package. The getters and
 * setters only copy values in and out, with no checks.
 */
package com.meltaria.nfc_tasks.modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class CampoExtra implements Serializable {


    /**
     * Three string constants. The parcel wrapper writes their literal values and, when reading,
     * passes the matching strings to InjectionUtil.setField under these names.
     */
    public static final String TIPO_TEXTO="TEXTO";
    public static final String TIPO_NUMERO="NUMERO";
    public static final String TIPO_FIRMA="FIRMA";

    @SerializedName("id")
    protected String id;
    @SerializedName("etiqueta")
    protected String etiqueta;
    @SerializedName("tipo_campo")
    protected String tipoCampo;
    @SerializedName("valor")
    protected String valor;
    @SerializedName("validar_al_terminar_la_asignacion")
    protected int validarAlTerminarAsignacion;
    @SerializedName("obligatorio")
    protected int obligatorio;
    @SerializedName("created_at")
    protected String createdAt;
    @SerializedName("id_tipo_asignacion_manual")
    protected int idTipoAsignacionManual;
    @SerializedName("id_plantilla_campo_extra")
    protected int idPlantillaCampoExtra;

    /**
     * Assigns all nine fields from the arguments, in declaration order and without validation.
     */
    public CampoExtra(String id, String etiqueta, String tipoCampo, String valor, int validarAlTerminarAsignacion, int obligatorio, String createdAt, int idTipoAsignacionManual, int idPlantillaCampoExtra) {
        this.id = id;
        this.etiqueta = etiqueta;
        this.tipoCampo = tipoCampo;
        this.valor = valor;
        this.validarAlTerminarAsignacion = validarAlTerminarAsignacion;
        this.obligatorio = obligatorio;
        this.createdAt = createdAt;
        this.idTipoAsignacionManual = idTipoAsignacionManual;
        this.idPlantillaCampoExtra = idPlantillaCampoExtra;
    }

    /**
     * CampoExtra$$Parcelable needs this constructor: it creates an empty instance and then sets
     * each field, so removing it breaks unparceling.
     */
    public CampoExtra() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEtiqueta() {
        return etiqueta;
    }

    public void setEtiqueta(String etiqueta) {
        this.etiqueta = etiqueta;
    }

    public String getTipoCampo() {
        return tipoCampo;
    }

    public void setTipoCampo(String tipoCampo) {
        this.tipoCampo = tipoCampo;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public int getValidarAlTerminarAsignacion() {
        return validarAlTerminarAsignacion;
    }

    public void setValidarAlTerminarAsignacion(int validarAlTerminarAsignacion) {
        this.validarAlTerminarAsignacion = validarAlTerminarAsignacion;
    }

    public int getObligatorio() {
        return obligatorio;
    }

    public void setObligatorio(int obligatorio) {
        this.obligatorio = obligatorio;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getIdTipoAsignacionManual() {
        return idTipoAsignacionManual;
    }

    public void setIdTipoAsignacionManual(int idTipoAsignacionManual) {
        this.idTipoAsignacionManual = idTipoAsignacionManual;
    }

    public int getIdPlantillaCampoExtra() {
        return idPlantillaCampoExtra;
    }

    public void setIdPlantillaCampoExtra(int idPlantillaCampoExtra) {
        this.idPlantillaCampoExtra = idPlantillaCampoExtra;
    }

}
