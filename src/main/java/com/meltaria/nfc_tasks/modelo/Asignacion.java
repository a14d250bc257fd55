/*
 * Holds one assignment as it is mapped from JSON by Gson (each SerializedName gives the key) and
 * carried through Parceler and Java serialization. getEncodePuntosChequeo flattens the checkpoint
 * list into one delimited string, and decodeListStringPuntoChequeo rebuilds it. The 13-argument
 * constructor relies on decodeListStringPuntoChequeo. Several helpers parse fecha with the pattern
 * yyyy-MM-dd HH:mm:ss to show it, to measure elapsed seconds and to time the route up to the last
 * checkpoint. calcularEstadoRegistro, getDuracionReal and getEncodePuntosChequeo all read
 * puntosChequeo, so they need it to be non-null.
 */
package com.meltaria.nfc_tasks.modelo;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.parceler.Parcel;

/**
 * Asignacion$$Parcelable reads and writes these protected fields directly, so any added, renamed
 * or retyped field needs matching changes in both its read and write paths.
 */
@Parcel
public class Asignacion implements Serializable {

    @SerializedName("usuario_numero")
    protected int usuarioNumero;
    @SerializedName("id")
    protected long id;
    @SerializedName("asunto")
    protected String asunto;
    @SerializedName("descripcion")
    protected String descripcion;
    @SerializedName("fecha")
    protected String fecha;
    @SerializedName("paciente")
    protected String paciente;
    @SerializedName("cedula")
    protected String cedula;
    @SerializedName("responsable")
    protected String responsable;
    @SerializedName("id_tipo")
    protected int idTipo;
    @SerializedName("nombre_tipo")
    protected String nombreTipo;
    @SerializedName("descripcion_tipo")
    protected String descripcionTipo;
    /**
     * Null here survives the parcel wrapper, but it makes the list-based helpers below throw.
     */
    @SerializedName("puntos_chequeo")
    protected ArrayList<PuntoChequeo> puntosChequeo;
    @SerializedName("estado_registro")
    protected int estadoRegistro;
    @SerializedName("informacion_paciente")
    protected String informacion_paciente;



    public Asignacion() {
    }

    /**
     * Leaves puntosChequeo null, so the list helpers cannot be used until setPuntosChequeo is
     * called.
     */
    public Asignacion(long id, String asunto, String descripcion, String fecha) {
        this.id = id;
        this.asunto = asunto;
        this.descripcion = descripcion;
        this.fecha = fecha;
    }


    public void setPuntosChequeo(ArrayList<PuntoChequeo> puntosChequeo) {
        this.puntosChequeo = puntosChequeo;
    }


    public int getEstadoRegistro() {
        return estadoRegistro;
    }

    public void setEstadoRegistro(int estadoRegistro) {
        this.estadoRegistro = estadoRegistro;
    }

    /**
     * puntosChequeo arrives as a string in the getEncodePuntosChequeo format. It must not be null,
     * because decoding calls isEmpty on it first.
     */
    public Asignacion(long id, String paciente, String cedula, String asunto, String descripcion, String fecha, String responsable, int idTipo, String nombreTipo, String descripcionTipo, String puntosChequeo, int estadoRegistro, String informacion_paciente) {
        this.id = id;
        this.paciente = paciente;
        this.cedula = cedula;
        this.asunto = asunto;
        this.descripcion = descripcion;
        this.fecha = fecha;
        this.responsable = responsable;
        this.idTipo = idTipo;
        this.nombreTipo = nombreTipo;
        this.descripcionTipo = descripcionTipo;
        this.puntosChequeo = decodeListStringPuntoChequeo(puntosChequeo);
        this.estadoRegistro = estadoRegistro;
        this.informacion_paciente = informacion_paciente;
    }

    public int getUsuarioNumero() {
        return usuarioNumero;
    }

