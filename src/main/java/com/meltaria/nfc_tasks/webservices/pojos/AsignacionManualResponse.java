/*
 * Gson fills this reply to a manual-assignment query from the JSON keys named in its annotations,
 * creating it through the no-argument constructor.
 */
package com.meltaria.nfc_tasks.webservices.pojos;

import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Respuesta generada cuando se consultan las asignaciones manuales.
 */
public class AsignacionManualResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("asignaciones_manuales")
    private ArrayList<AsignacionManual> asignacionesManuales;

    public AsignacionManualResponse() {
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the stored list itself, not a copy, or null when the reply has no such key.
     */
    public ArrayList<AsignacionManual> getAsignacionesManuales() {
        return asignacionesManuales;
    }
}
