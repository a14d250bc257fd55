/*
 * Gson builds this reply to a query for manual-assignment groups, filling the flag and the list by
 * the keys in their annotations.
 */
package com.meltaria.nfc_tasks.webservices.pojos;

import com.meltaria.nfc_tasks.modelo.GrupoAsignacionManual;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Respuesta generada cuando se consultan las categorizaciones de la asignacion manual
 */
public class GrupoAsignacionManualResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("grupos_asignacion_manual")
    private ArrayList<GrupoAsignacionManual> grupoAsignacionManuals;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the list Gson built, or null if the reply carries no groups key.
     */
    public ArrayList<GrupoAsignacionManual> getGrupoAsignacionManuals() {
        return grupoAsignacionManuals;
    }
}
