/*
 * Gson fills the success flag and the TipoPuntoChequeo list from the keys in the annotations;
 * fields missing from the JSON stay false or null.
 */
package com.meltaria.nfc_tasks.webservices.pojos;

import com.meltaria.nfc_tasks.modelo.TipoPuntoChequeo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Polo usado cuando se consultan las categorizaciones de los puntosChequeo
 */
public class TipoPuntoChequeoResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("tipos_puntos_chequeo")
    private ArrayList<TipoPuntoChequeo> tiposPuntosChequeo;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<TipoPuntoChequeo> getTiposPuntoChequeo() {
        return tiposPuntosChequeo;
    }
}
