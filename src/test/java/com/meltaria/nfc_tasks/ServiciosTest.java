package com.meltaria.nfc_tasks;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.firebase_gcm.MyFirebaseMessagingService;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.util.ApplicationData;
import com.meltaria.nfc_tasks.util.ServiceSync;
import com.meltaria.nfc_tasks.util.ServiceSyncPuntosChequeo;
import com.meltaria.nfc_tasks.util.SyncUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiciosTest extends PruebaApp {

    /**
     * The list is filled by the receiver as broadcasts arrive, so callers poll its size. The
     * receiver is never unregistered; it lives as long as the test's app.
     */
    private List<Intent> escuchar(String accion) {
        List<Intent> recibidos = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                recibidos.add(intent);
            }
        }, new IntentFilter(accion));
        return recibidos;
    }

    /**
     * Marks an assignment finished (state 5) and saves it with false. The tests count such a row
     * as unsent, through getNoSyncAsignaciones.
     */
    private Asignacion terminarSinEnviar(String id) {
        Asignacion a = AsignacionDB.getInstance(app).getAsignacion(id);
        a.setEstadoRegistro(5);
        AsignacionDB.getInstance(app).updateAsignacion(a, false);
        return a;
    }

    /**
     * Counts alarms held by Robolectric's AlarmManager shadow, which is where a service's
     * rescheduling shows up.
     */
    private int alarmas() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    @Test
    public void serviceSyncEnviaDescargaYSeReprogramaMientrasQuedenPendientes() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        // Two finished assignments go to the server. A third copy under id 999 is unknown to the
        // server, so one row stays pending and keeps the service rescheduling.
        terminarSinEnviar("101");
        Asignacion desconocida = terminarSinEnviar("102");
        desconocida.setId(999);
        AsignacionDB.getInstance(app).insertAsignacion(desconocida, false);
        // The new fecha_actualizacion makes the downloaded type count as changed, so its new name
        // is expected locally.
        servidor.tabla("tipos_novedades").get(0).getAsJsonObject().addProperty("fecha_actualizacion", "2099-01-01 00:00:00");
        servidor.tabla("tipos_novedades").get(0).getAsJsonObject().addProperty("nombre", "Ausente");
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        ServiceController<ServiceSync> servicio = Robolectric.buildService(ServiceSync.class).create().startCommand(0, 1);
        esperar(() -> !ApplicationData.isSyncing(app));
        assertEquals(5, servidor.tabla("asignaciones").get(0).getAsJsonObject().get("estado_registro").getAsInt());
        assertEquals(5, servidor.tabla("asignaciones").get(1).getAsJsonObject().get("estado_registro").getAsInt());
        assertEquals("Ausente", com.meltaria.nfc_tasks.database.TipoNovedadDB.getInstance(app).getAllTiposNovedades(1).get(0).getNombre());
        // The row left unsent is the copy with id 999.
        assertEquals(1, AsignacionDB.getInstance(app).getNoSyncAsignaciones().size());
        servicio.destroy();
        // Destroying the service with a row still pending is expected to leave exactly one alarm.
        assertEquals(1, alarmas());
    }

    @Test
    public void serviceSyncPuntosChequeoEnviaYAvisaSyncPuntos() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        terminarSinEnviar("101");
        List<Intent> avisos = escuchar(ServiceSyncPuntosChequeo.ACTION_BROADCAST);
        // ServiceSyncPuntosChequeo reports through ACTION_BROADCAST with a boolean "sync" extra:
        // true here after a successful upload, false later after a failed one.
        ServiceController<ServiceSyncPuntosChequeo> servicio = Robolectric.buildService(ServiceSyncPuntosChequeo.class).create().startCommand(0, 1);
        esperar(() -> !avisos.isEmpty());
        assertEquals(5, servidor.tabla("asignaciones").get(0).getAsJsonObject().get("estado_registro").getAsInt());
        assertTrue(AsignacionDB.getInstance(app).getNoSyncAsignaciones().isEmpty());
        assertTrue(avisos.get(0).getBooleanExtra("sync", false));
        assertFalse(ApplicationData.isSyncing(app));
        servicio.destroy();
        // With nothing pending, no alarm is left behind.
        assertEquals(0, alarmas());
        // With the server gone the upload fails, and receivers are told so.
        terminarSinEnviar("102");
        servidor.stop();
        // The service is started again on a fresh controller, and the test waits for a second
        // broadcast in the same list.
        Robolectric.buildService(ServiceSyncPuntosChequeo.class).create().startCommand(0, 1);
        esperar(() -> avisos.size() == 2);
        assertFalse(avisos.get(1).getBooleanExtra("sync", true));
    }

    @Test
    public void mensajePushConAsignacionLaGuardaNotificaYAbreMain() {
        sesionIniciada();
        // A new assignment is built by copying server row 1 and appending it, so it sits at index
        // 3. The later en_movil check reads that row.
        JsonObject nueva = servidor.tabla("asignaciones").get(1).getAsJsonObject().deepCopy();
        nueva.addProperty("id", 104);
        nueva.addProperty("asunto", "Urgente");
        servidor.tabla("asignaciones").add(nueva);
        // With this flag set the service is expected to open MainActivity after saving.
        ApplicationData.setOpenMain(app, true);
        List<Intent> avisos = escuchar("Notificacion");
        MyFirebaseMessagingService servicio = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        servicio.onMessageReceived(new RemoteMessage("servidor", Collections.singletonMap("asignacion", nueva.toString())));
        assertEquals("Urgente", AsignacionDB.getInstance(app).getAsignacion("104").getAsunto());
        // Notifications are looked up under the assignment id plus one: 105 for 104 here, 102 for
        // 101 in the next test.
        Notification notificacion = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(105);
        assertEquals("Nueva Asignación Urgente", shadowOf(notificacion).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Waits until no ids remain to report as on the device and a "Notificacion" broadcast has
        // arrived; only then is the server row expected to have en_movil set.
        esperar(() -> ApplicationData.getStrIdsAsignacionesSendEnMovil(app).isEmpty() && !avisos.isEmpty());
        assertTrue(servidor.tabla("asignaciones").get(3).getAsJsonObject().get("en_movil").getAsBoolean());
    }

    @Test
    public void mensajePushActualizaSoloLoEnviadoYSinAsignacionSoloAvisa() {
        sesionIniciada();
        // Assignment 102 is finished locally and unsent, so the change pushed for it must not
        // overwrite its subject, while 101 takes the pushed subject.
        assertTrue(new SyncUtil(app).downloadData());
        terminarSinEnviar("102");
        List<Intent> avisos = escuchar("Notificacion");
        MyFirebaseMessagingService servicio = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (String id : new String[]{"101", "102"}) {
            JsonObject cambio = servidor.tabla("asignaciones").get(id.equals("101") ? 0 : 1).getAsJsonObject().deepCopy();
            cambio.addProperty("asunto", "Cambiada");
            servicio.onMessageReceived(new RemoteMessage("servidor", Collections.singletonMap("asignacion", cambio.toString())));
        }
        assertEquals("Cambiada", AsignacionDB.getInstance(app).getAsignacion("101").getAsunto());
        assertEquals("Entrega de muestras", AsignacionDB.getInstance(app).getAsignacion("102").getAsunto());
        NotificationManager notificaciones = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Asignación Cambiada actualizada", shadowOf(shadowOf(notificaciones).getNotification(102)).getContentText().toString());
        // A message with no "asignacion" payload posts no further notification, leaving two in
        // all, yet still broadcasts, making three broadcasts in all.
        servicio.onMessageReceived(new RemoteMessage("servidor", Collections.emptyMap()));
        assertEquals(2, shadowOf(notificaciones).size());
        esperar(() -> avisos.size() == 3);
    }

    @Test
    public void sinHoraAutomaticaSeBloqueaLaPantallaHastaActivarla() {
        // With automatic time off, the screen's check shows a blocking dialog. Its positive button
        // opens the date settings. Turning the setting back on closes the dialog without opening
        // anything else.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        AsignacionesActivity activity = Robolectric.buildActivity(AsignacionesActivity.class).setup().get();
        esperar(() -> dialogoDe(activity) != null);
        AlertDialog dialogo = dialogoDe(activity);
        assertEquals("La fecha y/o zona horaria automática esta deshabilitada, debe habilitarlas para continuar.", shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        esperar(() -> !dialogo.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The dialog shown over this screen: screens of earlier tests are never paused, so their
     * timers show the same dialog over themselves.
     */
    private static AlertDialog dialogoDe(Activity activity) {
        // A dialog's context wraps the activity, so the wrapper's base context is compared by
        // identity. Gives null until such a dialog is showing.
        for (Dialog dialogo : ShadowAlertDialog.getShownDialogs()) {
            if (dialogo.isShowing() && ((ContextWrapper) dialogo.getContext()).getBaseContext() == activity) {
                return (AlertDialog) dialogo;
            }
        }
        return null;
    }
}
