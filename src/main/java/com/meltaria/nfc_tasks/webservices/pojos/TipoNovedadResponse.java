package com.meltaria.nfc_tasks.webservices.pojos;

import com.meltaria.nfc_tasks.modelo.TipoNovedad;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Polo para la respuesta generada al consultar los tipos de novedades
 */
public class TipoNovedadResponse {
    @SerializedName("success")
    private boolean success;
    /**
     * Gson matches the key "tipos_novedades", not the field or getter name.
     */
    @SerializedName("tipos_novedades")
    private ArrayList<TipoNovedad> tipoNovedads;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Null if the key is missing.
     */
    public ArrayList<TipoNovedad> getTiposNovedades() {
        return tipoNovedads;
    }
}
