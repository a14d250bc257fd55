package com.meltaria.nfc_tasks.modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Punto de chequeo de la empresa, buscado por su tag cuando se marcan asignaciones manuales.
 */
public class PuntoChequeoBase implements Serializable {
    @SerializedName("id") protected long id;
    @SerializedName("nombre") protected String nombre;
    @SerializedName("descripcion") protected String descripcion;
    @SerializedName("id_area") protected int idArea;
    @SerializedName("piso") protected String piso;
    @SerializedName("tag") protected String tag;
    @SerializedName("nombre_area") protected String nombreArea;
    @SerializedName("estado_registro") protected int estadoRegistro;
    @SerializedName("tipo") protected String tipo;

    public PuntoChequeoBase(long id, String nombre, String descripcion, int idArea, String piso, String tag, String nombreArea, int estadoRegistro, String tipo) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.idArea = idArea;
        this.piso = piso;
        this.tag = tag;
        this.nombreArea = nombreArea;
        this.estadoRegistro = estadoRegistro;
        this.tipo = tipo;
    }

    public long getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getIdArea() {
        return idArea;
    }

    public String getPiso() {
        return piso;
    }

    public String getTag() {
        return tag;
    }

    public String getNombreArea() {
        return nombreArea;
    }

    public int getEstadoRegistro() {
        return estadoRegistro;
    }

    public String getTipo() {
        return tipo;
    }
}
