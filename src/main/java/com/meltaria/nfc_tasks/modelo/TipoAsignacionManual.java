/*
 * Describes a manual assignment type together with its list of extra-field templates, each field
 * mapped to a JSON key for Gson. Besides getters and setters, the class packs the template list
 * into one string and unpacks such a string back into templates. The six-argument constructor uses
 * the unpacking step, so a type can be rebuilt from that packed text.
 */
package com.meltaria.nfc_tasks.modelo;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Esta clase representa un tipo de asignacion manual
 */

public class TipoAsignacionManual implements Serializable {

    @SerializedName("id") protected int id;
    @SerializedName("nombre") protected String nombre;
    @SerializedName("created_at") protected String createdAt;
    @SerializedName("estado_registro") protected int estadoRegistro;
    /**
     * Starts as an empty list, so the five-argument and no-argument constructors leave it empty
     * rather than null.
     */
    @SerializedName("plantillas_campos_extras") protected List<PlantillaCampoExtra> plantillasCamposExtras = new ArrayList<>();
    @SerializedName("tipo_puntos_permitidos") protected String tipoPuntosPermitidos;

    public TipoAsignacionManual() {

    }

    public TipoAsignacionManual(int id, String nombre, String createdAt, int estadoRegistro, String tipoPuntosPermitidos) {
        this.id = id;
        this.nombre = nombre;
        this.createdAt = createdAt;
        this.estadoRegistro = estadoRegistro;
        this.tipoPuntosPermitidos = tipoPuntosPermitidos;
    }

    /**
     * Takes the template list in the packed form produced by getEncodePlantillas and decodes it.
     * The string must not be null.
     */
    public TipoAsignacionManual(int id, String nombre, String createdAt, int estadoRegistro, String plantillasCamposExtras, String tipoPuntosPermitidos) {
        this.id = id;
        this.nombre = nombre;
        this.createdAt = createdAt;
        this.estadoRegistro = estadoRegistro;
        this.plantillasCamposExtras = decodeListStringPlantillas(plantillasCamposExtras);
        this.tipoPuntosPermitidos = tipoPuntosPermitidos;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getEstadoRegistro() {
        return estadoRegistro;
    }

    public void setEstadoRegistro(int estadoRegistro) {
        this.estadoRegistro = estadoRegistro;
    }

    public List<PlantillaCampoExtra> getPlantillasCamposExtras() {
        return plantillasCamposExtras;
    }

    public void setPlantillasCamposExtras(List<PlantillaCampoExtra> plantillasCamposExtras) {
        this.plantillasCamposExtras = plantillasCamposExtras;
    }

    public String getTipoPuntosPermitidos() {
        return tipoPuntosPermitidos;
    }

    public void setTipoPuntosPermitidos(String tipoPuntosPermitidos) {
        this.tipoPuntosPermitidos = tipoPuntosPermitidos;
    }

    /**
     * Joins each template's eight values with "_:_" and joins the templates with "____,____",
     * adding the separator only when another template follows. Two templates give
     * "a_:_…_:_h____,____a_:_…_:_h" with no trailing separator, and an empty list gives "". A null
     * text value is written as the word null.
     */
    public String getEncodePlantillas(){
        String encode = "";
        Log.i("TAG", "Encode size " + plantillasCamposExtras.size());
        for (Iterator<PlantillaCampoExtra> iterator = plantillasCamposExtras.iterator(); iterator.hasNext();) {
            PlantillaCampoExtra plantilla = iterator.next();
            String plantillaStr = plantilla.getId()+"_:_"+ plantilla.getTipoCampo()+"_:_"+plantilla.getEtiqueta()+"_:_"
                    + plantilla.getValidarAlTerminarAsignacion()+"_:_"+ plantilla.getObligatorio()+"_:_"+plantilla.getCreatedAt()+"_:_"
                    + plantilla.getEstadoRegistro() + "_:_" + plantilla.getMostrarEnGrupo();

            if (!iterator.hasNext()){
                encode += plantillaStr;
            }
            else{
                encode += plantillaStr + "____,____";
            }
        }
        Log.i("TAG", encode);
        return encode;
    }

    public ArrayList<PlantillaCampoExtra> decodeListStringPlantillas(String plantillas){
        ArrayList<PlantillaCampoExtra> arrayList = new ArrayList<>();
        // An empty string means no templates. Without this check, split would yield one empty part
        // and parsing the id would fail.
        if(plantillas.isEmpty()){
            return arrayList;
        }
        String[] plantillasStr = plantillas.split("____,____");
        PlantillaCampoExtra plantilla;
        for(String plantillaStr : plantillasStr){
            // Text values must not contain either separator, or the parts shift and a numeric
            // parse or an index lookup fails.
            String[] datos = plantillaStr.split("_:_");
            // Parts are taken by position in constructor order. An entry with only seven parts
            // gets mostrarEnGrupo 0, so seven-part text still decodes.
            plantilla = new PlantillaCampoExtra(Integer.parseInt(datos[0]), datos[1], datos[2],
                    Integer.parseInt(datos[3]), Integer.parseInt(datos[4]), datos[5], Integer.parseInt(datos[6]), datos.length>7?Integer.parseInt(datos[7]):0);
            arrayList.add(plantilla);
        }
        return arrayList;
    }
}
