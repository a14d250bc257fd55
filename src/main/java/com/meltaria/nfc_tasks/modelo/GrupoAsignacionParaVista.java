/*
 * Holds an Asignacion, a list of AsignacionManual, or both once the setters are used, and derives
 * display values from them. getDuracionReal measures the time from a manual assignment's start
 * date to its last check point. asignacionesManualesAbiertas reports whether any manual assignment
 * has check points, and getFecha takes the date from whichever side is set. The @Parcel annotation
 * pairs the class with GrupoAsignacionParaVista$$Parcelable, which reads and writes both fields
 * directly.
 */
package com.meltaria.nfc_tasks.modelo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GrupoAsignacionParaVista {

    protected Asignacion asignacion;
    protected List<AsignacionManual> asignacionesManuales;

    public GrupoAsignacionParaVista() {
    }

    public GrupoAsignacionParaVista(Asignacion asignacion) {
        this.asignacion = asignacion;
    }

    public GrupoAsignacionParaVista(List<AsignacionManual> asignacionesManuales) {
        this.asignacionesManuales = asignacionesManuales;
    }

    public void setAsignacion(Asignacion asignacion) {
        this.asignacion = asignacion;
    }

    public void setAsignacionesManuales(List<AsignacionManual> asignacionesManuales) {
        this.asignacionesManuales = asignacionesManuales;
    }

    public Asignacion getAsignacion() {
        return asignacion;
    }

    public List<AsignacionManual> getAsignacionesManuales() {
        return asignacionesManuales;
    }

    /**
     * For each manual assignment whose last check point isCheckpoint, parses that point's fecha
     * and the assignment's unformatted date as yyyy-MM-dd HH:mm:ss and takes the difference in
     * milliseconds. Each such item overwrites milis, so the last one in list order wins. If
     * parsing fails, the stack trace is printed and milis keeps its previous value; with no
     * qualifying item the result is 00:00:00.
     */
    public String getDuracionReal() {
        long milis = 0;
        if (asignacionesManuales != null) {
            for (AsignacionManual item : asignacionesManuales) {
                if (item.getPuntosChequeo() != null && item.getPuntosChequeo().size() > 0) {
                    /*último punto de chequeo*/
                    PuntoChequeo ultimoPunto = item.getPuntosChequeo().get(item.getPuntosChequeo().size() - 1);
                    String fechaUltimoPunto = ultimoPunto.getFecha();
                    if (ultimoPunto.isCheckpoint()) {
                        SimpleDateFormat formatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date fechaFin = formatDateTime.parse(fechaUltimoPunto);
                            Date fechaInicio = formatDateTime.parse(item.getFechaSinFormato());
                            /*diferencia*/
                            milis = fechaFin.getTime() - fechaInicio.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        // Splits milis into clock fields, with hours taken modulo 24. For example, 3,725,000 ms
        // gives 1 h, 2 min and 5 s, formatted as 01:02:05, while 25 hours shows as 01:00:00.
        long seconds = (milis / 1000) % 60;
        long minutes = (milis / (60 * 1000)) % 60;
        long hours = (milis / (60 * 60 * 1000)) % 24;

        DecimalFormat format = new DecimalFormat("00");
        return String.format("%s:%s:%s", format.format(hours),format.format(minutes),format.format(seconds));
    }

    /**
     * True as soon as one manual assignment has a non-empty check point list; false for a null or
     * empty list.
     */
    public boolean asignacionesManualesAbiertas() {
        boolean abierta = false;
        if (asignacionesManuales != null && asignacionesManuales.size() > 0) {
            for (AsignacionManual item : asignacionesManuales) {
                if (item.getPuntosChequeo() != null && item.getPuntosChequeo().size() > 0) {
                    abierta = true;
                    break;
                }
            }
        }
        return abierta;
    }

    /**
     * Prefers the Asignacion's date, falls back to the first manual assignment's date, and returns
     * an empty string when neither exists.
     */
    public String getFecha() {
        if (asignacion != null) {
            return asignacion.getFechaSinFormato();
        } else if (asignacionesManuales != null && asignacionesManuales.size() > 0) {
            return asignacionesManuales.get(0).getFechaSinFormato();
        } else {
            return "";
        }
    }
}
