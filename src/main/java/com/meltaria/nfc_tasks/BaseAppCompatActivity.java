/*
 * Base activity that sets each subclass's layout from getLayoutResourceId and ties a
 * CheckEnableAutoTime helper to the lifecycle: it is created in onCreate, resumed in onResume and
 * paused in onPause.
 */
package com.meltaria.nfc_tasks;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.meltaria.nfc_tasks.util.CheckEnableAutoTime;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    protected CheckEnableAutoTime checkEnableAutoTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must return a valid layout id, since they look up their views only after this
        // call.
        setContentView(getLayoutResourceId());
        checkEnableAutoTime = new CheckEnableAutoTime(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("BaseAppCompat", "onResume()");
        checkEnableAutoTime.resume();
    }

    @Override
    protected void onPause() {
        Log.i("BaseAppCompat", "onPause()");
        checkEnableAutoTime.pause();
        super.onPause();
    }

    protected abstract int getLayoutResourceId();
}
