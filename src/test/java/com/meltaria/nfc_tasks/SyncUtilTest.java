package com.meltaria.nfc_tasks;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltaria.nfc_tasks.database.AlertaDB;
import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.database.AsignacionManualDB;
import com.meltaria.nfc_tasks.database.GrupoAsignacionManualDB;
import com.meltaria.nfc_tasks.database.LogsDB;
import com.meltaria.nfc_tasks.database.NovedadDB;
import com.meltaria.nfc_tasks.database.PermisosRolMenuDB;
import com.meltaria.nfc_tasks.database.PuntoChequeoBaseDB;
import com.meltaria.nfc_tasks.database.TipoAsignacionManualDB;
import com.meltaria.nfc_tasks.database.TipoNovedadDB;
import com.meltaria.nfc_tasks.database.TipoPuntoChequeoDB;
import com.meltaria.nfc_tasks.modelo.Alerta;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionManual;
import com.meltaria.nfc_tasks.modelo.LogApp;
import com.meltaria.nfc_tasks.modelo.Novedad;
import com.meltaria.nfc_tasks.util.SyncUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SyncUtilTest extends PruebaApp {

    /**
     * Stamp put on server rows changed by a test; the asserts after the next download rely on
     * those rows being applied.
     */
    private static final String NUEVA = "2099-01-01 00:00:00";

    /**
     * Adds a group "g1" for user 7 and a manual assignment in it with one extra field. The
     * assignment points at the group by id, and the download asserts read both.
     */
    private void agregarGrupoEnServidor() {
        servidor.tabla("grupos_asignacion_manual").add(JsonParser.parseString("{\"id\": \"g1\", \"empresa\": 1, \"usuario\": 7, \"fecha_actualizacion\": \"" + NUEVA + "\","
                + " \"descripcion\": \"Turno mañana\", \"created_at\": \"2026-12-01 07:00:00\", \"estado_registro\": 1}"));
        servidor.tabla("asignaciones_manuales").add(JsonParser.parseString("{\"id\": \"m1\", \"empresa\": 1, \"usuario_numero\": 7, \"fecha_actualizacion\": \"" + NUEVA + "\","
                + " \"id_grupo_asignacion_manual\": \"g1\", \"id_tipo_asignacion_manual\": 2, \"nombre_tipo_asignacion_manual\": \"Entrega medicamentos\","
                + " \"fecha\": \"2026-12-01 07:00:00\", \"estado_registro\": 4, \"puntos_chequeo\": [],"
                + " \"campos_extras\": [{\"id\": \"c1\", \"etiqueta\": \"Medicamento\", \"tipo_campo\": \"TEXTO\", \"valor\": \"Insulina\","
                + " \"validar_al_terminar_la_asignacion\": 0, \"obligatorio\": 1, \"created_at\": \"2026-12-01 07:00:00\","
                + " \"id_tipo_asignacion_manual\": 2, \"id_plantilla_campo_extra\": 4}]}"));
    }

    /**
     * Edits the server's row in place, so the next download sees it, and stamps it with NUEVA so
     * the row counts as updated.
     */
    private void cambiarEnServidor(String tabla, int fila, String campo, String valor) {
        JsonObject objeto = servidor.tabla(tabla).get(fila).getAsJsonObject();
        objeto.addProperty(campo, valor);
        objeto.addProperty("fecha_actualizacion", NUEVA);
    }

    /**
     * Builds a single-key filter and asks for no ordering.
     */
    private List<AsignacionManual> manuales(String campo, String valor) {
        HashMap<String, String> filtro = new HashMap<>();
        filtro.put(campo, valor);
        return AsignacionManualDB.getInstance(app).getAll(filtro, null, null, false);
    }

    @Test
    public void downloadDataLlenaLasTablasYLuegoActualizaPorIdSinPisarLoNoEnviado() {
        sesionIniciada();
        agregarGrupoEnServidor();
        assertTrue(new SyncUtil(app).downloadData());
        assertEquals(1, PermisosRolMenuDB.getInstance(app).getPermiso(17).getAgregar());
        assertEquals("Turno mañana", GrupoAsignacionManualDB.getInstance(app).getAll(null, null, null, false).get(0).getDescripcion());
        List<Asignacion> asignaciones = AsignacionDB.getInstance(app).getAsignaciones(4);
        assertEquals(2, asignaciones.size());
        assertEquals("CMI-0002", AsignacionDB.getInstance(app).getAsignacion("101").getPuntosChequeo().get(1).getTag());
        assertEquals("Insulina", manuales("id", "m1").get(0).getCamposExtras().get(0).getValor());
        assertEquals(2, TipoNovedadDB.getInstance(app).getAllTiposNovedades(1).size());
        assertEquals(3, TipoAsignacionManualDB.getInstance(app).getAll(null, null, null).get(0).getPlantillasCamposExtras().size());
        assertEquals(5, PuntoChequeoBaseDB.getInstance(app).getAll(null, null, null).size());
        assertEquals(1, TipoPuntoChequeoDB.getInstance(app).getAll(null).get(1).getCheckConQr());

        // Assignment 102 is finished locally but unsent before the server changes both subjects.
        // The second download must update 101 but keep 102's local subject and state.
        Asignacion local = AsignacionDB.getInstance(app).getAsignacion("102");
        local.setEstadoRegistro(5);
        AsignacionDB.getInstance(app).updateAsignacion(local, false);
        cambiarEnServidor("asignaciones", 0, "asunto", "Traslado a tomografía");
        cambiarEnServidor("asignaciones", 1, "asunto", "Cambio del servidor");
        cambiarEnServidor("tipos_puntos_chequeo", 0, "descripcion", "Punto de control");
        assertTrue(new SyncUtil(app).downloadData());
        assertEquals("Traslado a tomografía", AsignacionDB.getInstance(app).getAsignacion("101").getAsunto());
        assertEquals("Entrega de muestras", AsignacionDB.getInstance(app).getAsignacion("102").getAsunto());
        assertEquals(5, AsignacionDB.getInstance(app).getAsignacion("102").getEstadoRegistro());
        // Still two assignments and two point types after the second download, so rows are
        // replaced by id rather than appended.
        assertEquals(2, AsignacionDB.getInstance(app).getAsignaciones(null).size());
        assertEquals(2, TipoPuntoChequeoDB.getInstance(app).getAll(null).size());
        assertEquals("Punto de control", TipoPuntoChequeoDB.getInstance(app).getAll(null).get(0).getDescripcion());
    }

    @Test
    public void unCambioDeRolReemplazaLosPermisos() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        // Moving the user to role 4 and changing a permission row is expected to drop the old
        // role's permissions. Only one row remains, for role 4, with agregar 0.
        servidor.tabla("usuarios").get(0).getAsJsonObject().addProperty("rol_numero", 4);
        cambiarEnServidor("permisos", 1, "ver", "1");
        assertTrue(new SyncUtil(app).downloadData());
        assertEquals(1, PermisosRolMenuDB.getInstance(app).getAllPermisos(null).size());
        assertEquals(4, PermisosRolMenuDB.getInstance(app).getPermiso(17).getRolNumero());
        assertEquals(0, PermisosRolMenuDB.getInstance(app).getPermiso(17).getAgregar());
    }

    @Test
    public void sendDataEnviaCadaTipoDeFilaYLaMarcaEnServidor() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        // Every point is checked with one time, and calcularEstadoRegistro derives the state from
        // them; the server is expected to receive state 5.
        Asignacion asignacion = AsignacionDB.getInstance(app).getAsignacion("101");
        for (com.meltaria.nfc_tasks.modelo.PuntoChequeo p : asignacion.getPuntosChequeo()) {
            p.setCheckpoint(true);
            p.setFecha("2026-12-01 08:10:00");
        }
        asignacion.calcularEstadoRegistro();
        AsignacionDB.getInstance(app).updateAsignacion(asignacion, false);
        // One unsent row of each kind is created: group, manual assignment in that group, alert,
        // novelty and log, each saved with false.
        GrupoAsignacionManual grupo = new GrupoAsignacionManual("g2", "2026-12-01 09:00:00", "Nueva asignacion manual creada", 1);
        GrupoAsignacionManualDB.getInstance(app).insertLista(Collections.singletonList(grupo), false);
        AsignacionManual manual = new AsignacionManual("m2", "2026-12-01 09:00:00", 2, "Entrega medicamentos", 4);
        manual.setIdGrupoAsignacionManual("g2");
        manual.setPuntosChequeo(new ArrayList<>());
        AsignacionManualDB.getInstance(app).insertLista(Collections.singletonList(manual), false);
        AlertaDB.getInstance(app).insertAlerta(new Alerta(1, "Camilla dañada", 7, "2026-12-01 08:05:00", 101), false);
        NovedadDB.getInstance(app).insertNovedad(new Novedad(1, "Paciente en ayunas", "7", 1, "2026-12-01 08:06:00", "101", 0), false);
        LogsDB.getInstance(app).insert(new LogApp("Codigo leido", "2026-12-01 08:07:00", "check_asignacion", "ASIGNACIONES_APP"));

        // After upload each row appears in its server table, and every local "not sent" query is
        // expected to come back empty.
        assertTrue(new SyncUtil(app).sendData());
        JsonObject enServidor = servidor.tabla("asignaciones").get(0).getAsJsonObject();
        assertEquals(5, enServidor.get("estado_registro").getAsInt());
        assertEquals("2026-12-01 08:10:00", enServidor.getAsJsonArray("puntos_chequeo").get(1).getAsJsonObject().get("fecha").getAsString());
        assertEquals("g2", servidor.tabla("grupos_asignacion_manual").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("Entrega medicamentos", servidor.tabla("asignaciones_manuales").get(0).getAsJsonObject().get("nombre_tipo_asignacion_manual").getAsString());
        assertEquals("Camilla dañada", servidor.tabla("alertas").get(0).getAsJsonObject().get("observacion").getAsString());
        assertEquals("Paciente en ayunas", servidor.tabla("novedades").get(0).getAsJsonObject().get("observacion").getAsString());
        assertEquals("check_asignacion", servidor.tabla("logs").get(0).getAsJsonObject().get("accion").getAsString());

        assertTrue(AsignacionDB.getInstance(app).getNoSyncAsignaciones().isEmpty());
        assertTrue(manuales("inServer", "0").isEmpty());
        assertTrue(GrupoAsignacionManualDB.getInstance(app).getAll(new HashMap<>(Collections.singletonMap("inServer", "0")), null, null, false).isEmpty());
        assertTrue(AlertaDB.getInstance(app).getAllAlertasNoSync().isEmpty());
        assertTrue(NovedadDB.getInstance(app).getAllNovedadesNoSync().isEmpty());
        // Sent logs are expected to be removed from LogsDB rather than flagged, so getAll comes
        // back empty.
        assertTrue(LogsDB.getInstance(app).getAll(null, null, null).isEmpty());
    }

    @Test
    public void loQueElServidorRechazaSigueSinEnviar() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        // Three rows the server is expected to refuse: an assignment with unknown id 999, a manual
        // assignment in group "no-existe", and a novelty for 102, which is not finished.
        Asignacion desconocida = AsignacionDB.getInstance(app).getAsignacion("102");
        desconocida.setId(999);
        AsignacionDB.getInstance(app).insertAsignacion(desconocida, false);
        AsignacionManual sinGrupo = new AsignacionManual("m3", "2026-12-01 09:00:00", 2, "Entrega medicamentos", 4);
        sinGrupo.setIdGrupoAsignacionManual("no-existe");
        AsignacionManualDB.getInstance(app).insertLista(Collections.singletonList(sinGrupo), false);
        NovedadDB.getInstance(app).insertNovedad(new Novedad(2, "Sin terminar", "7", 1, "2026-12-01 08:06:00", "102", 0), false);

        // sendData still reports true. Each refused row stays unsent, and no novelty reaches the
        // server.
        assertTrue(new SyncUtil(app).sendData());
        assertEquals(1, AsignacionDB.getInstance(app).getNoSyncAsignaciones().size());
        assertEquals(1, manuales("inServer", "0").size());
        assertEquals(1, NovedadDB.getInstance(app).getAllNovedadesNoSync().size());
        assertEquals(0, servidor.tabla("novedades").size());
    }

    @Test
    public void losFiltrosDeAppUtilsDBLleganAlSql() {
        // Works on the local database only, with no session or download. It inserts m1, m3 and m5
        // in states 1, 3 and 5; m5 is in group g2, the others in g1.
        List<AsignacionManual> filas = new ArrayList<>();
        for (int estado : new int[]{1, 3, 5}) {
            AsignacionManual a = new AsignacionManual("m" + estado, "2026-12-01 09:00:00", 2, "Entrega medicamentos", estado);
            a.setIdGrupoAsignacionManual(estado == 5 ? "g2" : "g1");
            a.setPuntosChequeo(new ArrayList<>());
            filas.add(a);
        }
        AsignacionManualDB.getInstance(app).insertLista(filas, false);
        HashMap<String, String> filtro = new HashMap<>();
        // A key may carry its own operator: "estadoRegistro !=" with "3" keeps m1 and m5, returned
        // as m5 then m1 in descending id order.
        filtro.put("estadoRegistro !=", "3");
        List<AsignacionManual> distintasDe3 = AsignacionManualDB.getInstance(app).getAll(filtro, "id", "desc", false);
        assertEquals("m5", distintasDe3.get(0).getId());
        assertEquals("m1", distintasDe3.get(1).getId());
        assertEquals(2, distintasDe3.size());
        filtro.put("idGrupoAsignacionManual", "g1");
        // A key with a null value is expected to be used as a raw condition. Together with group
        // g1 it leaves only m1, since m3 is in state 3 and m5 in g2.
        filtro.put("estadoRegistro in(1,4,5)", null);
        List<AsignacionManual> combinadas = AsignacionManualDB.getInstance(app).getAll(filtro, null, null, false);
        assertEquals(1, combinadas.size());
        assertEquals("m1", combinadas.get(0).getId());
        // An order column with no direction still returns rows.
        assertFalse(AsignacionManualDB.getInstance(app).getAll(null, "id", null, false).isEmpty());
    }
}
