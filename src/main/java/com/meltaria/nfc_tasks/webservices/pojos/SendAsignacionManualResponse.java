package com.meltaria.nfc_tasks.webservices.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * Polo para la respuesta generada al enviar una asignacion manual
 */
public class SendAsignacionManualResponse {
    /**
     * Only the "success" key is read; other keys in the reply are ignored.
     */
    @SerializedName("success")
    protected boolean success;

    public boolean isSuccess() {
        return success;
    }
}
