package com.meltaria.nfc_tasks.modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Usuario guardado en la tabla usuarios.
 */
public class Usuario implements Serializable {
    @SerializedName("id") protected int id;
    @SerializedName("empresa_numero") protected int businessNumber;
    @SerializedName("usuario_numero") protected int userNumber;
    @SerializedName("nombre") protected String name;
    @SerializedName("codigo") protected String code;
    @SerializedName("telefono") protected String phone;
    @SerializedName("email") protected String email;
    @SerializedName("imagen") protected String image;
    @SerializedName("login") protected String login;
    @SerializedName("rol_numero") protected int roleNumber;
    @SerializedName("estado_registro") protected int registerState;
    @SerializedName("id_turno") protected int idTurno;
    @SerializedName("id_area") protected int idArea;

    public Usuario(int id, int businessNumber, int userNumber, String name, String code, String phone, String email, String image, String login, int roleNumber, int registerState) {
        this.id = id;
        this.businessNumber = businessNumber;
        this.userNumber = userNumber;
        this.name = name;
        this.code = code;
        this.phone = phone;
        this.email = email;
        this.image = image;
        this.login = login;
        this.roleNumber = roleNumber;
        this.registerState = registerState;
    }

    public int getId() {
        return id;
    }

    public int getBusinessNumber() {
        return businessNumber;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getLogin() {
        return login;
    }

    public int getRoleNumber() {
        return roleNumber;
    }

    public int getRegisterState() {
        return registerState;
    }

    public int getIdTurno() {
        return idTurno;
    }

    public int getIdArea() {
        return idArea;
    }
}
