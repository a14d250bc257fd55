/*
 * Runs SyncUtil's send step and then its download step off the main thread. On the main thread it
 * calls the Listener: onSuccess when both steps report success, otherwise a toast followed by
 * onError.
 */
package com.meltaria.nfc_tasks.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.meltaria.nfc_tasks.util.SyncUtil;

public class SincronizarDatosPendientes extends AsyncTask<Void, Void, Boolean> {
    private Listener listener;
    private Context context;

    public interface Listener {
        void onSuccess();

        void onError();
    }

    public SincronizarDatosPendientes(Context context, Listener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        SyncUtil syncUtil = new SyncUtil(context);
        Boolean sendDataSuccess = syncUtil.sendData();
        // The download runs even when the send failed. The two results are combined only at the
        // end.
        Boolean downloadDataSuccess = syncUtil.downloadData();

        return sendDataSuccess && downloadDataSuccess;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            listener.onSuccess();
        } else {
            Toast.makeText(context, "Error al sincronizar datos", Toast.LENGTH_LONG).show();
            listener.onError();
        }
    }
}
