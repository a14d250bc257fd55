package com.meltaria.nfc_tasks.webservices.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * Polo para deserializar la respuesta obtenida del webservice cuando se envia una foto
 *
 */
public class UploadImageResponse {
    @SerializedName("success")
    protected boolean success;
    /**
     * Location of the sent photo; null when the upload reply omits "url".
     */
    @SerializedName("url")
    protected String url;

    public UploadImageResponse() {
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }
}
