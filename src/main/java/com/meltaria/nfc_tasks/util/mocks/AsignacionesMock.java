/*
 * Builds in-memory sample data for manual assignments: two assignment types with their extra-field
 * templates, one assignment per type, and a list of tag codes. generarDatos fills the static lists
 * in a fixed order, and then wraps the sample assignments in a first view group. Other code reads
 * the public lists, draws a random tag through getTagAleatorio, and appends further groups through
 * agregarAsignacionesManuales.
 */
package com.meltaria.nfc_tasks.util.mocks;

import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.CampoExtra;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionParaVista;
import com.meltaria.nfc_tasks.modelo.PlantillaCampoExtra;
import com.meltaria.nfc_tasks.modelo.TipoAsignacionManual;

import java.util.ArrayList;
import java.util.List;

import static com.meltaria.nfc_tasks.util.AppUtils.strDateNow;
import static com.meltaria.nfc_tasks.util.AppUtils.uuid;

public class AsignacionesMock {

    /**
     * Filled by mockTipos with ids 1 and 2, in that order; mockAsignacionManual looks types up by
     * position, so the order matters.
     */
    public static List<TipoAsignacionManual> tipoAsignacionManuals = new ArrayList<>();
    private static List<AsignacionManual> asignacionesManuales = new ArrayList<>();
    public static List<GrupoAsignacionParaVista> grupoAsignacions = new ArrayList<>();

    /**
     * Holds 11 entries once filled; "CMI-0002" appears twice, so it is drawn with probability
     * 2/11.
     */
    private static List<String> listaTags = new ArrayList<>();

    /**
     * mockTipos must run before mockAsignacionManual, which reads the first two types. Each call
     * appends again, so calling this twice duplicates every list and adds a second group.
     */
    public static void generarDatos(){
        mockTipos();
        mockAsignacionManual();
        mockTags();
        grupoAsignacions.add(new GrupoAsignacionParaVista(asignacionesManuales));
    }

    private static void mockTags(){
        listaTags.add("CMI-0001");
        listaTags.add("CMI-0002");
        listaTags.add("CMI-0011");
        listaTags.add("CMI-0002");
        listaTags.add("CMI-0006");
        listaTags.add("CMI-0016");
        listaTags.add("CMI-0024");
        listaTags.add("CMI-0026");
        listaTags.add("CMI-0027");
        listaTags.add("CMI-0031");
        listaTags.add("NFC-007");
    }

    public static String getTagAleatorio(){
        // Math.random() is in [0, 1), so for example 0.999 × 11 truncates to 10, the last index;
        // before generarDatos the list is empty and get throws.
        int random = (int) (Math.random() * 11);
        return listaTags.get(random);
    }

    private static void mockTipos() {
        List<PlantillaCampoExtra> plantillasTipo1 = new ArrayList<>();
        plantillasTipo1.add(new PlantillaCampoExtra(1, CampoExtra.TIPO_TEXTO,"Nombre paciente",1,1, strDateNow(),1,0));

        List<PlantillaCampoExtra> plantillasTipo2 = new ArrayList<>();
        plantillasTipo2.add(new PlantillaCampoExtra(2, CampoExtra.TIPO_TEXTO,"Nombre paciente",1,1, strDateNow(),1,1));
        plantillasTipo2.add(new PlantillaCampoExtra(3, CampoExtra.TIPO_TEXTO,"Medicamento (opcional)",0,0, strDateNow(),1,0));

        TipoAsignacionManual tipoAsignacionManual1 = new TipoAsignacionManual(1, "Traslado paciente", strDateNow(),1 ,"PUNTO");
        TipoAsignacionManual tipoAsignacionManual2 = new TipoAsignacionManual(2, "Entrega medicamentos", strDateNow(),1 ,"HABITACION");

        tipoAsignacionManual1.setPlantillasCamposExtras(plantillasTipo1);
        tipoAsignacionManual2.setPlantillasCamposExtras(plantillasTipo2);

        tipoAsignacionManuals.add(tipoAsignacionManual1);
        tipoAsignacionManuals.add(tipoAsignacionManual2);
    }

    private static void mockAsignacionManual(){
        // i runs 1 and 2, so index i-1 pairs each assignment with type 0 or 1, and each assignment
        // gets one empty "Descripcion" text field.
        for(int i=1; i<3; i++){
            AsignacionManual asignacionManual = new AsignacionManual(uuid(),strDateNow(),
                    tipoAsignacionManuals.get(i-1).getId(), tipoAsignacionManuals.get(i-1).getNombre(),1);
            CampoExtra campoExtra = new CampoExtra(uuid(), "Descripcion", CampoExtra.TIPO_TEXTO,"",0,1,strDateNow(),i,0);

            asignacionManual.getCamposExtras().add(campoExtra);
            asignacionesManuales.add(asignacionManual);
        }
    }

    /**
     * Adds the list as a new group after the existing ones and leaves earlier groups in place.
     */
    public static void agregarAsignacionesManuales(List<AsignacionManual> asignacionManualList){
        grupoAsignacions.add(new GrupoAsignacionParaVista(asignacionManualList));
    }

}
