/*
 * Carries the login reply: Gson fills the fields from the JSON keys in the annotations, and the
 * @Parcel mark lets Parceler pass it in Parcels through LoginResponse$$Parcelable. The fields are
 * protected so that the wrapper, in the same package, can set them directly, and the wrapper
 * creates instances through the public no-argument constructor.
 */
package com.meltaria.nfc_tasks.webservices.pojos;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Polo mapeado para recibir la respuesta del login
 */

@Parcel
public class LoginResponse {
    @SerializedName("success")
    protected boolean success;
    @SerializedName("nombre")
    protected String name;
    @SerializedName("usuario_numero")
    protected int userNumber;
    @SerializedName("imagen")
    protected String imageUrl;
    @SerializedName("rol")
    protected String role;
    /**
     * Read from the empresa key as an int; stays 0 when the key is absent.
     */
    @SerializedName("empresa")
    protected int business;
    @SerializedName("empresa_background_movil")
    protected String empresaBackgroundMovil;
    @SerializedName("id")
    protected int id;
    /**
     * Numeric value from the estado key; stays 0 if the key is absent.
     */
    @SerializedName("estado")
    protected int state;
    @SerializedName("data")
    protected String data;

    public LoginResponse() {
    }

    public boolean isSuccess() {
        return success;
    }

    public String getName() {
        return name;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRole() {
        return role;
    }

    public int getBusiness() {
        return business;
    }

    public String getEmpresaBackgroundMovil() {
        return empresaBackgroundMovil;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string, where null strings print as the word null inside the
        // quotes.
        return "LoginResponse{" +
                "success=" + success +
                ", name='" + name + '\'' +
                ", userNumber=" + userNumber +
                ", imageUrl='" + imageUrl + '\'' +
                ", role='" + role + '\'' +
                ", business=" + business +
                ", id=" + id +
                ", state=" + state +
                ", data='" + data + '\'' +
                '}';
    }
}
