package com.meltaria.nfc_tasks.modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Tipo de novedad que se elige al reportar una novedad.
 */
public class TipoNovedad implements Serializable {
    @SerializedName("id") protected int id;
    @SerializedName("nombre") protected String nombre;
    @SerializedName("descripcion") protected String descripcion;
    @SerializedName("estado_registro") protected int estadoRegistro;

    public TipoNovedad(int id, String nombre, String descripcion, int estadoRegistro) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.estadoRegistro = estadoRegistro;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getEstadoRegistro() {
        return estadoRegistro;
    }
}
