/*
 * Models one checkpoint of a route: its ids, names, area, floor, tag, order, route name, duration
 * and date. The fields are mapped to JSON keys for Gson and marked for Parceler, so
 * PuntoChequeo$$Parcelable can pass the object between Android components. Besides plain getters
 * and setters, the class converts its HH:mm:ss duration text into minutes. It also keeps an
 * inServer flag, which both the copy constructor and the wrapper carry.
 */
package com.meltaria.nfc_tasks.modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class PuntoChequeo  implements Serializable {


    protected boolean inServer;
    /**
     * The id is text while idpunto below is a long. Both are kept and copied separately.
     */
    @SerializedName("id") protected String id;
    @SerializedName("nombre") protected String nombre;
    @SerializedName("descripcion") protected String descripcion;
    @SerializedName("id_area") protected int idArea;
    @SerializedName("piso") protected String piso;
    @SerializedName("tag") protected String tag;
    @SerializedName("nombre_area") protected String nombreArea;
    @SerializedName("checkpoint") protected boolean checkpoint;
    @SerializedName("orden") protected int orden;
    @SerializedName("nombre_ruta") protected String nombreRuta;
    /**
     * The JSON key duracion fills this field, and getDuracionEnMinutos expects it in HH:mm:ss
     * form.
     */
    @SerializedName("duracion") protected String duracionRuta;
    @SerializedName("fecha") protected String fecha;
    @SerializedName("idpunto") protected long idpunto;
    @SerializedName("tipo") protected String tipo;

    /**
     * Sets inServer to false explicitly. The wrapper calls this constructor before overwriting
     * every field from the Parcel.
     */
    public PuntoChequeo() {
        inServer = false;
    }

    /**
     * Copies each field one by one from another point. A new field must be added here too, or
     * copies will leave it at its default.
     */
    public PuntoChequeo(PuntoChequeo punto){
        this.id = punto.id;
        this.nombre = punto.nombre;
        this.descripcion = punto.descripcion;
        this.idArea = punto.idArea;
        this.piso = punto.piso;
        this.tag = punto.tag;
        this.nombreArea = punto.nombreArea;
        this.checkpoint = punto.checkpoint;
        this.orden = punto.orden;
        this.nombreRuta = punto.nombreRuta;
        this.duracionRuta = punto.duracionRuta;
        this.fecha = punto.fecha;
        this.inServer = punto.inServer;
        this.idpunto = punto.idpunto;
        this.tipo = punto.tipo;
    }

    public PuntoChequeo(String id, String nombre, String descripcion, int idArea, String piso, String tag, String nombreArea, boolean checkpoint, int orden, String  nombreRuta, String duracion, String fecha, boolean inServer, long idpunto, String tipo) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.idArea = idArea;
        this.piso = piso;
        this.tag = tag;
        this.nombreArea = nombreArea;
        this.checkpoint = checkpoint;
        this.orden = orden;
        this.nombreRuta = nombreRuta;
        this.duracionRuta = duracion;
        this.fecha = fecha;
        this.inServer = inServer;
        this.idpunto = idpunto;
        this.tipo = tipo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getIdArea() {
        return idArea;
    }

    public void setIdArea(int idArea) {
        this.idArea = idArea;
    }

    public String getPiso() {
        return piso;
    }

    public void setPiso(String piso) {
        this.piso = piso;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(boolean checkpoint) {
        this.checkpoint = checkpoint;
    }

    public String getNombreArea() {
        return nombreArea;
    }

    public void setNombreArea(String nombreArea) {
        this.nombreArea = nombreArea;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getNombreRuta() {
        return nombreRuta;
    }

    public void setNombreRuta(String nombreRuta) {
        this.nombreRuta = nombreRuta;
    }

    public String getDuracionRuta() {
        return duracionRuta;
    }

    public void setDuracionRuta(String duracionRuta) {
        this.duracionRuta = duracionRuta;
    }

    /**
     * Converts duracionRuta into minutes as hours times 60, plus minutes, plus seconds over 60.
     * For "01:30:30" that is 60 + 30 + 0.5 = 90.5. If the text does not parse, the stack trace is
     * printed and 0 is returned.
     */
    public double getDuracionEnMinutos(){
        // SimpleDateFormat is lenient by default, so an hour of 24 or more rolls into the next day
        // and only the hour of day counts. For example, "25:00:00" gives 60 minutes.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        double duracion = 0;

        try {
            date = formatter.parse(this.duracionRuta);
            duracion += date.getHours()*60;
            duracion += date.getMinutes();
            // Dividing by 60.0 keeps the fraction, where integer division would drop any leftover
            // seconds.
            duracion += date.getSeconds()/60.0;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return duracion;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public boolean isInServer() {
        return inServer;
    }

    public void setInServer(boolean inServer) {
        this.inServer = inServer;
    }

    public long getIdpunto() {
        return idpunto;
    }

    public void setIdpunto(long idpunto) {
        this.idpunto = idpunto;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
