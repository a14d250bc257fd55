/*
 * Holds a manual assignment: its checkpoints (PuntoChequeo), extra fields (CampoExtra), state code
 * and timestamp, mapped to JSON keys through Gson @SerializedName. Besides Parcel and Serializable
 * support, it flattens each list into one string, joining fields with "_:_" and items with
 * "____,____". The ten-argument constructor parses such strings back, so each encode method and
 * its decode method must keep the same field order. Date helpers parse fecha as yyyy-MM-dd
 * HH:mm:ss to format it, to measure seconds since then and to time the assignment up to its last
 * point. calcularEstadoRegistro sets FINALIZADA once every point is checked.
 */
package com.meltaria.nfc_tasks.modelo;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcel;

/**
 * The Parcel wrapper in this package assigns these protected fields directly, so renaming or
 * retyping a field means changing that wrapper as well.
 */
@Parcel
public class AsignacionManual implements Serializable{

    @SerializedName("puntos_chequeo")
    protected ArrayList<PuntoChequeo> puntosChequeo;

    @SerializedName("campos_extras")
    protected List<CampoExtra> camposExtras=new ArrayList<>();

    @SerializedName("id_tipo_asignacion_manual")
    protected  int idTipoAsignacionManual;

    @SerializedName("id_grupo_asignacion_manual")
    protected String idGrupoAsignacionManual;

    @SerializedName("id")
    protected String id;

    @SerializedName("nombre_tipo_asignacion_manual")
    protected String nombreTipoAsignacionManual;

    /**
     * State codes held in estadoRegistro; calcularEstadoRegistro only ever sets FINALIZADA.
     */
    public static  final  int ACTIVA=1;
    public static  final  int ASIGNADA=4;
    public static  final  int FINALIZADA=5;

    @SerializedName("estado_registro")
    protected int estadoRegistro;

    @SerializedName("usuario_numero")
    protected int usuarioNumero;

    @SerializedName("fecha")
    protected String fecha;

    @SerializedName("responsable")
    protected String responsable;

    public void setPuntosChequeo(ArrayList<PuntoChequeo> puntosChequeo) {
        this.puntosChequeo = puntosChequeo;
    }

    public int getEstadoRegistro() {
        return estadoRegistro;
    }

    public void setEstadoRegistro(int estadoRegistro) {
        this.estadoRegistro = estadoRegistro;
    }

    public int getUsuarioNumero() {
        return usuarioNumero;
    }

    public void setUsuarioNumero(int usuarioNumero) {
        this.usuarioNumero = usuarioNumero;
    }

    public AsignacionManual() {
    }

    /**
     * Rebuilds an instance from its flattened form. encodePuntos and encode_campos_extras must be
     * non-null; an empty string gives an empty list.
     */
    public AsignacionManual(String id, String fecha, String responsable, int id_tipo_asignacion_manual, String nombre_tipo_asignacion_manual, String encodePuntos, String encode_campos_extras, int usuario, int estadoRegistro, String idGrupoAsignacionManual) {
        this.id=id;
        this.fecha = fecha;
        this.responsable = responsable;
        this.idTipoAsignacionManual = id_tipo_asignacion_manual;
        this.nombreTipoAsignacionManual = nombre_tipo_asignacion_manual;
        // Reverses getEncodePuntosChequeo and getEncodeCamposExtras, so strings saved from those
        // getters round-trip through here.
        this.puntosChequeo =decodeListStringPuntoChequeo(encodePuntos);
        this.camposExtras=decodeListStringCamposExtras(encode_campos_extras);
        this.usuarioNumero=usuario;
        this.estadoRegistro = estadoRegistro;
        this.idGrupoAsignacionManual =idGrupoAsignacionManual;
    }

