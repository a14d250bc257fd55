package com.meltaria.nfc_tasks;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.meltaria.nfc_tasks.database.AsignacionManualDB;
import com.meltaria.nfc_tasks.database.GrupoAsignacionManualDB;
import com.meltaria.nfc_tasks.database.LogsDB;
import com.meltaria.nfc_tasks.database.NovedadDB;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.CampoExtra;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionManual;
import com.meltaria.nfc_tasks.modelo.Novedad;
import com.meltaria.nfc_tasks.util.SyncUtil;
import com.meltaria.nfc_tasks.util.mocks.AsignacionesMock;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AsignacionesManualesTest extends PruebaApp {

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Chooses cantidad tasks of the type at that position in the dialog of btnSeleccionarTipos.
     */
    private NuevaAsignacionManualActivity nueva(Intent intent, int posicionTipo, int cantidad) {
        NuevaAsignacionManualActivity activity = Robolectric.buildActivity(NuevaAsignacionManualActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnSeleccionarTipos).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        View fila = ((LinearLayout) dialogo.findViewById(R.id.liTiposAsignacionesManuales)).getChildAt(posicionTipo);
        for (int i = 0; i < cantidad; i++) {
            fila.findViewById(R.id.up).performClick();
        }
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return activity;
    }

    private List<View> campos(View raiz, String etiqueta) {
        List<View> encontrados = new ArrayList<>();
        if (raiz instanceof ViewGroup) {
            TextView tv = raiz.findViewById(R.id.tvEtiqueta);
            if (tv != null && tv.getParent() == raiz && tv.getText().toString().startsWith(etiqueta)) {
                encontrados.add(raiz);
            } else {
                for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                    encontrados.addAll(campos(((ViewGroup) raiz).getChildAt(i), etiqueta));
                }
            }
        }
        return encontrados;
    }

    private void llenar(Activity activity, String etiqueta, String valor) {
        for (View campo : campos(activity.findViewById(R.id.liAsignacionesManuales), etiqueta)) {
            ((EditText) campo.findViewById(R.id.etValor)).setText(valor);
        }
    }

    private List<AsignacionManual> tareas(String idGrupo) {
        HashMap<String, String> filtro = new HashMap<>();
        filtro.put("idGrupoAsignacionManual", idGrupo);
        return AsignacionManualDB.getInstance(app).getAll(filtro, "id", "asc", false);
    }

    private String grupoNuevo(int posicionTipo, int cantidad) {
        int grupos = GrupoAsignacionManualDB.getInstance(app).getAll(null, null, null, false).size();
        NuevaAsignacionManualActivity activity = nueva(new Intent(), posicionTipo, cantidad);
        llenar(activity, "Nombre paciente", "Carlos Ruiz");
        llenar(activity, "Medicamento", "Acetaminofén");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemGuardar));
        assertTrue(activity.isFinishing());
        return GrupoAsignacionManualDB.getInstance(app).getAll(null, null, null, false).get(grupos).getId();
    }

    private ActivityController<GestionAsignacionesManualesActivity> gestionar(String idGrupo) {
        AsignacionesMock.generarDatos();
        Intent intent = new Intent(app, GestionAsignacionesManualesActivity.class).putExtra("idGrupo", idGrupo);
        return Robolectric.buildActivity(GestionAsignacionesManualesActivity.class, intent).setup();
    }

    private void marcarTodas(Activity activity) {
        ViewGroup lista = activity.findViewById(R.id.liAsignacionesManuales);
        for (int i = 0; i < lista.getChildCount(); i++) {
            ((CheckBox) lista.getChildAt(i).findViewById(R.id.cbSeleccion)).setChecked(true);
        }
    }

    /**
     * Waits until every task of the group has that many points and that state, and the screen is
     * redrawn.
     */
    private void esperarTareas(GestionAsignacionesManualesActivity activity, String idGrupo, int puntos, int estado) {
        esperar(() -> {
            for (AsignacionManual a : tareas(idGrupo)) {
                if (a.getPuntosChequeo().size() != puntos || a.getEstadoRegistro() != estado) return false;
            }
            return activity.findViewById(R.id.progress_wheel).getVisibility() == View.GONE;
        });
    }

    @Test
    public void crearYEditarUnGrupoDeTareas() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        String idGrupo = grupoNuevo(0, 2);
        List<AsignacionManual> guardadas = tareas(idGrupo);
        assertEquals(2, guardadas.size());
        for (AsignacionManual a : guardadas) {
            assertEquals(4, a.getEstadoRegistro());
            assertEquals("Traslado paciente", a.getNombreTipoAsignacionManual());
            assertEquals("Carlos Ruiz", a.getCamposExtras().get(0).getValor());
            assertFalse(AsignacionManualDB.getInstance(app).inServer(a.getId()));
        }
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        Intent editar = new Intent().putExtra("idGrupoAsignacionManual", idGrupo);
        NuevaAsignacionManualActivity activity = Robolectric.buildActivity(NuevaAsignacionManualActivity.class, editar).setup().get();
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.liAsignacionesManuales)).getChildCount());
        activity.findViewById(R.id.btnSeleccionarTipos).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("2", ((EditText) dialogo.findViewById(R.id.etCantidad)).getText().toString());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        llenar(activity, "Cama", "12");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemGuardar));
        List<AsignacionManual> editadas = tareas(idGrupo);
        assertEquals(guardadas.get(0).getId(), editadas.get(0).getId());
        assertEquals(guardadas.get(1).getId(), editadas.get(1).getId());
        assertEquals("Carlos Ruiz", editadas.get(1).getCamposExtras().get(0).getValor());
        assertEquals("12", editadas.get(1).getCamposExtras().get(1).getValor());
        assertEquals(1, GrupoAsignacionManualDB.getInstance(app).getAll(null, null, null, false).size());
    }

    @Test
    public void bajarLaCantidadDeUnTipoDaDeBajaLaTareaQueSobraYSubirlaLaVuelveAActivar() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        String idGrupo = grupoNuevo(0, 2);
        Intent editar = new Intent().putExtra("idGrupoAsignacionManual", idGrupo);
        NuevaAsignacionManualActivity activity = Robolectric.buildActivity(NuevaAsignacionManualActivity.class, editar).setup().get();
        activity.findViewById(R.id.btnSeleccionarTipos).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogo.findViewById(R.id.bottom).performClick();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.liAsignacionesManuales)).getChildCount());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemGuardar));

        List<Integer> estados = new ArrayList<>();
        for (AsignacionManual a : tareas(idGrupo)) {
            estados.add(a.getEstadoRegistro());
            assertEquals("Carlos Ruiz", a.getCamposExtras().get(0).getValor());
        }
        Collections.sort(estados);
        assertEquals(Arrays.asList(3, 4), estados);
        assertEquals(1, ((ViewGroup) gestionar(idGrupo).get().findViewById(R.id.liAsignacionesManuales)).getChildCount());
        assertTrue(new SyncUtil(app).sendData());
        estados.clear();
        for (com.google.gson.JsonElement e : servidor.tabla("asignaciones_manuales")) {
            estados.add(e.getAsJsonObject().get("estado_registro").getAsInt());
        }
        Collections.sort(estados);
        assertEquals(Arrays.asList(3, 4), estados);

        activity = nueva(editar, 0, 1);
        llenar(activity, "Cama", "7");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemGuardar));
        for (AsignacionManual a : tareas(idGrupo)) {
            assertEquals(4, a.getEstadoRegistro());
            assertEquals("7", a.getCamposExtras().get(1).getValor());
        }
        assertEquals(2, ((ViewGroup) gestionar(idGrupo).get().findViewById(R.id.liAsignacionesManuales)).getChildCount());
    }

    @Test
    public void sinTiposOSinCampoObligatorioNoSeGuarda() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        NuevaAsignacionManualActivity activity = nueva(new Intent(), 0, 0);
        assertEquals("Debes al menos agregar un tipo de asignación", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemGuardar));
        assertEquals("Debes al menos agregar una asignación", ShadowToast.getTextOfLatestToast());
        activity = nueva(new Intent(), 1, 1);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemGuardar));
        assertEquals("Campo Medicamento es obligatorio", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(GrupoAsignacionManualDB.getInstance(app).getAll(null, null, null, false).isEmpty());
    }

    @Test
    public void lecturasAbrenYCierranLasTareasMarcadasYSeEnvian() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        String idGrupo = grupoNuevo(0, 2);
        ActivityController<GestionAsignacionesManualesActivity> controller = gestionar(idGrupo);
        GestionAsignacionesManualesActivity activity = controller.get();
        marcarTodas(activity);
        controller.newIntent(PuntosChequeoActivityTest.lecturaNfc("CMI-0001"));
        esperarTareas(activity, idGrupo, 1, 4);
        for (AsignacionManual a : tareas(idGrupo)) {
            assertEquals("CMI-0001", a.getPuntosChequeo().get(0).getTag());
        }
        llenar(activity, "Cama", "12");
        marcarTodas(activity);
        PuntosChequeoActivityTest.lecturaQr(activity, "CMI-0002");
        esperarTareas(activity, idGrupo, 2, 5);
        TextView titulo = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Tareas finalizadas", titulo.getText().toString());

        assertTrue(new SyncUtil(app).sendData());
        assertEquals(idGrupo, servidor.tabla("grupos_asignacion_manual").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(2, servidor.tabla("asignaciones_manuales").size());
        for (com.google.gson.JsonElement e : servidor.tabla("asignaciones_manuales")) {
            JsonObject tarea = e.getAsJsonObject();
            assertEquals(5, tarea.get("estado_registro").getAsInt());
            assertEquals(2, tarea.getAsJsonArray("puntos_chequeo").size());
            assertEquals("CMI-0002", tarea.getAsJsonArray("puntos_chequeo").get(1).getAsJsonObject().get("tag").getAsString());
            assertEquals("12", tarea.getAsJsonArray("campos_extras").get(1).getAsJsonObject().get("valor").getAsString());
        }
    }

    @Test
    public void lecturasQueNoSePuedenAplicarNoCambianLasTareas() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        String idGrupo = grupoNuevo(1, 1);
        // A task of a type that allows PUNTO joins the group.
        NuevaAsignacionManualActivity editar = nueva(new Intent().putExtra("idGrupoAsignacionManual", idGrupo), 0, 1);
        llenar(editar, "Nombre paciente", "Carlos Ruiz");
        editar.onOptionsItemSelected(new RoboMenuItem(R.id.itemGuardar));
        ActivityController<GestionAsignacionesManualesActivity> controller = gestionar(idGrupo);
        GestionAsignacionesManualesActivity activity = controller.get();
        activity.findViewById(R.id.tvSugerencia).performClick();
        assertEquals("Debes seleccionar al menos una tarea", ShadowToast.getTextOfLatestToast());
        marcarTodas(activity);
        controller.newIntent(PuntosChequeoActivityTest.lecturaNfc("CMI-0099"));
        assertEquals("Punto con tag CMI-0099 no encontrado", ShadowToast.getTextOfLatestToast());
        controller.newIntent(PuntosChequeoActivityTest.lecturaNfc("CMI-0001"));
        esperar(() -> activity.findViewById(R.id.progress_wheel).getVisibility() == View.GONE && tarea(idGrupo, "Traslado paciente").getPuntosChequeo().size() == 1);
        assertEquals("Tarea manual Entrega medicamentos no tiene permisos para marcar punto Entrada urgencias de tipo PUNTO", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tarea(idGrupo, "Entrega medicamentos").getPuntosChequeo().size());
        // The task saved beside the denied one is redrawn with its point.
        ViewGroup lista = activity.findViewById(R.id.liAsignacionesManuales);
        for (int i = 0; i < lista.getChildCount(); i++) {
            TextView punto = lista.getChildAt(i).findViewById(R.id.tvNombrePunto1);
            boolean traslado = ((TextView) lista.getChildAt(i).findViewById(R.id.tvTitulo)).getText().toString().contains("Traslado paciente");
            assertEquals(traslado, punto.isShown());
        }
    }

    private AsignacionManual tarea(String idGrupo, String tipo) {
        for (AsignacionManual a : tareas(idGrupo)) {
            if (a.getNombreTipoAsignacionManual().equals(tipo)) return a;
        }
        return null;
    }

    @Test
    public void enGestionCadaTareaGuardaSusPropiosCampos() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        String idGrupo = grupoNuevo(0, 2);
        List<AsignacionManual> guardadas = tareas(idGrupo);
        // The first task has no name, and the second one's fields carry the same ids.
        guardadas.get(0).getCamposExtras().get(0).setValor("");
        for (int i = 0; i < 3; i++) {
            guardadas.get(1).getCamposExtras().get(i).setId(guardadas.get(0).getCamposExtras().get(i).getId());
        }
        AsignacionManualDB.getInstance(app).updateLista(guardadas, false);
        ActivityController<GestionAsignacionesManualesActivity> controller = gestionar(idGrupo);
        List<String> nombres = new ArrayList<>();
        for (View campo : campos(controller.get().findViewById(R.id.liAsignacionesManuales), "Nombre paciente")) {
            nombres.add(((EditText) campo.findViewById(R.id.etValor)).getText().toString());
        }
        Collections.sort(nombres);
        assertEquals(Arrays.asList("", "Carlos Ruiz"), nombres);
        marcarTodas(controller.get());
        controller.newIntent(PuntosChequeoActivityTest.lecturaNfc("CMI-0001"));
        esperarTareas(controller.get(), idGrupo, 1, 4);
        assertEquals("", tareas(idGrupo).get(0).getCamposExtras().get(0).getValor());
        assertEquals("Carlos Ruiz", tareas(idGrupo).get(1).getCamposExtras().get(0).getValor());
    }

    @Test
    public void cerrarPideLosCamposObligatoriosYGuardaLoEscritoDespues() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        String idGrupo = grupoNuevo(0, 1);
        ActivityController<GestionAsignacionesManualesActivity> controller = gestionar(idGrupo);
        marcarTodas(controller.get());
        controller.newIntent(PuntosChequeoActivityTest.lecturaNfc("CMI-0016"));
        esperarTareas(controller.get(), idGrupo, 1, 4);
        marcarTodas(controller.get());
        controller.newIntent(PuntosChequeoActivityTest.lecturaNfc("CMI-0016"));
        esperar(() -> controller.get().findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        assertEquals("Para poder finalizar la tarea Traslado paciente debes completar los campos obligatorios", ShadowToast.getTextOfLatestToast());
        assertEquals(1, tareas(idGrupo).get(0).getPuntosChequeo().size());
        assertEquals("fallo_check_asignacion", LogsDB.getInstance(app).getAll(null, null, null).get(LogsDB.getInstance(app).getAll(null, null, null).size() - 1).getAccion());
        // Typed while the task stays ticked: the next read closes it with that value.
        llenar(controller.get(), "Cama", "12");
        controller.newIntent(PuntosChequeoActivityTest.lecturaNfc("CMI-0016"));
        esperarTareas(controller.get(), idGrupo, 2, 5);
        assertEquals("12", tareas(idGrupo).get(0).getCamposExtras().get(1).getValor());
        assertTrue(new SyncUtil(app).sendData());
        assertEquals("12", servidor.tabla("asignaciones_manuales").get(0).getAsJsonObject().getAsJsonArray("campos_extras").get(1).getAsJsonObject().get("valor").getAsString());
    }

    @Test
    public void novedadDeUnaTareaSeGuardaUnaVez() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        String idGrupo = grupoNuevo(1, 1);
        // An assignment's novedad, already sent, under the same id: saving the task's leaves it.
        String idTarea = tareas(idGrupo).get(0).getId();
        NovedadDB.getInstance(app).insertNovedad(new Novedad(1, "Paciente en ayunas", "7", 1, "2026-12-01 08:06:00", idTarea, 0), true);
        GestionAsignacionesManualesActivity activity = gestionar(idGrupo).get();
        for (String texto : new String[]{"Faltó un medicamento", "Faltaron dos medicamentos"}) {
            ((ViewGroup) activity.findViewById(R.id.liAsignacionesManuales)).getChildAt(0).findViewById(R.id.ivNovedad).performClick();
            AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialogo.findViewById(R.id.edObservaciones)).setText(texto);
            dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals(2, NovedadDB.getInstance(app).getAllNovedades().size());
        assertEquals("Faltaron dos medicamentos", NovedadDB.getInstance(app).getNovedad(idTarea, 1).getObservacion());
        assertEquals("Paciente en ayunas", NovedadDB.getInstance(app).getNovedad(idTarea, 0).getObservacion());
        assertTrue(new SyncUtil(app).sendData());
        assertEquals("1", servidor.tabla("novedades").get(0).getAsJsonObject().get("asignacion_manual").getAsString());
    }

    @Test
    public void firmaDibujadaVuelveASuCampoYSeSubeAlServidor() throws Exception {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        NuevaAsignacionManualActivity activity = nueva(new Intent(), 0, 1);
        llenar(activity, "Nombre paciente", "Carlos Ruiz");
        View campoFirma = campos(activity.findViewById(R.id.liAsignacionesManuales), "Firma de quien recibe").get(0);
        campoFirma.findViewById(R.id.btnFirmar).performClick();
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignatureScreen.class.getName(), pedido.getComponent().getClassName());

        SignatureScreen firma = Robolectric.buildActivity(SignatureScreen.class, pedido).setup().get();
        idle();
        View lienzo = ((ViewGroup) ((ViewGroup) firma.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        lienzo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lienzo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        lienzo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 60, 0));
        ViewGroup botones = (ViewGroup) ((ViewGroup) ((ViewGroup) firma.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        botones.getChildAt(1).performClick();
        assertTrue(firma.isFinishing());
        Intent resultado = shadowOf(firma).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(firma).getResultCode());
        File imagen = firma.getFileStreamPath(resultado.getStringExtra("IMAGE_PATH"));
        assertTrue(imagen.length() > 0);

        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, resultado);
        assertEquals(View.VISIBLE, campoFirma.findViewById(R.id.btnVer).getVisibility());
        campoFirma.findViewById(R.id.btnVer).performClick();
        ImageView vista = (ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertNotNull(vista.getDrawable());
        campoFirma.findViewById(R.id.btnBorrar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, campoFirma.findViewById(R.id.btnFirmar).getVisibility());
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, resultado);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemGuardar));

        CampoExtra guardado = AsignacionManualDB.getInstance(app).getAll(null, null, null, false).get(0).getCamposExtras().get(2);
        assertEquals(resultado.getStringExtra("IMAGE_PATH"), guardado.getValor());
        assertTrue(new SyncUtil(app).sendData());
        JsonObject subida = servidor.tabla("imagenes").get(0).getAsJsonObject();
        assertEquals("FIRMA_CAMPO_EXTRA", subida.get("tipo").getAsString());
        assertEquals(guardado.getId(), subida.get("id").getAsString());
        assertArrayEquals(Files.readAllBytes(imagen.toPath()), Files.readAllBytes(new File(servidor.getUploads(), subida.get("imagen").getAsString()).toPath()));

        assertTrue(new SyncUtil(app).downloadData());
        List<AsignacionManual> bajadas = AsignacionManualDB.getInstance(app).getAll(null, null, null, false);
        String url = bajadas.get(0).getCamposExtras().get(2).getValor();
        assertTrue(url.startsWith("http://") && url.endsWith("/uploads/" + subida.get("imagen").getAsString()));
        Intent editar = new Intent().putExtra("idGrupoAsignacionManual", bajadas.get(0).getIdGrupoAsignacionManual());
        NuevaAsignacionManualActivity otra = Robolectric.buildActivity(NuevaAsignacionManualActivity.class, editar).setup().get();
        campos(otra.findViewById(R.id.liAsignacionesManuales), "Firma de quien recibe").get(0).findViewById(R.id.btnVer).performClick();
        ImageView remota = (ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        esperar(() -> remota.getDrawable() != null);
        assertEquals(vista.getDrawable().getIntrinsicWidth(), remota.getDrawable().getIntrinsicWidth());
        // Sent again, the task carries the url and nothing is uploaded twice.
        AsignacionManualDB.getInstance(app).updateLista(bajadas, false);
        assertTrue(new SyncUtil(app).sendData());
        assertEquals(1, servidor.tabla("imagenes").size());
    }
}
