/*
 * Delegates the connectivity check to Connectivity.isConnected with the given Context.
 */
package com.meltaria.nfc_tasks.util;

import android.content.Context;

public class InternetUtils {
    public static boolean checkInternetConnection(Context context) {
        return Connectivity.isConnected(context);
    }
}
