/*
 * Uploads and then downloads data in the background while a network connection is present, and
 * while unsynced assignments remain it schedules itself again two minutes after stopping.
 * onStartCommand sets the shared syncing flag in ApplicationData, starts the task and calls
 * stopSelf at once. onDestroy therefore checks the database while the task may still be working,
 * and the task clears the flag when it ends.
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

import com.meltaria.nfc_tasks.database.AsignacionDB;

import retrofit.RetrofitError;

public class ServiceSync extends Service {

    /**
     * Request code of the PendingIntent used by the rescheduling alarm.
     */
    public static final int SERVICE_SYNC_ID = 9760;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("TAG", "SYNC");

        if(InternetUtils.checkInternetConnection(getBaseContext())){

            ApplicationData.setSyncing(getBaseContext(), true);

            new AsyncSync().execute();
        }

        stopSelf();

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        Log.i("TAG", "Re program service");

        // Any pending assignment, for example one whose upload failed earlier, arms a restart 1000
        // * 60 * 2 = 120,000 ms from now. When none remain, no alarm is set and syncing stops
        // until something else starts the service.
        if(AsignacionDB.getInstance(getApplicationContext()).getNoSyncAsignaciones().size() > 0) {
            AlarmManager alarmService = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

            // Setting an alarm with an equal PendingIntent replaces the earlier one, so repeated
            // stops keep a single pending restart.
            alarmService.set(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + (1000 * 60 * 2),
                    PendingIntent.getService(
                            this,
                            ServiceSync.SERVICE_SYNC_ID,
                            new Intent(ServiceSync.this, ServiceSync.class),
                            0
                    )
            );
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class AsyncSync extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {

            Log.i("TAG", "Sync in background");

            SyncUtil sync = new SyncUtil(getBaseContext());

            // A RetrofitError from sendData skips downloadData and is only logged, and the syncing
            // flag below is cleared in every case.
            try {
                sync.sendData();
                sync.downloadData();
            } catch (RetrofitError e) {
                e.printStackTrace();
            }
            ApplicationData.setSyncing(getBaseContext(), false);
            return null;
        }
    }
}
