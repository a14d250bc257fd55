package com.meltaria.nfc_tasks.modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Alerta de una asignacion, guardada en la tabla alerta y enviada con send_alerta.
 */
public class Alerta implements Serializable {
    @SerializedName("id") protected int id;
    @SerializedName("observacion") protected String observacion;
    @SerializedName("responsable") protected int responsable;
    @SerializedName("fecha") protected String fecha;
    @SerializedName("id_asignacion") protected int idAsignacion;

    public Alerta(int id, String observacion, int responsable, String fecha, int idAsignacion) {
        this.id = id;
        this.observacion = observacion;
        this.responsable = responsable;
        this.fecha = fecha;
        this.idAsignacion = idAsignacion;
    }

    public int getId() {
        return id;
    }

    public String getObservacion() {
        return observacion;
    }

    public int getResponsable() {
        return responsable;
    }

    public String getFecha() {
        return fecha;
    }

    public int getIdAsignacion() {
        return idAsignacion;
    }
}