    public void setUsuarioNumero(int usuarioNumero) {
        this.usuarioNumero = usuarioNumero;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAsunto() {
        return asunto;
    }

    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * Parses the whole stored value and returns it as 12-hour time with AM/PM, followed by
     * day/month/year. If parsing fails, it returns the first 18 characters of the raw value.
     * Because substring runs before the parse, a fecha shorter than 18 characters throws.
     */
    public String getFecha() {
        SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fechaMostrar = fecha.substring(0,18);
        try {
            Date fechaDate = formatoEntrada.parse(fecha);
            SimpleDateFormat formatoSalida = new SimpleDateFormat("hh:mm a dd/MM/yyyy");
            fechaMostrar = formatoSalida.format(fechaDate) ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fechaMostrar;
    }

    /**
     * Returns the stored string unchanged, in whatever format it was set.
     */
    public String getFechaSinFormato() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getPaciente() {
        return paciente;
    }

    public void setPaciente(String paciente) {
        this.paciente = paciente;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getResponsable() {
        return responsable;
    }

    public void setResponsable(String responsable) {
        this.responsable = responsable;
    }

    public int getIdTipo() {
        return idTipo;
    }

    public void setIdTipo(int idTipo) {
        this.idTipo = idTipo;
    }

    public String getInformacion_paciente() {
        return informacion_paciente;
    }

    public void setInformacion_paciente(String informacion_paciente) {
        this.informacion_paciente = informacion_paciente;
    }

    public String getNombreTipo() {
        return nombreTipo;
    }

    public void setNombreTipo(String nombreTipo) {
        this.nombreTipo = nombreTipo;
    }

    public String getDescripcionTipo() {
        return descripcionTipo;
    }

    public void setDescripcionTipo(String descripcionTipo) {
        this.descripcionTipo = descripcionTipo;
    }

    /**
     * Each checkpoint becomes 15 values joined by "_:_", and checkpoints are joined by "____,____"
     * with no trailing separator. Two points give "A____,____B", and an empty list gives "". Null
     * values become the text "null". Any value that contains either delimiter will split
     * differently when decoded.
     */
    public String getEncodePuntosChequeo() {
        String listaCodificada = "";
        Log.i("TAG", "Encode size " + puntosChequeo.size());
        Iterator<PuntoChequeo> iterPuntos = puntosChequeo.iterator();
        while (iterPuntos.hasNext()) {
            PuntoChequeo actual = iterPuntos.next();
            // Positions 0 to 14 here are exactly the indexes decodeListStringPuntoChequeo reads.
            String actualCodificado = actual.getId() + "_:_" + actual.getNombre() + "_:_" + actual.getDescripcion() + "_:_" +
                    actual.getIdArea() + "_:_" + actual.getPiso() + "_:_" + actual.getTag() + "_:_" + actual.getNombreArea() + "_:_"
                    + actual.isCheckpoint() + "_:_" + actual.getOrden() + "_:_" + actual.getNombreRuta() + "_:_" + actual.getDuracionRuta() + "_:_"
                    + actual.getFecha() + "_:_" + actual.isInServer() + "_:_" + actual.getIdpunto() + "_:_" + actual.getTipo();
            if (iterPuntos.hasNext())
                listaCodificada += actualCodificado + "____,____";
            else
                listaCodificada += actualCodificado;
        }
        Log.i("TAG", listaCodificada);
        return listaCodificada;
    }

    public ArrayList<PuntoChequeo> decodeListStringPuntoChequeo(String arreglo) {
        ArrayList<PuntoChequeo> lista = new ArrayList<>();
        // Because an empty list encodes to "", this branch keeps emptiness intact across a round
        // trip.
        if (arreglo.isEmpty()) {
            return lista;
        } else {
            String[] puntos = arreglo.split("____,____");
            for (String punto : puntos) {
                String[] atributos = punto.split("_:_");
                // These defaults let shorter strings decode. A missing position 12 gives false, 13
                // gives 0 and 14 gives "PUNTO". String.split drops trailing empty pieces, so an
                // empty tipo also falls back to "PUNTO". Positions 0 to 11 are required, and
                // positions 3 and 8 must parse as integers, or the call throws.
                boolean in_server = false;
                long idpunto = 0;
                if (atributos.length > 12)
                    in_server = Boolean.parseBoolean(atributos[12]);
                if (atributos.length > 13)
                    idpunto = Long.parseLong(atributos[13]);
                String tipo = "PUNTO";
                if(atributos.length > 14)
                    tipo = atributos[14];
                // The values are passed positionally in the order the encoder wrote them.
                PuntoChequeo c = new PuntoChequeo(
                        atributos[0], atributos[1], atributos[2], Integer.parseInt(atributos[3]),
                        atributos[4], atributos[5], atributos[6], Boolean.parseBoolean(atributos[7]),
                        Integer.parseInt(atributos[8]), atributos[9], atributos[10], atributos[11], in_server, idpunto, tipo);
                lista.add(c);
            }
        }
        return lista;
    }

    /**
     * Takes the first 19 characters, which is exactly the yyyy-MM-dd HH:mm:ss length, parses them
     * in the device's default time zone and subtracts the result from now. Integer division
     * truncates, so 90500 ms gives 90. A future fecha gives a negative value, and a parse failure
     * gives 0.
     */
    public long getSegundosEntreFechaHoy() {
        long seconds = 0;

        long time = Calendar.getInstance().getTimeInMillis();
        SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long diff = time - formatoEntrada.parse(fecha.substring(0, 19)).getTime();
            seconds = diff / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    public ArrayList<PuntoChequeo> getPuntosChequeo() {
        return puntosChequeo;
    }

    /**
     * Sets estadoRegistro to 5 only when every point has checkpoint true, and otherwise leaves it
     * unchanged. An empty list also sets 5, because 0 == 0.
     */
    public void calcularEstadoRegistro() {
        int n_chekeados = 0;
        int total = getPuntosChequeo().size();
        for (PuntoChequeo chequeo : getPuntosChequeo()) {
            if(chequeo.isCheckpoint())
                n_chekeados++;
        }
        // Every checkpoint has been checked
        if (n_chekeados ==total)
            setEstadoRegistro(5);
    }

    /**
     * Measures from fecha to the last list entry's fecha, and only when that entry is checked.
     * Otherwise, or on a parse failure, it returns 00:00:00. For example, 3725000 ms gives
     * 01:02:05. Hours are taken modulo 24, so whole days do not appear.
     */
    public String getDuracionReal() {
        long milliSeconds = 0;
        if (getPuntosChequeo().size() > 0) {
            PuntoChequeo ultimoPunto = getPuntosChequeo().get(getPuntosChequeo().size() -1);
            String fechaUltimo = ultimoPunto.getFecha();
            boolean chequeado = ultimoPunto.isCheckpoint();
            if (chequeado) {

                SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date final_date = formatoEntrada.parse(fechaUltimo);
                    Date inicio_date = formatoEntrada.parse(fecha);
                    milliSeconds = final_date.getTime() - inicio_date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        long seconds = (milliSeconds / 1000) % 60;
        long minutes = (milliSeconds / (60 * 1000)) % 60;
        long hours   = (milliSeconds / (60 * 60 * 1000)) % 24;
        // The pattern "00" pads each part to two digits.
        DecimalFormat formatter = new DecimalFormat("00");

        return String.format("%s:%s:%s", formatter.format(hours),formatter.format(minutes),formatter.format(seconds));
    }
}
