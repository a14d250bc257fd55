/*
 * Logs the HTTP status of any failed request that got a response, then returns the same
 * RetrofitError so Retrofit throws it unchanged.
 */
package com.meltaria.nfc_tasks.webservices;

import android.util.Log;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CustomErrorHandler implements ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError retrofitError) {
        Response response = retrofitError.getResponse();
        if (response != null) {
            Log.v("GestionMovil", "HUBO UN ERROR EN UN REQUEST: " + response.getStatus());
        }
        return retrofitError;
    }
}
