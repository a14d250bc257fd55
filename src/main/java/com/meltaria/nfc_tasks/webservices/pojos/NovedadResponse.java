/*
 * Gson fills this reply to a novedades query: the success flag and the Novedad list come from the
 * keys in the annotations.
 */
package com.meltaria.nfc_tasks.webservices.pojos;

import com.meltaria.nfc_tasks.modelo.Novedad;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Polo para la respuesta generada al consultar las novedades
 */
public class NovedadResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("novedades")
    private ArrayList<Novedad> novedads;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns null if the key is absent.
     */
    public ArrayList<Novedad> getNovedades() {
        return novedads;
    }
}
