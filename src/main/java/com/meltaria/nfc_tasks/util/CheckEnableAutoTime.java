/*
 * Watches the device's automatic date and time setting: a Timer fires every 2500 ms, starting at
 * once, and posts a check to a Handler so the AppUtils.isTimeAuto test and any dialog work run on
 * the Handler's thread. When the setting is off, a non-cancelable dialog offers to open the system
 * date settings; when it is on again, the dialog is dismissed. The constructor starts polling,
 * pause stops it and resume restarts it only if it was stopped.
 */
package com.meltaria.nfc_tasks.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class CheckEnableAutoTime {

    private Context mContext;
    private Timer timer;
    private Handler handler;

    /**
     * Kept between ticks so a showing dialog is reused instead of stacked, and can be dismissed
     * once the setting is back on.
     */
    AlertDialog alertDialog = null;

    public CheckEnableAutoTime(Context mContext) {
        this.mContext = mContext;
        initChecker();
    }

    public void resume() {
        if(timer == null) {
            initChecker();
        }
    }

    public void pause() {
        if(timer != null) {
            timer.cancel();
            timer = null;
            handler = null;
        }
    }

    private void initChecker() {
        // new Handler() binds to the calling thread's Looper, so the constructor and resume must
        // run on a thread that has one, normally the UI thread the dialog needs.
        handler = new Handler();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // pause() may null the field while a tick runs on the Timer thread.
                Handler handler = CheckEnableAutoTime.this.handler;
                if (handler == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!AppUtils.isTimeAuto(mContext)) {
                            alertIsDisabled();
                        }else{
                            if(alertDialog!=null && alertDialog.isShowing()){
                                alertDialog.dismiss();
                            }
                        }
                    }
                });
            }
        }, 0, 2500);
    }

    private void alertIsDisabled(){
        if(alertDialog != null && alertDialog.isShowing()){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("La fecha y/o zona horaria automática esta deshabilitada, debe habilitarlas para continuar.")
                .setCancelable(false)
                .setPositiveButton("Habilitar Fecha y Zona Automática", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        enableSettingTime();
                    }
                });
        alertDialog = builder.create();
        // show can throw when the context's window is gone; the exception is printed and polling
        // continues.
        try {
            alertDialog.show();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * mContext must be an Activity, since both the dialog and this startActivity call need one.
     */
    public void enableSettingTime(){
        Intent dateSettingsIntent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
        mContext.startActivity(dateSettingsIntent);
    }
}
