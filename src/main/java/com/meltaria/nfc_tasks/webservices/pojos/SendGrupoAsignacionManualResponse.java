package com.meltaria.nfc_tasks.webservices.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * Only the "success" key of the reply is mapped; any other keys are ignored.
 */
public class SendGrupoAsignacionManualResponse {

    @SerializedName("success")
    protected boolean success;

    public boolean isSuccess() {
        return success;
    }
}
