/*
 * Gson fills this reply to a puntosChequeo base query: the success flag and the PuntoChequeoBase
 * list come from the keys in the annotations.
 */
package com.meltaria.nfc_tasks.webservices.pojos;

import com.meltaria.nfc_tasks.modelo.PuntoChequeoBase;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Respuesta generada cuando se consultan los puntosChequeo base
 */
public class PuntosChequeoBaseResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("puntos_chequeo_base")
    private List<PuntoChequeoBase> puntoChequeoBases;

    public PuntosChequeoBaseResponse() {
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The field is typed as List, so Gson picks the list class; returns null if the key is absent.
     */
    public List<PuntoChequeoBase> getPuntoChequeoBases() {
        return puntoChequeoBases;
    }
}
