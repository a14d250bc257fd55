/*
 * Shows a notification about an assignment that opens MainActivity when tapped. crear picks the
 * text: a message containing the substring error gets a fixed sync-error title and text, and any
 * other message is shown as is under a fixed title. On Android O and later the notification is
 * attached to a high-importance channel created on each call.
 */
package com.meltaria.nfc_tasks.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.meltaria.nfc_tasks.MainActivity;
import com.meltaria.nfc_tasks.R;

public class NotificacionAsignacion {

    private Context mContext;
    final int NUM_NOTIFICACION_APP=1;

    public NotificacionAsignacion(Context mContext){
        this.mContext = mContext;
    }

    public void crear(String mensaje, long idAsignacion) {
        // contains is case-sensitive, so a message with Error or ERROR takes the normal branch.
        if(mensaje.contains("error")) {
            establecerNotificacionDeAplicacion("Error al sincronizar", "Actualizar datos", idAsignacion);
        }else{
            establecerNotificacionDeAplicacion("Asignación", mensaje, idAsignacion);
        }
    }

    private void establecerNotificacionDeAplicacion(String titulo, String mensaje, long idRuta) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(titulo);
        mBuilder.setContentText(mensaje);
        // The first value is the delay before vibrating; after it, on and off times alternate, all
        // in milliseconds.
        mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1200});
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setAutoCancel(true);
        mBuilder.setTicker("NFC");
        mBuilder.setOngoing(false);
        Intent myIntent = new Intent(mContext, MainActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                mContext,
                0,
                myIntent,
                0
        );
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager mNotifyManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating one that already exists leaves its importance
        // as it was, so repeating the call each time keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            CharSequence name = mContext.getString(R.string.channel_name);
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            mNotifyManager.createNotificationChannel(channel);
        }

        // The long id is cast to int, keeping its low 32 bits, then offset by one: assignment 5
        // gets id 6, and a later notification for the same assignment replaces it.
        mNotifyManager.notify((int)idRuta + 1, mBuilder.build());
    }
}
