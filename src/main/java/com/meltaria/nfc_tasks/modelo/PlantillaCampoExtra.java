/*
 * Describes one extra-field template: its id, field type, label, several int settings, creation
 * text and record state, each mapped to a JSON key for Gson. TipoAsignacionManual keeps a list of
 * these templates. It packs each one into a delimited string in the order of this constructor's
 * parameters and unpacks it by calling this constructor.
 */
package com.meltaria.nfc_tasks.modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Esta clase representa una plantilla de campo extra
 */

public class PlantillaCampoExtra implements Serializable {

    @SerializedName("id") protected int id;
    @SerializedName("tipo_campo") protected String tipoCampo;
    @SerializedName("etiqueta") protected String etiqueta;
    /**
     * The JSON key is read exactly as spelled in this string, which differs from the field name.
     * Editing the string changes which key fills the field.
     */
    @SerializedName("validar_al_teminar_asignacion") protected int validarAlTerminarAsignacion;
    @SerializedName("obligatorio") protected int obligatorio;
    @SerializedName("created_at") protected String createdAt;
    @SerializedName("estado_registro") protected int estadoRegistro;
    /**
     * Decoding a packed string that has only seven parts sets this value to 0.
     */
    @SerializedName("mostrar_en_grupo") protected int mostrarEnGrupo;


    /**
     * This is the only constructor. Its parameter order matches the order in which
     * TipoAsignacionManual writes and reads the values, so adding a field means changing both the
     * encode and the decode steps.
     */
    public PlantillaCampoExtra(int id, String tipoCampo, String etiqueta, int validarAlTerminarAsignacion, int obligatorio, String createdAt, int estadoRegistro, int mostrarEnGrupo) {
        this.id = id;
        this.tipoCampo = tipoCampo;
        this.etiqueta = etiqueta;
        this.validarAlTerminarAsignacion = validarAlTerminarAsignacion;
        this.obligatorio = obligatorio;
        this.createdAt = createdAt;
        this.estadoRegistro = estadoRegistro;
        this.mostrarEnGrupo = mostrarEnGrupo;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTipoCampo() {
        return tipoCampo;
    }

    public void setTipoCampo(String tipoCampo) {
        this.tipoCampo = tipoCampo;
    }

    public String getEtiqueta() {
        return etiqueta;
    }

    public void setEtiqueta(String etiqueta) {
        this.etiqueta = etiqueta;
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

    public int getEstadoRegistro() {
        return estadoRegistro;
    }

    public void setEstadoRegistro(int estadoRegistro) {
        this.estadoRegistro = estadoRegistro;
    }

    public int getMostrarEnGrupo() {
        return mostrarEnGrupo;
    }

    public void setMostrarEnGrupo(int mostrarEnGrupo) {
        this.mostrarEnGrupo = mostrarEnGrupo;
    }
}
