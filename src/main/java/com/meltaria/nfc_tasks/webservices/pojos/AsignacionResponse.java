/*
 * Gson maps the success flag and the Asignacion list of a query reply onto these fields by the
 * keys in their annotations.
 */
package com.meltaria.nfc_tasks.webservices.pojos;

import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Polo generado cuando se consultan Asignaciones.
 */
public class AsignacionResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("asignaciones")
    private ArrayList<Asignacion> asignaciones;

    public AsignacionResponse() {
    }

    /**
     * Returns false when the reply omits the key, since Gson then leaves the field at its default.
     */
    public boolean isSuccess() {
        return success;
    }

    public ArrayList<Asignacion> getAsignaciones() {
        return asignaciones;
    }
}
