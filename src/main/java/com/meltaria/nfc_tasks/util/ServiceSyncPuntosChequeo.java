/*
 * Uploads pending data in the background and reports the outcome to in-app receivers through a
 * local broadcast. When online, onStartCommand sets the shared syncing flag, runs the upload on
 * the thread pool executor and stops the service at once. The task clears the flag, and
 * onPostExecute then broadcasts ACTION_BROADCAST with a boolean "sync" extra. onDestroy sets a
 * two-minute alarm while unsynced assignments remain, so an unfinished upload is retried by
 * restarting this service.
 */
package com.meltaria.nfc_tasks.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltaria.nfc_tasks.database.AsignacionDB;

import retrofit.RetrofitError;

public class ServiceSyncPuntosChequeo extends Service {

    /**
     * Request code of the rescheduling alarm's PendingIntent, distinct from the 9760 used by
     * ServiceSync.
     */
    public static final int SERVICE_SYNC_ID = 9761;
    /**
     * Set in onCreate and fetched again in onPostExecute, and used only on the main thread.
     */
    private LocalBroadcastManager broadcaster;

    /**
     * Receivers register for this action to learn whether the upload succeeded.
     */
    public static final String ACTION_BROADCAST = "sync_puntos";

    @Override
    public void onCreate() {

        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("TAG", "SYNC");

        if(InternetUtils.checkInternetConnection(getBaseContext())){

            // The flag is set here and cleared by the task when the upload ends.
            ApplicationData.setSyncing(getBaseContext(), true);

            // THREAD_POOL_EXECUTOR runs this task in parallel instead of queueing it behind tasks
            // started with plain execute(), such as the one in ServiceSync, which share one serial
            // executor.
            new AsyncSync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        stopSelf();

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        Log.i("TAG", "Re program service");

        // One or more unsynced assignments arm a restart 120,000 ms (1000 * 60 * 2) from now, and
        // an equal PendingIntent replaces any earlier alarm.
        if(AsignacionDB.getInstance(getApplicationContext()).getNoSyncAsignaciones().size() > 0) {
            AlarmManager alarmService = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

            alarmService.set(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + (1000 * 60 * 2),
                    PendingIntent.getService(
                            this,
                            ServiceSyncPuntosChequeo.SERVICE_SYNC_ID,
                            new Intent(ServiceSyncPuntosChequeo.this, ServiceSyncPuntosChequeo.class),
                            0
                    )
            );
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class AsyncSync extends AsyncTask<Void, Void, Boolean>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) throws RetrofitError {

            Log.i("TAG", "Sync in background");

            // sendData's answer: false when an upload met a RetrofitError. Downloading is not
            // done here.
            Boolean sendBoolean = false;

            SyncUtil sync = new SyncUtil(getBaseContext());

            try {
                sendBoolean = sync.sendData();

            } catch (RetrofitError e) {
                e.printStackTrace();
            }
            ApplicationData.setSyncing(getBaseContext(), false);

            return sendBoolean;
        }

        @Override
        protected void onPostExecute(Boolean sincBoolean) {

            // Runs on the main thread with doInBackground's value, so an upload that threw a
            // RetrofitError reaches receivers as sync=false.
            broadcaster = LocalBroadcastManager.getInstance(ServiceSyncPuntosChequeo.this);

            Intent intent = new Intent(ACTION_BROADCAST);
            // The extra tells receivers whether the upload went through.
            intent.putExtra("sync", sincBoolean);

            broadcaster.sendBroadcast(intent);
        }

    }
}
