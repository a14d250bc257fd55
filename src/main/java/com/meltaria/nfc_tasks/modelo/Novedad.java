/*
 * Describes one Novedad record as plain fields with getters and setters. Each field is mapped to a
 * JSON key for Gson through @SerializedName and marked for Parceler, so Novedad$$Parcelable can
 * carry it between Android components. The record is also Serializable, so it can go through Java
 * serialization.
 */
package com.meltaria.nfc_tasks.modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class Novedad implements Serializable {

    /**
     * Fields are protected rather than private so the wrapper in the same package can read and
     * assign them directly. Renaming one means changing that wrapper as well.
     */
    @SerializedName("id") protected long id;
    @SerializedName("observacion") protected String observacion;
    @SerializedName("responsable") protected String responsable;
    @SerializedName("id_tipo_novedad") protected int idTipoNovedad;
    @SerializedName("fecha") protected String fecha;
    /**
     * Unlike id, which is a long, the assignment reference is kept as a String.
     */
    @SerializedName("id_asignacion") protected String idAsignacion;
    @SerializedName("asignacion_manual") protected int asignacionManual;


    /**
     * The wrapper builds an empty instance here before filling the fields from the Parcel, so this
     * constructor must stay.
     */
    public Novedad() {
    }

    public Novedad(long id, String observacion, String responsable, int idTipoNovedad, String fecha, String idAsignacion, int asignacionManual) {
        this.id = id;
        this.observacion = observacion;
        this.responsable = responsable;
        this.idTipoNovedad = idTipoNovedad;
        this.fecha = fecha;
        this.idAsignacion = idAsignacion;
        this.asignacionManual = asignacionManual;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getResponsable() {
        return responsable;
    }

    public void setResponsable(String responsable) {
        this.responsable = responsable;
    }

    public int getIdTipoNovedad() {
        return idTipoNovedad;
    }

    public void setIdTipoNovedad(int idTipoNovedad) {
        this.idTipoNovedad = idTipoNovedad;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getIdAsignacion() {
        return idAsignacion;
    }

    public void setIdAsignacion(String idAsignacion) {
        this.idAsignacion = idAsignacion;
    }

    public int getAsignacionManual() {
        return asignacionManual;
    }

    public void setAsignacionManual(int asignacionManual) {
        this.asignacionManual = asignacionManual;
    }
}
