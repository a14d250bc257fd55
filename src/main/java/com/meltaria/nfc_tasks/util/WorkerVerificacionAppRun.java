/*
 * Background WorkManager task that only writes a debug log line and reports success; it touches no
 * other state.
 */
package com.meltaria.nfc_tasks.util;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class WorkerVerificacionAppRun extends Worker {
    private static final String TAG = WorkerVerificacionAppRun.class.getSimpleName();

    public WorkerVerificacionAppRun(Context context, WorkerParameters workerParams){
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Log.d(TAG, "doWork!");
        // Success means WorkManager won't retry this run.
        return Result.success();
    }
}
