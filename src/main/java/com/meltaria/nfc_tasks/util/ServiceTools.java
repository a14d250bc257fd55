/*
 * Reports whether a service class appears among the running services that ActivityManager returns,
 * by comparing fully qualified class names and logging each name seen.
 */
package com.meltaria.nfc_tasks.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class ServiceTools {

    private static String LOG_TAG = ServiceTools.class.getName();

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every entry, and from Android Oreo the list holds only the
        // caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            Log.d("isServiceRunning", String.format("Service:%s", service.service.getClassName()));

            // Matching uses getName, so callers pass the service class itself, e.g.
            // ServiceSync.class.
            if (service.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }
}
