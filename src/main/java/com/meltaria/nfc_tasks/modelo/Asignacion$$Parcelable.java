/*
 * Carries an Asignacion, including its list of PuntoChequeo, through an Android Parcel by
 * implementing both Parcelable and Parceler's ParcelWrapper. writeToParcel writes the fields one
 * after another, and the Parcel constructor reads them back in exactly that order with the same
 * types. Parcel reads are positional, so any mismatch shifts every later field. Android calls
 * CREATOR, which calls the Parcel constructor. The wrapping constructor and getParcel hand the
 * same instance in and out without copying it.
 */
package com.meltaria.nfc_tasks.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class Asignacion$$Parcelable
    implements Parcelable, ParcelWrapper<Asignacion>
{

    /**
     * Android finds this static field by name when it rebuilds instances, so it has to stay
     * public, static and named CREATOR.
     */
    public static final Creator$$1 CREATOR = new Creator$$1();
    /**
     * The wrapped model. Either constructor sets it, and getParcel and writeToParcel read it.
     */
    private Asignacion asignacion$$0;

    public Asignacion$$Parcelable(Parcel parcel)
    {
        // Each read matches writeToParcel position for position. For example, descripcion is the
        // first string and id is the only long before the list, so reordering either side
        // misaligns everything after it.
        asignacion$$0 = new Asignacion();
        asignacion$$0.descripcion = parcel.readString();
        asignacion$$0.nombreTipo = parcel.readString();
        asignacion$$0.responsable = parcel.readString();
        asignacion$$0.usuarioNumero = parcel.readInt();
        asignacion$$0.cedula = parcel.readString();
        asignacion$$0.informacion_paciente = parcel.readString();
        asignacion$$0.descripcionTipo = parcel.readString();
        asignacion$$0.estadoRegistro = parcel.readInt();
        asignacion$$0.fecha = parcel.readString();
        asignacion$$0.paciente = parcel.readString();
        asignacion$$0.asunto = parcel.readString();
        asignacion$$0.idTipo = parcel.readInt();
        asignacion$$0.id = parcel.readLong();
        // A negative size marks a null list; -1 before an item marks a null item
        int size = parcel.readInt();
        ArrayList<PuntoChequeo> lista = null;
        // A size of 0 gives an empty list rather than null, so null and empty lists stay distinct
        // after a round trip.
        if (size >= 0)
        {
            lista = new ArrayList<>();
            for (int i = 0; i < size; i++)
            {
                PuntoChequeo puntochequeo;
                // writeToParcel writes 1 before each present item, so any value other than -1 is
                // followed by a full PuntoChequeo record.
                if (parcel.readInt() == -1)
                    puntochequeo = null;
                else
                    puntochequeo = readcom_meltaria_nfc_tasks_modelo_PuntoChequeo(parcel);
                lista.add(puntochequeo);
            }
        }
        asignacion$$0.puntosChequeo = lista;
    }

    /**
     * Wraps the caller's instance as is, so later changes to that object show through getParcel
     * and are what writeToParcel writes.
     */
    public Asignacion$$Parcelable(Asignacion asignacion)
    {
        asignacion$$0 = asignacion;
    }

    /**
     * Mirrors writecom_meltaria_nfc_tasks_modelo_PuntoChequeo field for field. Booleans travel as
     * ints, with 1 meaning true.
     */
    private PuntoChequeo readcom_meltaria_nfc_tasks_modelo_PuntoChequeo(Parcel parcel)
    {
        PuntoChequeo puntochequeo = new PuntoChequeo();
        puntochequeo.descripcion = parcel.readString();
        puntochequeo.checkpoint = parcel.readInt() == 1;
        puntochequeo.piso = parcel.readString();
        puntochequeo.nombreArea = parcel.readString();
        puntochequeo.tipo = parcel.readString();
        puntochequeo.idArea = parcel.readInt();
        puntochequeo.nombreRuta = parcel.readString();
        puntochequeo.inServer = parcel.readInt() == 1;
        puntochequeo.nombre = parcel.readString();
        puntochequeo.fecha = parcel.readString();
        puntochequeo.id = parcel.readString();
        puntochequeo.tag = parcel.readString();
        puntochequeo.orden = parcel.readInt();
        puntochequeo.duracionRuta = parcel.readString();
        puntochequeo.idpunto = parcel.readLong();
        return puntochequeo;
    }

    /**
     * The order must match readcom_meltaria_nfc_tasks_modelo_PuntoChequeo exactly, ending with
     * idpunto as a long.
     */
    private void writecom_meltaria_nfc_tasks_modelo_PuntoChequeo(PuntoChequeo puntochequeo, Parcel parcel)
    {
        parcel.writeString(puntochequeo.descripcion);
        parcel.writeInt(puntochequeo.checkpoint ? 1 : 0);
        parcel.writeString(puntochequeo.piso);
        parcel.writeString(puntochequeo.nombreArea);
        parcel.writeString(puntochequeo.tipo);
        parcel.writeInt(puntochequeo.idArea);
        parcel.writeString(puntochequeo.nombreRuta);
        parcel.writeInt(puntochequeo.inServer ? 1 : 0);
        parcel.writeString(puntochequeo.nombre);
        parcel.writeString(puntochequeo.fecha);
        parcel.writeString(puntochequeo.id);
        parcel.writeString(puntochequeo.tag);
        parcel.writeInt(puntochequeo.orden);
        parcel.writeString(puntochequeo.duracionRuta);
        parcel.writeLong(puntochequeo.idpunto);
    }

    @Override
    public Asignacion getParcel()
    {
        return asignacion$$0;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(asignacion$$0.descripcion);
        parcel.writeString(asignacion$$0.nombreTipo);
        parcel.writeString(asignacion$$0.responsable);
        parcel.writeInt(asignacion$$0.usuarioNumero);
        parcel.writeString(asignacion$$0.cedula);
        parcel.writeString(asignacion$$0.informacion_paciente);
        parcel.writeString(asignacion$$0.descripcionTipo);
        parcel.writeInt(asignacion$$0.estadoRegistro);
        parcel.writeString(asignacion$$0.fecha);
        parcel.writeString(asignacion$$0.paciente);
        parcel.writeString(asignacion$$0.asunto);
        parcel.writeInt(asignacion$$0.idTipo);
        parcel.writeLong(asignacion$$0.id);
        // A null list is written as -1, and the method then returns early. The list is the last
        // field, so nothing else is skipped.
        if (asignacion$$0.puntosChequeo == null)
        {
            parcel.writeInt(-1);
            return;
        }
        // For example, the list [p, null] writes 2, then 1 followed by p's fields, then -1.
        parcel.writeInt(asignacion$$0.puntosChequeo.size());
        for (PuntoChequeo puntochequeo : asignacion$$0.puntosChequeo)
        {
            if (puntochequeo == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                writecom_meltaria_nfc_tasks_modelo_PuntoChequeo(puntochequeo, parcel);
            }
        }

    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates a typed
     * array for Android.
     */
    private static final class Creator$$1
        implements Parcelable.Creator<Asignacion$$Parcelable>
    {

        @Override
        public Asignacion$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Asignacion$$Parcelable(parcel);
        }

        @Override
        public Asignacion$$Parcelable[] newArray(int size)
        {
            return new Asignacion$$Parcelable[size];
        }
    }

}
