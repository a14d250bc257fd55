package com.meltaria.nfc_tasks.webservices.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * Polo generico para las repuestas del webservice
 */
public class GenericResponse {
    /**
     * A missing "success" key reads as false.
     */
    @SerializedName("success")
    protected boolean success;

    public boolean isSuccess() {
        return success;
    }
}
