/*
 * Handles incoming Firebase push messages. Each message may wake the screen and is parsed for an
 * "asignacion" JSON payload. A parsed assignment is inserted or updated in AsignacionDB, its id is
 * appended to a stored list, a send task is started, a notification is posted, and MainActivity is
 * brought up if it is marked open. Every message, parsed or not, ends with a local "Notificacion"
 * broadcast of type sync so listening components can refresh.
 */
package com.meltaria.nfc_tasks.firebase_gcm;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltaria.nfc_tasks.MainActivity;
import com.meltaria.nfc_tasks.asynctasks.AsyncTaskSendAsignacionEnMovil;
import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.util.ApplicationData;
import com.meltaria.nfc_tasks.util.NotificacionAsignacion;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private LocalBroadcastManager broadcaster;


    @Override
    public void onCreate() {
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "*************From: " + remoteMessage.getFrom());

        try {
            // Only when the screen is off, the screen and CPU are woken with locks that release
            // themselves after 10000 ms, so no explicit release is needed.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isScreenOn()) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                wl.acquire(10000);
                PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                wl_cpu.acquire(10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();

        Asignacion asignacion = null;
        try {
            // A missing key or malformed JSON leaves asignacion null, so nothing is saved.
            asignacion = gson.fromJson(remoteMessage.getData().get("asignacion"), Asignacion.class);

        } catch (Exception e) {
        }

        if (asignacion != null) {
            guardarAsignacion(asignacion);
        }

        // Sent for every message, including ones with no usable assignment.
        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
        Intent intent = new Intent("Notificacion");
        intent.putExtra("type", "sync");
        broadcaster.sendBroadcast(intent);
    }

    private void guardarAsignacion(Asignacion asignacion) {
        String msg = "";
        AsignacionDB asignacionDB = AsignacionDB.getInstance(getApplicationContext());
        // An existing assignment is overwritten only when inServer returns true. The notification
        // text says "actualizada" either way.
        if (asignacionDB.getAsignacion(String.valueOf(asignacion.getId())) != null) {
            if(asignacionDB.inServer(asignacion.getId())){
                asignacionDB.updateAsignacion(asignacion, true);
            }
            msg = "Asignación " + asignacion.getAsunto() + " actualizada";
        } else {
            asignacionDB.insertAsignacion(asignacion, true);
            msg = "Nueva Asignación " + asignacion.getAsunto();
        }
        // The stored ids form a comma-separated list: "" plus id 42 gives "42", and then id 57
        // gives "42,57". An id is appended even if it is already present.
        String ids = ApplicationData.getStrIdsAsignacionesSendEnMovil(getApplicationContext());
        if(ids.isEmpty()){
            ids = String.valueOf(asignacion.getId());
        }else{
            ids = ids+","+ asignacion.getId();
        }
        ApplicationData.setStrIdsAsignacionesSendEnMovil(getApplicationContext(), ids);
        // Started only after the updated id list has been stored.
        new AsyncTaskSendAsignacionEnMovil(getApplicationContext()).execute();
        NotificacionAsignacion notificacionAsignacion = new NotificacionAsignacion(getApplicationContext());
        notificacionAsignacion.crear(msg, asignacion.getId());
        if (ApplicationData.isOpenMain(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
