package com.meltaria.nfc_tasks.modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Grupo que reune las asignaciones manuales creadas juntas.
 */
public class GrupoAsignacionManual implements Serializable {
    @SerializedName("id") protected String id;
    @SerializedName("created_at") protected String createdAt;
    @SerializedName("descripcion") protected String descripcion;
    @SerializedName("estado_registro") protected int estadoRegistro;

    public GrupoAsignacionManual(String id, String createdAt, String descripcion, int estadoRegistro) {
        this.id = id;
        this.createdAt = createdAt;
        this.descripcion = descripcion;
        this.estadoRegistro = estadoRegistro;
    }

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getEstadoRegistro() {
        return estadoRegistro;
    }
}
