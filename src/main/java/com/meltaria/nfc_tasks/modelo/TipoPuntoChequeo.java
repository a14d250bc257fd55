package com.meltaria.nfc_tasks.modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Tipo de punto de chequeo: su codigo y si se puede leer por NFC (checkConNfc 1) o por QR
 * (checkConQr 1).
 */
public class TipoPuntoChequeo implements Serializable {
    @SerializedName("id") protected int id;
    @SerializedName("codigo") protected String codigo;
    @SerializedName("descripcion") protected String descripcion;
    @SerializedName("estado_registro") protected int estadoRegistro;
    @SerializedName("check_con_nfc") protected int checkConNfc;
    @SerializedName("check_con_qr") protected int checkConQr;

    public TipoPuntoChequeo(int id, String codigo, String descripcion, int estadoRegistro, int checkConNfc, int checkConQr) {
        this.id = id;
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.estadoRegistro = estadoRegistro;
        this.checkConNfc = checkConNfc;
        this.checkConQr = checkConQr;
    }

    public int getId() {
        return id;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getEstadoRegistro() {
        return estadoRegistro;
    }

    public int getCheckConNfc() {
        return checkConNfc;
    }

    public int getCheckConQr() {
        return checkConQr;
    }
}
