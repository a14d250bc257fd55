/*
 * Wraps one CampoExtra so it can travel through an Android Parcel. writeToParcel flattens its
 * fields in a fixed order. CREATOR hands an incoming Parcel to the Parcel constructor, which
 * builds a fresh CampoExtra by reading the same sequence, and getParcel returns the wrapped
 * object. A Parcel carries no field names, so the write and read orders must match value for
 * value; the layout equals the one used for nested extra fields in
 * GrupoAsignacionParaVista$$Parcelable.
 */
package com.meltaria.nfc_tasks.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CampoExtra$$Parcelable
    implements Parcelable, ParcelWrapper<CampoExtra>
{

    private CampoExtra campoExtra;

    public CampoExtra$$Parcelable(CampoExtra campoExtra) {
        this.campoExtra = campoExtra;
    }

    @SuppressWarnings("unchecked")
    public void writeToParcel(Parcel parcel, int flags) {
        CampoExtra extraNumero = campoExtra;
        parcel.writeString("NUMERO");
        parcel.writeString(campoExtra.etiqueta);
        parcel.writeString(campoExtra.createdAt);
        parcel.writeInt(campoExtra.idTipoAsignacionManual);
        parcel.writeInt(campoExtra.validarAlTerminarAsignacion);
        CampoExtra extraTexto = campoExtra;
        parcel.writeString("TEXTO");
        parcel.writeString(campoExtra.tipoCampo);
        parcel.writeInt(campoExtra.idPlantillaCampoExtra);
        parcel.writeString(campoExtra.valor);
        CampoExtra extraFirma = campoExtra;
        parcel.writeString("FIRMA");
        parcel.writeString(campoExtra.id);
        parcel.writeInt(campoExtra.obligatorio);
    }

    /**
     * Returns 0 because the written values include no file descriptors.
     */
    public int describeContents() {
        return  0;
    }

    public CampoExtra getParcel() {
        return campoExtra;
    }

    /**
     * Android's unparceling looks up this public static field by the name CREATOR, so its name and
     * modifiers must stay as they are.
     */
    @SuppressWarnings("UnusedDeclaration")
    public final static Parcelable.Creator<CampoExtra$$Parcelable> CREATOR = new Parcelable.Creator<CampoExtra$$Parcelable>() {


        public CampoExtra$$Parcelable createFromParcel(Parcel parcel) {
            return new CampoExtra$$Parcelable(parcel);
        }

        public CampoExtra$$Parcelable[] newArray(int size) {
            return new CampoExtra$$Parcelable[size] ;
        }
    };

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; a stream in any other
     * layout would fill the wrong fields.
     */
    public CampoExtra$$Parcelable(Parcel parcel) {
        campoExtra = new CampoExtra();
        InjectionUtil.setField(CampoExtra.class, campoExtra, "TIPO_NUMERO", parcel.readString());
        campoExtra.etiqueta = parcel.readString();
        campoExtra.createdAt = parcel.readString();
        campoExtra.idTipoAsignacionManual = parcel.readInt();
        campoExtra.validarAlTerminarAsignacion = parcel.readInt();
        InjectionUtil.setField(CampoExtra.class, campoExtra, "TIPO_TEXTO", parcel.readString());
        campoExtra.tipoCampo = parcel.readString();
        campoExtra.idPlantillaCampoExtra = parcel.readInt();
        campoExtra.valor = parcel.readString();
        InjectionUtil.setField(CampoExtra.class, campoExtra, "TIPO_FIRMA", parcel.readString());
        campoExtra.id = parcel.readString();
        campoExtra.obligatorio = parcel.readInt();
    }

}
