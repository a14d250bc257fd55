/*
 * Exercises the main screen and the day's assignment list with a logged-in session whose data
 * comes from the shared server. abrirMain marks the session, optionally swaps in another user,
 * downloads with SyncUtil and builds MainActivity. lista forces the RecyclerView to lay out so its
 * rows exist, and textoDeFila reads a row's name. asignacionDeHoy writes extra assignments dated
 * today straight into the local database. The tests check ordering, token registration, services,
 * background work, swipe refresh, the guarded exit and row rebinding.
 */
package com.meltaria.nfc_tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.util.AppUtils;
import com.meltaria.nfc_tasks.util.ApplicationData;
import com.meltaria.nfc_tasks.util.ServiceAppRun;
import com.meltaria.nfc_tasks.util.SyncUtil;
import com.meltaria.nfc_tasks.util.WorkerVerificacionAppRun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends PruebaApp {

    private MainActivity abrirMain(int usuario, String email) {
        sesionIniciada();
        // User 7 is the one the session already holds. Any other number replaces the stored user
        // and username before the download, so the server answers for that user instead.
        if (usuario != 7) {
            ApplicationData.setUserData(app, new com.meltaria.nfc_tasks.modelo.MyUser("Luis Gómez", usuario, "", "Camillero", 1, "", 2, 1));
            ApplicationData.setUsername(app, email);
        }
        // The download must succeed before the activity is built, so the screen reads filled
        // tables.
        assertTrue(new SyncUtil(app).downloadData());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView lista(android.app.Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.rvGrupoAsignaciones);
        // measure(0, 0) passes UNSPECIFIED specs. The layout to 1000 by 5000 pixels then places
        // the rows, so findViewHolderForAdapterPosition returns holders instead of null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    private String textoDeFila(RecyclerView rv, int posicion) {
        // Throws a NullPointerException if the position was not laid out, because the holder
        // lookup then returns null.
        return ((TextView) rv.findViewHolderForAdapterPosition(posicion).itemView.findViewById(R.id.tvNombre)).getText().toString();
    }

    private String asignacionDeHoy(long id, int estado, String hora) {
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        Asignacion a = new Asignacion(id, "Paciente " + id, "1", "Tarea " + id, "", hoy + " " + hora, "7", 1, "Traslado", "", "", estado, "");
        // The check points are copied from downloaded assignment 101, so downloadData must have
        // run first. The new list means the new assignment does not hold the list object that
        // getPuntosChequeo returned.
        a.setPuntosChequeo(new ArrayList<>(AsignacionDB.getInstance(app).getAsignacion("101").getPuntosChequeo()));
        AsignacionDB.getInstance(app).insertAsignacion(a, true);
        // The returned subject is the prefix the row name is compared against in the order checks.
        return "Tarea " + id;
    }

    @Test
    public void pantallaPrincipalListaLasAsignacionesRegistraElTokenYArrancaServicios() {
        // 101 is a downloaded assignment and 999 is not. After startup, the test expects 101 to be
        // reported and dropped from this list, leaving only 999.
        ApplicationData.setStrIdsAsignacionesSendEnMovil(app, "101,999");
        MainActivity activity = abrirMain(7, "ana@clinica.co");
        RecyclerView rv = lista(activity);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Oldest first: 102 is at 07:00, 101 at 08:00.
        assertTrue(textoDeFila(rv, 0).startsWith("Entrega de muestras"));
        assertTrue(textoDeFila(rv, 1).startsWith("Traslado a rayos X"));
        assertEquals("Ana Pérez", ((TextView) activity.findViewById(R.id.tvUsuario)).getText().toString());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), ((TextView) activity.findViewById(R.id.tvDiaNumero)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabCrearAsignacion).getVisibility());
        // The token registration and the report finish in the background, so the test waits until
        // all three results are present together.
        esperar(() -> servidor.tabla("tokens").size() == 1 && ApplicationData.getStrIdsAsignacionesSendEnMovil(app).equals("999")
                && !app.getSharedPreferences("USER-GCM", 0).getString("registration_id", "").isEmpty());
        JsonObject token = servidor.tabla("tokens").get(0).getAsJsonObject();
        assertEquals("7", token.get("usuario_id").getAsString());
        assertEquals(token.get("gcm_token").getAsString(), app.getSharedPreferences("USER-GCM", 0).getString("registration_id", ""));
        assertTrue(servidor.tabla("asignaciones").get(0).getAsJsonObject().get("en_movil").getAsBoolean());
        assertEquals(ServiceAppRun.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Startup leaves ServiceAppRun as the next started service and exactly one alarm
        // scheduled.
        assertEquals(1, shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms().size());

        // Going by the time order above, row 1 is assignment 101. Clicking it opens its check
        // points, with the assignment passed as the ASIGNACION extra.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.liAsignacion).performClick();
        Intent abierta = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuntosChequeoActivity.class.getName(), abierta.getComponent().getClassName());
        assertEquals(101, ((Asignacion) abierta.getSerializableExtra("ASIGNACION")).getId());
        activity.findViewById(R.id.imgListaActividades).performClick();
        assertEquals(AsignacionesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laVerificacionPeriodicaSeProgramaUnaVezYCorre() throws Exception {
        abrirMain(7, "ana@clinica.co");
        // A second MainActivity is created on purpose. The unique work named after the worker
        // class must still have a single entry, which is ENQUEUED once its log line appears.
        Robolectric.buildActivity(MainActivity.class).setup();
        esperar(() -> ShadowLog.getLogsForTag(WorkerVerificacionAppRun.class.getSimpleName()).size() > 0);
        List<WorkInfo> trabajos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(WorkerVerificacionAppRun.class.getSimpleName()).get();
        assertEquals(1, trabajos.size());
        assertEquals(WorkInfo.State.ENQUEUED, trabajos.get(0).getState());
    }

    @Test
    public void sinPermiso17NoSeMuestraElBotonDeCrear() {
        MainActivity activity = abrirMain(8, "luis@clinica.co");
        // User 8 gets one assignment from the server, and the create button is GONE.
        assertEquals(1, lista(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.fabCrearAsignacion).getVisibility());
    }

    @Test
    public void deslizarSincronizaYRecargaLaLista() throws Exception {
        MainActivity activity = abrirMain(7, "ana@clinica.co");
        // This copy of server row 1 has id 103 and a 2099 update date, later than any date already
        // stored, so the refresh is expected to bring it in.
        JsonObject nueva = servidor.tabla("asignaciones").get(1).getAsJsonObject().deepCopy();
        nueva.addProperty("id", 103);
        nueva.addProperty("asunto", "Nueva tarea");
        nueva.addProperty("fecha_actualizacion", "2099-01-01 00:00:00");
        servidor.tabla("asignaciones").add(nueva);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshActividades);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling the
        // listener directly replaces the pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first, so the wait below ends only once the activity clears it;
        // otherwise the condition would already hold.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        esperar(() -> !swipe.isRefreshing());
        // Three rows: the two downloaded assignments plus 103.
        assertEquals(3, lista(activity).getAdapter().getItemCount());
    }

    @Test
    public void salirConAsignacionesSinTerminarSeNiega() {
        MainActivity activity = abrirMain(7, "ana@clinica.co");
        // The downloaded assignments are still unfinished, so exiting is refused with a dialog and
        // the session stays open.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemSalir));
        assertEquals("Asignaciones pendientes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(ApplicationData.isLogged(app));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void salirConDatosSinEnviarSincronizaYLuegoCierraSesion() {
        MainActivity activity = abrirMain(7, "ana@clinica.co");
        for (Asignacion a : AsignacionDB.getInstance(app).getAsignaciones(4)) {
            // Each assignment from getAsignaciones(4) is saved locally with estado_registro 5.
            // After the exit, the test expects none left unsynced and the server's first row to
            // hold 5.
            a.setEstadoRegistro(5);
            AsignacionDB.getInstance(app).updateAsignacion(a, false);
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemSalir));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sincronización pendiente", shadowOf(dialogo).getTitle().toString());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ApplicationData.isLogged(app));
        assertTrue(AsignacionDB.getInstance(app).getNoSyncAsignaciones().isEmpty());
        assertEquals(5, servidor.tabla("asignaciones").get(0).getAsJsonObject().get("estado_registro").getAsInt());
    }

    @Test
    public void salirSinPendientesCierraSesion() {
        sesionIniciada();
        // Nothing is downloaded here, so there are no assignments and the exit completes at once
        // without a dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemSalir));
        assertTrue(activity.isFinishing());
        assertFalse(ApplicationData.isLogged(app));
        // Logging out resets the assignments update date to 2010-01-01 00:00:00 and stops
        // ServiceAppRun.
        assertEquals("2010-01-01 00:00:00", ApplicationData.getFechaActualizacionAsignaciones(app));
        assertEquals(ServiceAppRun.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void asignacionesDelDiaSinEstados1a3OrdenadasPorHora() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        // Trace: 301 has state 4 at 15:00, 302 state 5 at 06:30, 303 state 2 at 07:00, and 304
        // state 4 at 18:00. The test expects three rows, with 302 first and 301 second.
        String tarde = asignacionDeHoy(301, 4, "15:00:00");
        String temprano = asignacionDeHoy(302, 5, "06:30:00");
        asignacionDeHoy(303, 2, "07:00:00");
        asignacionDeHoy(304, 4, "18:00:00");
        Asignacion sinPuntos = AsignacionDB.getInstance(app).getAsignacion("304");
        // Assignment 304 is saved again without check points, which makes it the row with no
        // route.
        sinPuntos.setPuntosChequeo(new ArrayList<>());
        AsignacionDB.getInstance(app).updateAsignacion(sinPuntos, true);
        AsignacionesActivity activity = Robolectric.buildActivity(AsignacionesActivity.class).setup().get();
        RecyclerView rv = lista(activity);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(temprano, textoDeFila(rv, 0).substring(0, temprano.length()));
        assertEquals(tarde, textoDeFila(rv, 1).substring(0, tarde.length()));
        // The row of a route reused for the one without points keeps none of the route's texts.
        RecyclerView.ViewHolder fila = rv.findViewHolderForAdapterPosition(0);
        assertFalse(((TextView) fila.itemView.findViewById(R.id.tvInicioAsignacion)).getText().toString().isEmpty());
        // Rebinding the position 0 holder to position 2, the assignment without points, must clear
        // the start and duration texts it had shown.
        rv.getAdapter().bindViewHolder(fila, 2);
        assertEquals("", ((TextView) fila.itemView.findViewById(R.id.tvInicioAsignacion)).getText().toString());
        assertEquals("", ((TextView) fila.itemView.findViewById(R.id.tvDuracionAprox)).getText().toString());
        // Binding back to position 0 restores assignment 302, so the click opens 302.
        rv.getAdapter().bindViewHolder(fila, 0);
        fila.itemView.findViewById(R.id.liAsignacion).performClick();
        assertEquals(302, ((Asignacion) shadowOf(activity).getNextStartedActivity().getSerializableExtra("ASIGNACION")).getId());
    }
}
