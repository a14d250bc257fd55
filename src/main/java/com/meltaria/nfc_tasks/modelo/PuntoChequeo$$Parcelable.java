/*
 * Wraps a PuntoChequeo for an Android Parcel, writing its fifteen fields in one fixed order and
 * reading them back in the same order into a new PuntoChequeo. Booleans travel as ints because
 * they are written with writeInt. CREATOR lets Android rebuild the wrapper from a Parcel.
 */
package com.meltaria.nfc_tasks.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class PuntoChequeo$$Parcelable
    implements Parcelable, ParcelWrapper<PuntoChequeo>
{

    private PuntoChequeo puntoChequeo$$0;
    public static final android.os.Parcelable.Creator CREATOR = new Creator();

     /**
      * Read order must match writeToParcel field for field. A field added to PuntoChequeo is not
      * carried unless both methods gain it at the same position.
      */
     public PuntoChequeo$$Parcelable(Parcel parcel) {
        puntoChequeo$$0 = new PuntoChequeo();
        puntoChequeo$$0.descripcion = parcel.readString();
        // Only the value 1 maps back to true; anything else, such as 0, becomes false.
        puntoChequeo$$0.checkpoint = parcel.readInt() == 1 ? true : false;
        puntoChequeo$$0.piso = parcel.readString();
        puntoChequeo$$0.nombreArea = parcel.readString();
        puntoChequeo$$0.tipo = parcel.readString();
        puntoChequeo$$0.idArea = parcel.readInt();
        puntoChequeo$$0.nombreRuta = parcel.readString();
        puntoChequeo$$0.inServer = parcel.readInt() == 1 ? true : false;
        puntoChequeo$$0.nombre = parcel.readString();
        puntoChequeo$$0.fecha = parcel.readString();
        puntoChequeo$$0.id = parcel.readString();
        puntoChequeo$$0.tag = parcel.readString();
        puntoChequeo$$0.orden = parcel.readInt();
        puntoChequeo$$0.duracionRuta = parcel.readString();
        puntoChequeo$$0.idpunto = parcel.readLong();
    }

    /**
     * Stores the reference as given, so the object written is the caller's live instance.
     */
    public PuntoChequeo$$Parcelable(PuntoChequeo puntoChequeo) {
        puntoChequeo$$0 = puntoChequeo;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(puntoChequeo$$0.descripcion);
        // Writes 1 for true and 0 for false, the pair that the reading constructor expects.
        parcel.writeInt((puntoChequeo$$0.checkpoint ? 1 : 0));
        parcel.writeString(puntoChequeo$$0.piso);
        parcel.writeString(puntoChequeo$$0.nombreArea);
        parcel.writeString(puntoChequeo$$0.tipo);
        parcel.writeInt(puntoChequeo$$0.idArea);
        parcel.writeString(puntoChequeo$$0.nombreRuta);
        parcel.writeInt((puntoChequeo$$0.inServer ? 1 : 0));
        parcel.writeString(puntoChequeo$$0.nombre);
        parcel.writeString(puntoChequeo$$0.fecha);
        parcel.writeString(puntoChequeo$$0.id);
        parcel.writeString(puntoChequeo$$0.tag);
        parcel.writeInt(puntoChequeo$$0.orden);
        parcel.writeString(puntoChequeo$$0.duracionRuta);
        // idpunto is a long, so it needs writeLong and readLong to keep all 64 bits.
        parcel.writeLong(puntoChequeo$$0.idpunto);
    }

    public PuntoChequeo getParcel() {
        return puntoChequeo$$0;
    }

    private static final class Creator
        implements android.os.Parcelable.Creator<PuntoChequeo$$Parcelable>
    {
        public PuntoChequeo$$Parcelable createFromParcel(Parcel parcel) {
            return new PuntoChequeo$$Parcelable(parcel);
        }
        public PuntoChequeo$$Parcelable[] newArray(int size) {
            return new PuntoChequeo$$Parcelable[size];
        }
    }
}
