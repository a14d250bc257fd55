/*
 * Keeps the app running as a started service and, on Android Oreo or later, promotes it to the
 * foreground on each start command with an ongoing notification that opens MainActivity when
 * tapped. On older versions it runs as a plain started service with no notification, and it cannot
 * be bound.
 */
package com.meltaria.nfc_tasks.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.meltaria.nfc_tasks.MainActivity;
import com.meltaria.nfc_tasks.R;

public class ServiceAppRun extends Service {

    @Override
    public void onCreate () {
        super.onCreate();
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Verify if the API above Oreo so we can create a notification

            // getNotification builds a NotificationChannel, which exists only from API 26, so it
            // must stay inside this check; the same id on every start means repeated starts keep
            // one notification.
            startForeground(446444, getNotification());
        }

        // The system recreates the service after killing it.
        return START_STICKY;
    }

    private Notification getNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        String channel_id = "channel_01";
        String channel_name = "GMV";
        // Creating the channel on every call adds no duplicates, because the system keeps a single
        // channel per id.
        NotificationChannel notificationChannel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_DEFAULT);

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(notificationChannel);

        Notification.Builder builder = new Notification.Builder(getApplicationContext(), channel_id );
        builder.setContentTitle("En ejecución");
        builder.setAutoCancel(false);
        builder.setSmallIcon(R.drawable.ic_launcher);
        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused on each
        // call with its extras refreshed, and tapping the notification opens MainActivity.
        builder.setContentIntent(PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be used through startService.
        return null;
    }

}
