/*
 * Wraps a Novedad so it can travel in an Android Parcel. It writes the seven fields in a fixed
 * order and reads them back in that same order into a fresh Novedad. Android calls the CREATOR
 * field to rebuild the wrapper, and getParcel hands back the wrapped object.
 */
package com.meltaria.nfc_tasks.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Novedad$$Parcelable
    implements Parcelable, ParcelWrapper<Novedad>
{

    private Novedad novedad$$0;
    public static final android.os.Parcelable.Creator CREATOR = new Creator();

     /**
      * Reads must follow the exact order of writeToParcel. Reordering either side shifts every
      * later value into the wrong field.
      */
     public Novedad$$Parcelable(Parcel parcel) {
        novedad$$0 = new Novedad();
        novedad$$0.fecha = parcel.readString();
        novedad$$0.responsable = parcel.readString();
        novedad$$0.idTipoNovedad = parcel.readInt();
        novedad$$0.asignacionManual = parcel.readInt();
        novedad$$0.id = parcel.readLong();
        novedad$$0.idAsignacion = parcel.readString();
        novedad$$0.observacion = parcel.readString();
    }

    /**
     * Keeps the given reference rather than a copy, so later edits to that Novedad show up in what
     * gets written.
     */
    public Novedad$$Parcelable(Novedad novedad) {
        novedad$$0 = novedad;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(novedad$$0.fecha);
        parcel.writeString(novedad$$0.responsable);
        parcel.writeInt(novedad$$0.idTipoNovedad);
        parcel.writeInt(novedad$$0.asignacionManual);
        parcel.writeLong(novedad$$0.id);
        parcel.writeString(novedad$$0.idAsignacion);
        parcel.writeString(novedad$$0.observacion);
    }

    public Novedad getParcel() {
        return novedad$$0;
    }

    private static final class Creator
        implements android.os.Parcelable.Creator<Novedad$$Parcelable>
    {
        public Novedad$$Parcelable createFromParcel(Parcel parcel) {
            return new Novedad$$Parcelable(parcel);
        }
        public Novedad$$Parcelable[] newArray(int size) {
            return new Novedad$$Parcelable[size];
        }
    }
}
