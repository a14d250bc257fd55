/*
 * Sends a Firebase push token to the server in the background when a connection is available, then
 * saves it locally through ApplicationData. The resulting status string is logged on the main
 * thread.
 */
package com.meltaria.nfc_tasks.firebase_gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meltaria.nfc_tasks.util.ApplicationData;
import com.meltaria.nfc_tasks.util.InternetUtils;
import com.meltaria.nfc_tasks.webservices.ApiClient;

import retrofit.RetrofitError;

public class AsyncRegisterTokenGcm extends AsyncTask<Void, Void, String> {
    protected String token = "";
    protected Context context;

    public AsyncRegisterTokenGcm(String token, Context context) {
        this.context = context;
        this.token = token;
    }

    @Override
    protected String doInBackground(Void... params) throws RetrofitError{

        String respuesta = "";
        try {
            if (InternetUtils.checkInternetConnection(context)) {
                new ApiClient().insertRegisterUserGCMToken(context, token);
            }
            // Runs even when offline, so the token is saved locally without having been uploaded.
            ApplicationData.storeTokenGcm(context, token);
            // Reached only when the upload, if any, went through.
            respuesta = "Device registered, registration ID=" + token;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Stays empty when any step threw, so the logged message is blank on failure.
        return respuesta;
    }

    @Override
    protected void onPostExecute(String respuesta) {
        Log.v("ASD GCM POST EXECUTE", respuesta);
    }
}
