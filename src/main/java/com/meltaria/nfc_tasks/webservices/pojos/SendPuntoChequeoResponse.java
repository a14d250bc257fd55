package com.meltaria.nfc_tasks.webservices.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * Polo utilizado cuando se envian los datos de un punto de chequeo.
 *
 */
public class SendPuntoChequeoResponse extends GenericResponse {
    /**
     * Kept as a raw string, and null when the reply has no "data" key.
     */
    @SerializedName("data")
    protected String data;

    public SendPuntoChequeoResponse() {

    }

    public String getData() {
        return data;
    }
}
