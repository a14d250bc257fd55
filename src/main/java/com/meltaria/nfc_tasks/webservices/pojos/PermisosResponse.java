/*
 * Gson maps the JSON keys in the annotations of the permissions reply to the success flag and the
 * PermisoRolMenu list.
 */
package com.meltaria.nfc_tasks.webservices.pojos;

import com.meltaria.nfc_tasks.modelo.PermisoRolMenu;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Polo para deserializar las respuestas del webservice.
 *
 */
public class PermisosResponse {
    @SerializedName("success")
    protected boolean success;
    @SerializedName("permisos")
    protected ArrayList<PermisoRolMenu> permisos;

    public PermisosResponse() {
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the list itself, not a copy, or null without the permisos key.
     */
    public ArrayList<PermisoRolMenu> getPermisos() {
        return permisos;
    }
}
