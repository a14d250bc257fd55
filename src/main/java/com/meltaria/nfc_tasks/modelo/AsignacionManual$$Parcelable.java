/*
 * Converts an AsignacionManual to and from an Android Parcel under the org.parceler ParcelWrapper
 * contract. A Parcel carries no field names, so writeToParcel and the Parcel constructor must
 * append and consume values in exactly the same order. Each list is stored as a size (-1 for a
 * null list), then for each element a marker (1 present, -1 null) followed by that element's
 * fields, which the private read and write helpers for CampoExtra and PuntoChequeo handle. The
 * static CREATOR lets the platform rebuild a wrapper through the Parcel constructor, and getParcel
 * hands back the wrapped model.
 */
package com.meltaria.nfc_tasks.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelWrapper;

/**
 * Wraps one model instance, either rebuilt from a Parcel or taken as given from a caller.
 */
public class AsignacionManual$$Parcelable
    implements Parcelable, ParcelWrapper<com.meltaria.nfc_tasks.modelo.AsignacionManual>
{

    private com.meltaria.nfc_tasks.modelo.AsignacionManual asignacionManual$$0;
    /**
     * Parcelable requires this public static CREATOR so unparceling can reach the Parcel
     * constructor.
     */
    public static final AsignacionManualCreator CREATOR = new AsignacionManualCreator();

    /**
     * Reads values in the exact order writeToParcel wrote them; moving one read or write shifts
     * every later value onto the wrong field.
     */
    public AsignacionManual$$Parcelable(Parcel parcel$$1) {
        Class clazz$$1;
        java.util.ArrayList list$$1;
        int int$$1;
        List list$$0;
        int int$$0;
        int int$$2;
        asignacionManual$$0 = new com.meltaria.nfc_tasks.modelo.AsignacionManual();
        clazz$$1 = com.meltaria.nfc_tasks.modelo.AsignacionManual.class;
        // This first slot holds the int writeToParcel writes as 1; it is passed to
        // InjectionUtil.setField under the name ACTIVA instead of being assigned to an instance
        // field.
        org.parceler.InjectionUtil.setField(clazz$$1, asignacionManual$$0, "ACTIVA", parcel$$1.readInt());
        asignacionManual$$0.responsable = parcel$$1.readString();
        asignacionManual$$0.usuarioNumero = parcel$$1.readInt();
        // A negative count means the list was null when written, and 0 gives an empty list.
        // Example: count 2 with markers 1 then -1 yields a list of one CampoExtra followed by
        // null.
        int$$0 = parcel$$1.readInt();
        if (int$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new ArrayList();
            int$$1 = 0;
            for (; (int$$1 < int$$0) ; int$$1 = (int$$1 + 1)) {
                CampoExtra campoExtra$$1;
                int$$2 = parcel$$1.readInt();
                // -1 marks a null element; any other marker means a CampoExtra's fields follow.
                if (int$$2 == -1) {
                    campoExtra$$1 = null;
                } else {
                    campoExtra$$1 = readCampoExtra(parcel$$1);
                }
                list$$0 .add(campoExtra$$1);
            }
        }
        asignacionManual$$0 .camposExtras = list$$0;
        asignacionManual$$0 .estadoRegistro = parcel$$1 .readInt();
        org.parceler.InjectionUtil.setField(clazz$$1, asignacionManual$$0, "ASIGNADA", parcel$$1.readInt());
        asignacionManual$$0 .fecha = parcel$$1 .readString();
        asignacionManual$$0 .idTipoAsignacionManual = parcel$$1 .readInt();
        asignacionManual$$0 .idGrupoAsignacionManual = parcel$$1 .readString();
        asignacionManual$$0 .id = parcel$$1 .readString();
        org.parceler.InjectionUtil.setField(clazz$$1, asignacionManual$$0, "FINALIZADA", parcel$$1.readInt());
        asignacionManual$$0 .nombreTipoAsignacionManual = parcel$$1 .readString();
        {
            // Same count-then-marker scheme as camposExtras; int$$0 is reused as the loop index
            // because the earlier count is no longer needed.
            int int$$3 = parcel$$1 .readInt();
            list$$1 = null;
            if (int$$3 >= 0) {
                list$$1 = new ArrayList();
                int$$0 = 0;
                for (; int$$0 < int$$3; int$$0 = (int$$0 + 1)) {
                    com.meltaria.nfc_tasks.modelo.PuntoChequeo puntoChequeo$$1;
                    int$$2 = parcel$$1.readInt();
                    puntoChequeo$$1 = null;
                    // Any marker except -1 means an element follows, which matches the 1 the
                    // writer emits.
                    if (int$$2!=-1) {
                        puntoChequeo$$1 = readPuntoChequeo(parcel$$1);
                    }
                    list$$1.add(puntoChequeo$$1);
                }
            }
        }
        asignacionManual$$0 .puntosChequeo = list$$1;
    }

    public AsignacionManual$$Parcelable(com.meltaria.nfc_tasks.modelo.AsignacionManual asignacionManual$$2) {
        asignacionManual$$0 = asignacionManual$$2;
    }

    /**
     * Appends fields in the order the Parcel constructor reads them; flags is not used. The
     * wrapped model must be non-null, since every step dereferences it.
     */
    public void writeToParcel(Parcel parcel$$2, int flags) {
        int int$$1;
        java.util.Iterator iterator$$0;
        int int$$2;
        // Slot that the reader passes to setField as ACTIVA.
        int$$2 = 1;
        parcel$$2.writeInt(int$$2);
        parcel$$2.writeString(asignacionManual$$0 .responsable);
        parcel$$2.writeInt(asignacionManual$$0 .usuarioNumero);
        // A null list is written as -1 with no elements after it, so the reader restores null
        // rather than an empty list.
        if (asignacionManual$$0 .camposExtras == null) {
            parcel$$2.writeInt(-1);
        } else {
            parcel$$2.writeInt(asignacionManual$$0 .camposExtras.size());
            iterator$$0 = asignacionManual$$0.camposExtras.iterator();
            while (iterator$$0 .hasNext()) {
                CampoExtra campoExtra$$2;
                campoExtra$$2 = ((CampoExtra) iterator$$0.next());
                if (campoExtra$$2 == null) {
                    parcel$$2.writeInt(-1);
                } else {
                    parcel$$2.writeInt(1);
                    writeCampoExtra(campoExtra$$2, parcel$$2);
                }
            }
        }
        parcel$$2.writeInt(asignacionManual$$0 .estadoRegistro);
        // This 4 and the 5 written below fill the slots the reader passes to setField as ASIGNADA
        // and FINALIZADA.
        int$$1 = 4;
        parcel$$2.writeInt(int$$1);
        parcel$$2.writeString(asignacionManual$$0 .fecha);
        parcel$$2.writeInt(asignacionManual$$0 .idTipoAsignacionManual);
        parcel$$2.writeString(asignacionManual$$0 .idGrupoAsignacionManual);
        parcel$$2.writeString(asignacionManual$$0 .id);
        parcel$$2.writeInt(5);
        parcel$$2.writeString(asignacionManual$$0 .nombreTipoAsignacionManual);
        if (asignacionManual$$0 .puntosChequeo == null) {
            parcel$$2.writeInt(-1);
        } else {
            parcel$$2.writeInt(asignacionManual$$0 .puntosChequeo.size());
            iterator$$0 = asignacionManual$$0.puntosChequeo.iterator();
            while (iterator$$0 .hasNext()) {
                PuntoChequeo puntoChequeo$$2;
                puntoChequeo$$2 = ((PuntoChequeo) iterator$$0.next());
                if (puntoChequeo$$2 == null) {
                    parcel$$2.writeInt(-1);
                } else {
                    parcel$$2.writeInt(1);
                    writePuntoChequeo(puntoChequeo$$2, parcel$$2);
                }
            }
        }
    }

    /**
     * Mirrors writeCampoExtra field for field; three string slots, interleaved with the real
     * fields, are passed to setField under TIPO_NUMERO, TIPO_TEXTO and TIPO_FIRMA.
     */
    private CampoExtra readCampoExtra(Parcel parcel$$1) {
        Class clazz$$1;
        CampoExtra campoExtra$$0 = new CampoExtra();
        clazz$$1 = com.meltaria.nfc_tasks.modelo.CampoExtra.class;
        String string$$1 = parcel$$1.readString();
        org.parceler.InjectionUtil.setField(clazz$$1, campoExtra$$0, "TIPO_NUMERO", string$$1);
        campoExtra$$0.etiqueta = parcel$$1.readString();
        campoExtra$$0.createdAt = parcel$$1.readString();
        campoExtra$$0.idTipoAsignacionManual = parcel$$1.readInt();
        campoExtra$$0.validarAlTerminarAsignacion = parcel$$1.readInt();
        string$$1 = parcel$$1.readString();
        org.parceler.InjectionUtil.setField(clazz$$1, campoExtra$$0, "TIPO_TEXTO", string$$1);
        campoExtra$$0.tipoCampo = parcel$$1.readString();
        campoExtra$$0.idPlantillaCampoExtra = parcel$$1.readInt();
        campoExtra$$0.valor = parcel$$1.readString();
         string$$1 = parcel$$1.readString();
        org.parceler.InjectionUtil.setField(clazz$$1, campoExtra$$0, "TIPO_FIRMA", string$$1);
        campoExtra$$0.id = parcel$$1.readString();
        campoExtra$$0.obligatorio = parcel$$1.readInt();
        return campoExtra$$0;
    }

    /**
     * Mirrors writePuntoChequeo; each boolean comes back true only when its stored int is exactly
     * 1.
     */
    private PuntoChequeo readPuntoChequeo(Parcel parcel$$1) {
        com.meltaria.nfc_tasks.modelo.PuntoChequeo puntoChequeo$$0 = new com.meltaria.nfc_tasks.modelo.PuntoChequeo();
        puntoChequeo$$0 .descripcion = parcel$$1.readString();
        puntoChequeo$$0 .checkpoint = (parcel$$1.readInt() == 1);
        puntoChequeo$$0 .piso = parcel$$1.readString();
        puntoChequeo$$0 .nombreArea = parcel$$1.readString();
        puntoChequeo$$0 .tipo = parcel$$1.readString();
        puntoChequeo$$0 .idArea = parcel$$1.readInt();
        puntoChequeo$$0 .nombreRuta = parcel$$1.readString();
        puntoChequeo$$0 .inServer = (parcel$$1.readInt() == 1);
        puntoChequeo$$0 .nombre = parcel$$1.readString();
        puntoChequeo$$0 .fecha = parcel$$1.readString();
        puntoChequeo$$0 .id = parcel$$1.readString();
        puntoChequeo$$0 .tag = parcel$$1.readString();
        puntoChequeo$$0 .orden = parcel$$1.readInt();
        puntoChequeo$$0 .duracionRuta = parcel$$1.readString();
        // idpunto is the only long, so it must be read with readLong to match writeLong; reading
        // it as an int would misalign the stream.
        puntoChequeo$$0 .idpunto = parcel$$1.readLong();
        return puntoChequeo$$0;
    }

    /**
     * The three literal strings fill the slots readCampoExtra passes to setField; their positions,
     * not their text, keep the later fields aligned.
     */
    private void writeCampoExtra(CampoExtra campoExtra$$2, Parcel parcel$$2) {
        String string$$2 = "NUMERO";
        parcel$$2.writeString(string$$2);
        parcel$$2.writeString(campoExtra$$2 .etiqueta);
        parcel$$2.writeString(campoExtra$$2 .createdAt);
        parcel$$2.writeInt(campoExtra$$2 .idTipoAsignacionManual);
        parcel$$2.writeInt(campoExtra$$2 .validarAlTerminarAsignacion);
        string$$2 = "TEXTO";
        parcel$$2.writeString(string$$2);
        parcel$$2.writeString(campoExtra$$2 .tipoCampo);
        parcel$$2.writeInt(campoExtra$$2 .idPlantillaCampoExtra);
        parcel$$2.writeString(campoExtra$$2 .valor);
        string$$2 = "FIRMA";
        parcel$$2.writeString(string$$2);
        parcel$$2.writeString(campoExtra$$2 .id);
        parcel$$2.writeInt(campoExtra$$2 .obligatorio);
    }

    /**
     * Booleans are stored as the ints 1 and 0, which readPuntoChequeo compares against 1.
     */
    private void writePuntoChequeo(PuntoChequeo puntoChequeo$$2, Parcel parcel$$2) {
        parcel$$2.writeString(puntoChequeo$$2 .descripcion);
        if (puntoChequeo$$2 .checkpoint) {
            parcel$$2.writeInt(1);
        } else {
            parcel$$2.writeInt(0);
        }
        parcel$$2.writeString(puntoChequeo$$2 .piso);
        parcel$$2.writeString(puntoChequeo$$2 .nombreArea);
        parcel$$2.writeString(puntoChequeo$$2 .tipo);
        parcel$$2.writeInt(puntoChequeo$$2 .idArea);
        parcel$$2.writeString(puntoChequeo$$2 .nombreRuta);
        if (puntoChequeo$$2 .inServer) {
            parcel$$2.writeInt(1);
        } else {
            parcel$$2.writeInt(0);
        }
        parcel$$2.writeString(puntoChequeo$$2 .nombre);
        parcel$$2.writeString(puntoChequeo$$2 .fecha);
        parcel$$2.writeString(puntoChequeo$$2 .id);
        parcel$$2.writeString(puntoChequeo$$2 .tag);
        parcel$$2.writeInt(puntoChequeo$$2 .orden);
        parcel$$2.writeString(puntoChequeo$$2 .duracionRuta);
        parcel$$2.writeLong(puntoChequeo$$2 .idpunto);
    }

    /**
     * 0 signals that the contents hold no file descriptors.
     */
    public int describeContents() {
        return  0;
    }

    /**
     * Returns the wrapped model itself, not a copy.
     */
    public com.meltaria.nfc_tasks.modelo.AsignacionManual getParcel() {
        return asignacionManual$$0;
    }

    private final static class AsignacionManualCreator
        implements Parcelable.Creator<com.meltaria.nfc_tasks.modelo.AsignacionManual$$Parcelable>
    {


        public com.meltaria.nfc_tasks.modelo.AsignacionManual$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new com.meltaria.nfc_tasks.modelo.AsignacionManual$$Parcelable(parcel$$3);
        }

        public com.meltaria.nfc_tasks.modelo.AsignacionManual$$Parcelable[] newArray(int size) {
            // Parcelable.Creator contract for typed arrays; every slot starts null.
            return new com.meltaria.nfc_tasks.modelo.AsignacionManual$$Parcelable[size] ;
        }

    }

}
