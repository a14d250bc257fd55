/*
 * Holds a country entry made of a code, a name and an int flag. The text getters return an empty
 * string instead of null, so an instance from the no-argument constructor yields "", "" and 0.
 */
package com.meltaria.nfc_tasks.modelo;

/**
 * Esta clase representa un pais individual
 */

public class PaisSeleccionado {

    private String codigo;
    private String nombre;
    private int flag;

    public PaisSeleccionado() {

    }

    public PaisSeleccionado(String codigo, String nombre, int flag) {
        this.codigo = codigo;
        this.nombre = nombre;
        this.flag = flag;
    }

    public String getCodigo() {
        return codigo == null ? "" : codigo;
    }

    public String getNombre() {
        return nombre == null ? "" : nombre;
    }

    public int getFlag() {
        return flag;
    }
}