    /**
     * Leaves puntosChequeo null; set it before calling calcularEstadoRegistro or getDuracionReal,
     * which call size() on it.
     */
    public AsignacionManual(String id, String fecha, int idTipoAsignacionManual, String nombreTipoAsignacionManual, int estadoRegistro) {
        this.id = id;
        this.fecha = fecha;
        this.idTipoAsignacionManual = idTipoAsignacionManual;
        this.nombreTipoAsignacionManual = nombreTipoAsignacionManual;
        this.estadoRegistro = estadoRegistro;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reformats fecha from 24-hour yyyy-MM-dd HH:mm:ss into hh:mm a dd/MM/yyyy; for example, hour
     * 14 and minute 07 become "02:07 PM" followed by day/month/year.
     */
    public String getFecha() {
        //formatear la fecha para retornar asi : hh time am/pm date/mes/anio
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // If parsing fails, the result falls back to the first 18 characters of fecha, one short
        // of the 19-character pattern; fecha must be non-null with at least 18 characters, or
        // substring throws.
        String data=this.fecha.substring(0, 18);

            try {
                Date date = formatDate.parse(this.fecha);
                SimpleDateFormat dateFormat=new SimpleDateFormat("hh:mm a dd/MM/yyyy");
                data = dateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return data;
    }

    public String getFechaSinFormato(){return this.fecha;}

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getResponsable() {
        return responsable;
    }

    public void setResponsable(String responsable) {
        this.responsable = responsable;
    }

    /**
     * Returns "" for a null or empty list; otherwise joins the 15 fields of each point with "_:_",
     * writing null fields as the text "null". No field value may contain either separator, or
     * decoding splits it apart.
     */
    public String getEncodePuntosChequeo(){
        String encodePuntosChequeo="";

        if (this.puntosChequeo==null){return"";}

        Log.i("TAG","Encode size "+puntosChequeo.size());

        Iterator<PuntoChequeo> iteratorPunto=this.puntosChequeo.iterator();
        while (iteratorPunto.hasNext()){
            PuntoChequeo punto=iteratorPunto.next();

            String puntoCadena= punto.getId()+"_:_"+
                                punto.getNombre()+"_:_"+
                                punto.getDescripcion()+"_:_"+
                                punto.getIdArea()+"_:_"+
                                punto.getPiso()+"_:_"+
                                punto.getTag()+"_:_"+
                                punto.getNombreArea()+"_:_"+
                                punto.isCheckpoint()+"_:_"+
                                punto.getOrden()+"_:_"+
                                punto.getNombreRuta()+"_:_"+
                                punto.getDuracionRuta()+"_:_"+
                                punto.getFecha()+"_:_"+
                                punto.isInServer()+"_:_"+
                                punto.getIdpunto()+"_:_"+
                                punto.getTipo();


            // The item separator goes only between points, so the string never ends with
            // "____,____".
            if(!iteratorPunto.hasNext()){//es el ultimo
                encodePuntosChequeo+=puntoCadena;
            }else{
                encodePuntosChequeo+=puntoCadena+"____,____";
            }
        }

        Log.i("TAG", encodePuntosChequeo);
        return encodePuntosChequeo;
    }

    /**
     * Parses each "____,____" chunk into a point. The first 12 fields are required; fields 12 to
     * 14 (inServer, idpunto, tipo) are optional and default to false, 0 and "PUNTO". String.split
     * drops trailing empty strings, so a point with an empty tipo yields 14 elements and gets
     * "PUNTO". Non-numeric text in fields 3, 8 or 13 throws NumberFormatException.
     */
    public ArrayList<PuntoChequeo> decodeListStringPuntoChequeo(String encodePalabras){

        ArrayList<PuntoChequeo> puntoChequeos=new ArrayList<>();

        if (encodePalabras.isEmpty()){return puntoChequeos;}

        String[] splitPalabras=encodePalabras.split("____,____");
        for (String palabra:splitPalabras) {
            String[] elementos=palabra.split("_:_");

            boolean inServer=false;
            long id = 0;
            String tipo="PUNTO";
            // los ultimos elementos son opcionales
            if(elementos.length>12) {
                inServer = Boolean.parseBoolean(elementos[12]);
            }

            if(elementos.length>13) {
                    id = Long.parseLong(elementos[13]);
            }
            if(elementos.length>14){
                tipo=elementos[14];
            }
            puntoChequeos.add(new PuntoChequeo(elementos[0],elementos[1],elementos[2],Integer.parseInt(elementos[3]),elementos[4],elementos[5],elementos[6],Boolean.parseBoolean(elementos[7]),Integer.parseInt(elementos[8]),elementos[9],elementos[10],elementos[11],inServer,id,tipo));
        }
        return  puntoChequeos;


    }

    /**
     * Seconds from fecha to now in the default time zone; positive when fecha is in the past, 0 if
     * parsing fails. Integer division truncates, so 90,999 ms gives 90. fecha needs at least 19
     * characters.
     */
    public long getSegundosEntreFechaHoy(){
        Calendar cl=Calendar.getInstance();
        long f2=cl.getTimeInMillis();
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        long segundos=0;
        try {
             date = formatDate.parse(fecha.substring(0,19));
            long f1=date.getTime();
            long diferencia = (f2 - f1);
             segundos=diferencia/1000;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return segundos;
    }

    public ArrayList<PuntoChequeo> getPuntosChequeo() {
        return puntosChequeo;
    }


    /**
     * Counts checked points and sets FINALIZADA only when all are checked; otherwise it leaves the
     * state unchanged and never reverts it. An empty list gives 0 == 0, so an assignment without
     * points becomes FINALIZADA.
     */
    public void calcularEstadoRegistro(){
        int totalPuntos=this.getPuntosChequeo().size();
        int puntosVisitados=0;
        for (PuntoChequeo p:this.getPuntosChequeo()) {

            if(p.isCheckpoint()){
                puntosVisitados+=1;
            }
        }

        if(puntosVisitados==totalPuntos){
            this.setEstadoRegistro(FINALIZADA);
        }
    }

     /**
      * Time from the assignment's fecha to the last point's fecha, by list position rather than
      * orden, counted only if that point is checked; otherwise, or on a parse failure, the result
      * is "00:00:00".
      */
     public String getDuracionReal(){
        String duracionReal="00:00:00";
        long duracionRealMillis=0;
        if(this.getPuntosChequeo().size()>0){
            PuntoChequeo ultimoPunto=this.getPuntosChequeo().get(this.getPuntosChequeo().size()-1);
            String fecha=ultimoPunto.getFecha();
            if(ultimoPunto.isCheckpoint()){
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dateRegistro=null;
                Date dateAsignacion=null;
                try {
                    //get the datetime to calcular tiempo ruta
                    dateRegistro = formatDate.parse(fecha);
                    dateAsignacion=formatDate.parse(this.fecha);
                    duracionRealMillis=dateRegistro.getTime()-dateAsignacion.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }


        // Worked example: 3,725,000 ms is 3,725 s, giving sec 5, minutes 2, hour 1 and "01:02:05".
        // Hours wrap at 24, so 26 h 5 min shows "02:05:00".
        long sec = (duracionRealMillis / 1000) % 60;
        long minutos = (duracionRealMillis / (1000 * 60)) % 60;
        long hour = (duracionRealMillis / (1000 * 60 * 60)) % 24;
        DecimalFormat toTwo=new DecimalFormat("00");
        duracionReal=String.format("%s:%s:%s",toTwo.format(hour),toTwo.format(minutos),toTwo.format(sec));

        return duracionReal;
    }

    public String getNombreTipoAsignacionManual() {
        return nombreTipoAsignacionManual;
    }

    public void setNombreTipoAsignacionManual(String nombreTipoAsignacionManual) {
        this.nombreTipoAsignacionManual = nombreTipoAsignacionManual;
    }

    public List<CampoExtra> getCamposExtras() {
        return camposExtras;
    }

    public void setCamposExtras(List<CampoExtra> camposExtras) {
        this.camposExtras = camposExtras;
    }

    public int getIdTipoAsignacionManual() {
        return idTipoAsignacionManual;
    }

    public void setIdTipoAsignacionManual(int idTipoAsignacionManual) {
        this.idTipoAsignacionManual = idTipoAsignacionManual;
    }

    /**
     * Joins nine values per field in the order decodeListStringCamposExtras passes them to the
     * CampoExtra constructor; the null and separator rules are the same as for the points.
     */
    public String getEncodeCamposExtras(){
        String encodeCamposExtras="";

        if (this.camposExtras==null){return"";}

        Log.i("TAG","Encode size "+camposExtras.size());

        Iterator<CampoExtra> iteratorCampo=this.camposExtras.iterator();
        while (iteratorCampo.hasNext()){
            CampoExtra campo=iteratorCampo.next();

            String campoCadena=
                                campo.getId()+"_:_"+
                                campo.getEtiqueta()+"_:_"+
                                campo.getTipoCampo()+"_:_"+
                                campo.getValor()+"_:_"+
                                campo.getValidarAlTerminarAsignacion()+"_:_"+
                                campo.getObligatorio()+"_:_"+
                                campo.getCreatedAt()+"_:_"+
                                campo.getIdTipoAsignacionManual()+"_:_"+
                                campo.getIdPlantillaCampoExtra();


            if(!iteratorCampo.hasNext()){//es el ultimo
                encodeCamposExtras+=campoCadena;
            }else{
                encodeCamposExtras+=campoCadena+"____,____";
            }
        }

        Log.i("TAG", encodeCamposExtras);
        return encodeCamposExtras;
    }

    /**
     * Every item needs all nine fields: fields 4, 5, 7 and 8 are parsed as int, and a missing
     * field throws ArrayIndexOutOfBoundsException.
     */
    public List<CampoExtra> decodeListStringCamposExtras(String encodePalabras){

        List<CampoExtra> campoExtras=new ArrayList<>();

        if (encodePalabras.isEmpty()){return campoExtras;}

        String[] splitPalabras=encodePalabras.split("____,____");
        for (String palabra:splitPalabras) {
            String[] elementos=palabra.split("_:_");

            campoExtras.add(new CampoExtra(elementos[0],elementos[1],elementos[2],elementos[3],Integer.parseInt(elementos[4]),Integer.parseInt(elementos[5]),elementos[6],Integer.parseInt(elementos[7]),Integer.parseInt(elementos[8])));
        }
        return  campoExtras;


    }

    public String getIdGrupoAsignacionManual() {
        return idGrupoAsignacionManual;
    }

    public void setIdGrupoAsignacionManual(String idGrupoAsignacionManual) {
        this.idGrupoAsignacionManual = idGrupoAsignacionManual;
    }

    public String getCamposExtrasJson(){
        Gson gson=new Gson();
        // Gson serializes the list as it stands; a null list yields the text "null".
        return  gson.toJson(this.camposExtras);
    }

    public String getPuntosChequeoJson(){
        Gson gson=new Gson();
        return  gson.toJson(this.puntosChequeo);
    }
}
