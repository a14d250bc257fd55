/*
 * Carries the four permission flags that one role has over one menu entry, plus a record state,
 * each mapped to a JSON key for Gson. The flags start at 0, so an object from the no-argument
 * constructor grants nothing until the flags are set.
 */
package com.meltaria.nfc_tasks.modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PermisoRolMenu implements Serializable {

    /**
     * Because a no-argument constructor exists, Gson builds objects through it, and these 0
     * defaults survive when a JSON object omits a key.
     */
    @SerializedName("ver") private int ver = 0;
    @SerializedName("agregar") private int agregar = 0;
    @SerializedName("modificar") private int modificar = 0;
    @SerializedName("eliminar")private int eliminar = 0;
    @SerializedName("rol_numero") private int rolNumero;
    @SerializedName("idmenu") private int idMenu;
    @SerializedName("estado_registro") protected int estadoRegistro;


    public PermisoRolMenu() {

    }

    /**
     * Parameter order is role, menu, then ver, agregar, modificar, eliminar and record state,
     * which differs from the field order above. Callers passing positional ints get no compiler
     * help if they mix them up.
     */
    public PermisoRolMenu(int rolNumero, int idMenu,
                          int ver, int agregar, int modificar, int eliminar, int estadoRegistro) {
        this.rolNumero = rolNumero;
        this.idMenu = idMenu;
        this.ver = ver;
        this.agregar = agregar;
        this.modificar = modificar;
        this.eliminar = eliminar;
        this.estadoRegistro = estadoRegistro;
    }

    public int getRolNumero() {
        return rolNumero;
    }

    public void setRolNumero(int rolNumero) {
        this.rolNumero = rolNumero;
    }

    public int getIdMenu() {
        return idMenu;
    }

    public void setIdMenu(int idMenu) {
        this.idMenu = idMenu;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getAgregar() {
        return agregar;
    }

    public void setAgregar(int agregar) {
        this.agregar = agregar;
    }

    public int getModificar() {
        return modificar;
    }

    public void setModificar(int modificar) {
        this.modificar = modificar;
    }

    public int getEliminar() {
        return eliminar;
    }

    public void setEliminar(int eliminar) {
        this.eliminar = eliminar;
    }

    public int getEstadoRegistro() {
        return estadoRegistro;
    }

    public void setEstadoRegistro(int estadoRegistro) {
        this.estadoRegistro = estadoRegistro;
    }
}
