/*
 * Sends assignment ids to the server in the background. The ids come from a comma-separated string
 * kept by ApplicationData, and each one goes through ApiClient.enviarEnMovil. Ids whose call does
 * not succeed are joined back into the string so a later run can retry them. Without a connection
 * the task returns at once and leaves the stored list as it is.
 */
package com.meltaria.nfc_tasks.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meltaria.nfc_tasks.util.AppUtils;
import com.meltaria.nfc_tasks.util.ApplicationData;
import com.meltaria.nfc_tasks.util.InternetUtils;
import com.meltaria.nfc_tasks.webservices.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class AsyncTaskSendAsignacionEnMovil extends AsyncTask<Void, Void, Void> {
    private Context context;
    private static String TAG = AsyncTaskSendAsignacionEnMovil.class.getSimpleName();

    public AsyncTaskSendAsignacionEnMovil(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (!InternetUtils.checkInternetConnection(this.context)) {
            return null;
        }
        ApiClient apiClient = new ApiClient();
        String strIdsAsignacionesSendEnMovil = ApplicationData.getStrIdsAsignacionesSendEnMovil(context);
        Log.d(TAG, "Ids asigncaiones a enviar en movil: "+strIdsAsignacionesSendEnMovil);
        // An empty stored string splits into a single empty piece, which the isEmpty check below
        // skips.
        String[] idsArray = strIdsAsignacionesSendEnMovil.split(",");
        List<String> idsAsignacionesSendEnMovil = new ArrayList<>();
        try {
            for (String idAsignacion : idsArray) {
                // los ids que fallan se guardan para reintentar
                if (!idAsignacion.isEmpty() && !apiClient.enviarEnMovil(Long.parseLong(idAsignacion)).isSuccess()) {
                    idsAsignacionesSendEnMovil.add(idAsignacion);
                }
            }
            // The write happens only after the whole loop. If parsing an id or a call throws, the
            // catch skips it and the old stored string stays untouched.
            ApplicationData.setStrIdsAsignacionesSendEnMovil(context, AppUtils.join(",", idsAsignacionesSendEnMovil));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
