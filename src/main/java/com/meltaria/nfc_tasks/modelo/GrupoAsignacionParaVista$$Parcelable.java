/*
 * Wraps a GrupoAsignacionParaVista for Android Parcels by writing the whole object graph inline:
 * first the list of AsignacionManual, then the optional Asignacion. Each manual assignment carries
 * nested CampoExtra and PuntoChequeo lists, and the Asignacion carries its own PuntoChequeo list.
 * Every nullable list is written as -1, or as its size followed by one entry per element, and
 * every nullable object as -1, or as 1 followed by its fields. The private write helpers produce
 * this stream and the read helpers, called from the Parcel constructor, consume it in the same
 * order, so a change on one side must be mirrored on the other.
 */
package com.meltaria.nfc_tasks.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class GrupoAsignacionParaVista$$Parcelable
    implements Parcelable, ParcelWrapper<GrupoAsignacionParaVista>
{

    /**
     * The wrapped group; set by either constructor and returned unchanged by getParcel.
     */
    private GrupoAsignacionParaVista grupoAsignacionParaVista;

    public GrupoAsignacionParaVista$$Parcelable(GrupoAsignacionParaVista grupoAsignacionParaVista) {
        this.grupoAsignacionParaVista = grupoAsignacionParaVista;
    }

    @SuppressWarnings("unchecked")
    public void writeToParcel(Parcel parcel, int flags) {
        List manuales = grupoAsignacionParaVista.asignacionesManuales;
        // A null list is marked with -1 in place of a size; the reader treats any negative size as
        // null.
        if (manuales == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(grupoAsignacionParaVista.asignacionesManuales.size());
            // Each element gets its own marker, so null entries come back as nulls at the same
            // index.
            for (AsignacionManual manual : grupoAsignacionParaVista.asignacionesManuales) {
                if (manual == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeAsignacionManual(manual, parcel);
                }
            }
        }
        Asignacion asignacion = grupoAsignacionParaVista.asignacion;
        // The Asignacion follows the whole manual list, so the reader reaches it only after every
        // manual entry has been consumed.
        if (asignacion == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeAsignacion(grupoAsignacionParaVista.asignacion, parcel);
        }
    }

    /**
     * 0 because no file descriptors are written.
     */
    public int describeContents() {
        return  0;
    }

    public GrupoAsignacionParaVista getParcel() {
        return grupoAsignacionParaVista;
    }

    /**
     * Android looks this field up by name when unparceling, so it must stay public, static and
     * named CREATOR.
     */
    @SuppressWarnings("UnusedDeclaration")
    public final static Parcelable.Creator<GrupoAsignacionParaVista$$Parcelable> CREATOR = new Parcelable.Creator<GrupoAsignacionParaVista$$Parcelable>() {


        public GrupoAsignacionParaVista$$Parcelable createFromParcel(Parcel parcel) {
            return new GrupoAsignacionParaVista$$Parcelable(parcel);
        }

        public GrupoAsignacionParaVista$$Parcelable[] newArray(int size) {
            return new GrupoAsignacionParaVista$$Parcelable[size] ;
        }
    };

    /**
     * Rebuilds the group in the write order: the manual list's size or -1, one marker per element,
     * then the Asignacion marker.
     */
    public GrupoAsignacionParaVista$$Parcelable(Parcel parcel) {
        grupoAsignacionParaVista = new GrupoAsignacionParaVista();
        List manuales = null;
        int marcaAsignacion = 0;
        int cantidad = parcel.readInt();
        // Any negative count yields a null list, not only -1; a count of 0 yields an empty list.
        if (cantidad < 0) {
            manuales = null;
        } else {
            manuales = new ArrayList();
            for (int i = 0 ; i < cantidad; i++ ) {
                int marca = parcel.readInt();
                // Only -1 means null; any other marker is taken as present, and the object's
                // fields are read next.
                if (marca == -1) {
                    manuales.add(null);
                } else {
                    manuales.add(readAsignacionManual(parcel));
                }
            }
        }
        grupoAsignacionParaVista.asignacionesManuales = manuales;
        // Read after the list, so the position matches writeToParcel.
        marcaAsignacion = parcel.readInt();
        Asignacion asignacion = null;
        if (marcaAsignacion == -1) {
            asignacion = null;
        } else {
            asignacion = readAsignacion(parcel);
        }
        grupoAsignacionParaVista.asignacion = asignacion;
    }

    /**
     * Mirrors writeAsignacionManual field for field: a fixed int for ACTIVA, responsable,
     * usuarioNumero, the CampoExtra list, estadoRegistro, a fixed int for ASIGNADA, fecha,
     * idTipoAsignacionManual, idGrupoAsignacionManual, id, a fixed int for FINALIZADA,
     * nombreTipoAsignacionManual, and finally the PuntoChequeo list.
     */
    private AsignacionManual readAsignacionManual(Parcel parcel) {
        List puntos = null;
        List campos = null;
        AsignacionManual manual = new AsignacionManual();
        // The int in this slot goes to InjectionUtil.setField under the name ACTIVA, not to an
        // instance field.
        InjectionUtil.setField(AsignacionManual.class, manual, "ACTIVA", parcel.readInt());
        manual.responsable = parcel.readString();
        manual.usuarioNumero = parcel.readInt();
        int cantidadCampos = parcel.readInt();
        if (cantidadCampos < 0) {
            campos = null;
        } else {
            campos = new ArrayList();
            for (int i = 0 ; i < cantidadCampos; i++ ) {
                int marca = parcel.readInt();
                if (marca == -1) {
                    campos.add(null);
                } else {
                    // Entries use the same layout as CampoExtra$$Parcelable, without the presence
                    // marker that precedes each one here.
                    campos.add(readCampoExtra(parcel));
                }
            }
        }
        manual.camposExtras = campos;
        manual.estadoRegistro = parcel.readInt();
        InjectionUtil.setField(AsignacionManual.class, manual, "ASIGNADA", parcel.readInt());
        manual.fecha = parcel.readString();
        manual.idTipoAsignacionManual = parcel.readInt();
        manual.idGrupoAsignacionManual = parcel.readString();
        manual.id = parcel.readString();
        InjectionUtil.setField(AsignacionManual.class, manual, "FINALIZADA", parcel.readInt());
        manual.nombreTipoAsignacionManual = parcel.readString();
        int cantidadPuntos = parcel.readInt();
        if (cantidadPuntos < 0) {
            puntos = null;
        } else {
            puntos = new ArrayList();
            for (int i = 0 ; i < cantidadPuntos; i++ ) {
                int marca = parcel.readInt();
                if (marca == -1) {
                    puntos.add(null);
                } else {
                    puntos.add(readPuntoChequeo(parcel));
                }
            }
        }
        // The list is either null or the ArrayList built above, so the cast holds in both cases.
        manual.puntosChequeo = (ArrayList<PuntoChequeo>) puntos;
        return manual;
    }

    /**
     * Reads the twelve values that writeCampoExtra writes; the three literal string slots go to
     * InjectionUtil.setField under TIPO_NUMERO, TIPO_TEXTO and TIPO_FIRMA.
     */
    private CampoExtra readCampoExtra(Parcel parcel) {
        CampoExtra campoExtra = new CampoExtra();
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
        return campoExtra;
    }

    /**
     * Booleans travel as ints: checkpoint and inServer are true only when the stored int is
     * exactly 1, matching the 1 or 0 written by writePuntoChequeo.
     */
    private PuntoChequeo readPuntoChequeo(Parcel parcel) {
        PuntoChequeo puntoChequeo = new PuntoChequeo();
        puntoChequeo.descripcion = parcel.readString();
        puntoChequeo.checkpoint = parcel.readInt() == 1;
        puntoChequeo.piso = parcel.readString();
        puntoChequeo.nombreArea = parcel.readString();
        puntoChequeo.tipo = parcel.readString();
        puntoChequeo.idArea = parcel.readInt();
        puntoChequeo.nombreRuta = parcel.readString();
        puntoChequeo.inServer = parcel.readInt() == 1;
        puntoChequeo.nombre = parcel.readString();
        puntoChequeo.fecha = parcel.readString();
        puntoChequeo.id = parcel.readString();
        puntoChequeo.tag = parcel.readString();
        puntoChequeo.orden = parcel.readInt();
        puntoChequeo.duracionRuta = parcel.readString();
        // idpunto is a long, so it must be read with readLong to match writeLong; reading an int
        // here would misalign every later value.
        puntoChequeo.idpunto = parcel.readLong();
        return puntoChequeo;
    }

    /**
     * Reads thirteen scalar fields, with id as a long, then the PuntoChequeo list in the shared
     * size-and-marker form.
     */
    private Asignacion readAsignacion(Parcel parcel) {
        List puntos = null;
        Asignacion asignacion = new Asignacion();
        asignacion.descripcion = parcel.readString();
        asignacion.nombreTipo = parcel.readString();
        asignacion.responsable = parcel.readString();
        asignacion.usuarioNumero = parcel.readInt();
        asignacion.cedula = parcel.readString();
        asignacion.informacion_paciente = parcel.readString();
        asignacion.descripcionTipo = parcel.readString();
        asignacion.estadoRegistro = parcel.readInt();
        asignacion.fecha = parcel.readString();
        asignacion.paciente = parcel.readString();
        asignacion.asunto = parcel.readString();
        asignacion.idTipo = parcel.readInt();
        asignacion.id = parcel.readLong();
        int cantidadPuntos = parcel.readInt();
        if (cantidadPuntos < 0) {
            puntos = null;
        } else {
            puntos = new ArrayList();
            for (int i = 0 ; i < cantidadPuntos; i++ ) {
                int marca = parcel.readInt();
                if (marca == -1) {
                    puntos.add(null);
                } else {
                    puntos.add(readPuntoChequeo(parcel));
                }
            }
        }
        // Either null or the ArrayList built above, so the cast holds.
        asignacion.puntosChequeo = (ArrayList<PuntoChequeo>) puntos;
        return asignacion;
    }

    /**
     * Writes the fixed ints 1, 4 and 5 into the slots that readAsignacionManual passes to
     * InjectionUtil.setField as ACTIVA, ASIGNADA and FINALIZADA. The other fields go in the order
     * that reader expects.
     */
    private void writeAsignacionManual(AsignacionManual manual, Parcel parcel) {
        parcel.writeInt(1);
        parcel.writeString(manual.responsable);
        parcel.writeInt(manual.usuarioNumero);
        List campos = manual.camposExtras;
        if (campos == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(manual.camposExtras.size());
            for (CampoExtra campoExtra : manual.camposExtras) {
                if (campoExtra == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeCampoExtra(campoExtra, parcel);
                }
            }
        }
        parcel.writeInt(manual.estadoRegistro);
        // Fixed value for the ASIGNADA slot.
        parcel.writeInt(4);
        parcel.writeString(manual.fecha);
        parcel.writeInt(manual.idTipoAsignacionManual);
        parcel.writeString(manual.idGrupoAsignacionManual);
        parcel.writeString(manual.id);
        // Fixed value for the FINALIZADA slot.
        parcel.writeInt(5);
        parcel.writeString(manual.nombreTipoAsignacionManual);
        List puntos = manual.puntosChequeo;
        if (puntos == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(manual.puntosChequeo.size());
            for (PuntoChequeo puntoChequeo : manual.puntosChequeo) {
                if (puntoChequeo == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writePuntoChequeo(puntoChequeo, parcel);
                }
            }
        }
    }

    /**
     * Must stay identical to CampoExtra$$Parcelable.writeToParcel and to readCampoExtra; the three
     * literals fill the slots read back under the TIPO_ names.
     */
    private void writeCampoExtra(CampoExtra campoExtra, Parcel parcel) {
        parcel.writeString("NUMERO");
        parcel.writeString(campoExtra.etiqueta);
        parcel.writeString(campoExtra.createdAt);
        parcel.writeInt(campoExtra.idTipoAsignacionManual);
        parcel.writeInt(campoExtra.validarAlTerminarAsignacion);
        parcel.writeString("TEXTO");
        parcel.writeString(campoExtra.tipoCampo);
        parcel.writeInt(campoExtra.idPlantillaCampoExtra);
        parcel.writeString(campoExtra.valor);
        parcel.writeString("FIRMA");
        parcel.writeString(campoExtra.id);
        parcel.writeInt(campoExtra.obligatorio);
    }

    /**
     * Fifteen values in the order readPuntoChequeo expects, with booleans stored as 1 or 0 and
     * idpunto as a long.
     */
    private void writePuntoChequeo(PuntoChequeo puntoChequeo, Parcel parcel) {
        parcel.writeString(puntoChequeo.descripcion);
        parcel.writeInt(puntoChequeo.checkpoint ? 1 : 0);
        parcel.writeString(puntoChequeo.piso);
        parcel.writeString(puntoChequeo.nombreArea);
        parcel.writeString(puntoChequeo.tipo);
        parcel.writeInt(puntoChequeo.idArea);
        parcel.writeString(puntoChequeo.nombreRuta);
        parcel.writeInt(puntoChequeo.inServer ? 1 : 0);
        parcel.writeString(puntoChequeo.nombre);
        parcel.writeString(puntoChequeo.fecha);
        parcel.writeString(puntoChequeo.id);
        parcel.writeString(puntoChequeo.tag);
        parcel.writeInt(puntoChequeo.orden);
        parcel.writeString(puntoChequeo.duracionRuta);
        parcel.writeLong(puntoChequeo.idpunto);
    }

    /**
     * Counterpart of readAsignacion: the thirteen scalar fields come first and the nested
     * PuntoChequeo list last.
     */
    private void writeAsignacion(Asignacion asignacion, Parcel parcel) {
        parcel.writeString(asignacion.descripcion);
        parcel.writeString(asignacion.nombreTipo);
        parcel.writeString(asignacion.responsable);
        parcel.writeInt(asignacion.usuarioNumero);
        parcel.writeString(asignacion.cedula);
        parcel.writeString(asignacion.informacion_paciente);
        parcel.writeString(asignacion.descripcionTipo);
        parcel.writeInt(asignacion.estadoRegistro);
        parcel.writeString(asignacion.fecha);
        parcel.writeString(asignacion.paciente);
        parcel.writeString(asignacion.asunto);
        parcel.writeInt(asignacion.idTipo);
        parcel.writeLong(asignacion.id);
        List puntos = asignacion.puntosChequeo;
        // Uses the same null-list and per-element marker scheme as the manual list, which is the
        // form readAsignacion expects.
        if (puntos == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(asignacion.puntosChequeo.size());
            for (PuntoChequeo puntoChequeo : asignacion.puntosChequeo) {
                if (puntoChequeo == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writePuntoChequeo(puntoChequeo, parcel);
                }
            }
        }
    }

}
