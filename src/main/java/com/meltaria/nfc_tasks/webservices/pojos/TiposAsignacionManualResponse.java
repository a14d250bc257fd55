/*
 * Gson fills the success flag and the TipoAsignacionManual list of this reply from the JSON keys
 * in the annotations, using Java's default constructor.
 */
package com.meltaria.nfc_tasks.webservices.pojos;

import com.meltaria.nfc_tasks.modelo.TipoAsignacionManual;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Polo utilizado cuando se consultan las categorizaciones para generar asignaciones manuales
 */
public class TiposAsignacionManualResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("tipos_asignacion_manual")
    private List<TipoAsignacionManual> tipoAsignacionManuals;

    public boolean isSuccess() {
        return success;
    }

    /**
     * The field is typed as List, so Gson picks the list class; returns null when the key is
     * absent.
     */
    public List<TipoAsignacionManual> getTiposAsignacionManual() {
        return tipoAsignacionManuals;
    }
}
