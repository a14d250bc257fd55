/*
 * Runs the app's launcher activity under Robolectric against a local web-services server and
 * prints the visible view tree as indented text. If given a user and a code, it also logs in and
 * prints the screen that follows. main passes its arguments through a system property and runs the
 * single test through JUnitCore. abrirLaApp starts the server, prepares the application, builds
 * the activity and waits for the login to finish. mostrar lays out a window at a fixed size, and
 * imprimir walks its views depth first.
 */
package com.meltaria.nfc_tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stub.WebServicesNfcServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric from its launcher activity, against the stand-in server, and
 * prints what the screen shows; given a user and a code, it logs in and prints the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {
    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the arguments travel as a property.
        System.setProperty("inicio.credenciales", String.join(" ", args));
        // JUnit catches failures instead of throwing them, so their traces are printed here and
        // turned into the exit status: 0 on success, 1 otherwise.
        Result resultado = JUnitCore.runClasses(Inicio.class);
        resultado.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Robolectric leaves a thread running that would keep the JVM alive.
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void abrirLaApp() throws Exception {
        // The server reads stubs/datos.json relative to the working directory and stores uploads
        // in a fresh temporary directory. It runs before any activity is built, and the finally
        // block stops it even if a step throws.
        WebServicesNfcServer servidor = new WebServicesNfcServer(WebServicesNfcServer.PUERTO, new File("stubs/datos.json"),
                Files.createTempDirectory("uploads").toFile());
        servidor.start();
        CloseGuard.setEnabled(false);
        PruebaApp.arrancarProveedores(RuntimeEnvironment.getApplication());
        // A phone as it usually comes: automatic date and time zone on.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        try {
            // The activity is whichever one the manifest marks as launcher for the package of
            // BuildConfig, built through reflection from the intent's class name.
            Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.class.getPackage().getName());
            Activity activity = Robolectric.buildActivity(Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class), lanzador).setup().get();
            mostrar(activity);
            // An empty property splits into one empty string, and three or more words give more
            // than two parts. So the login is tried only with exactly one user and one code,
            // separated by a single space.
            String[] credenciales = System.getProperty("inicio.credenciales", "").split(" ");
            if (credenciales.length == 2) {
                ((EditText) activity.findViewById(R.id.etUsername)).setText(credenciales[0]);
                ((EditText) activity.findViewById(R.id.etPassword)).setText(credenciales[1]);
                activity.findViewById(R.id.btnLogin).performClick();
                // Polls for up to 30 seconds. Each pass runs whatever is queued on the main
                // looper, then sleeps 50 ms so that work on other threads can post its result.
                long limite = System.currentTimeMillis() + 30000;
                while (!activity.isFinishing() && System.currentTimeMillis() < limite) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                Intent siguiente = shadowOf(activity).getNextStartedActivity();
                // If no activity was started, the login did not go through, so the last toast is
                // printed as the reason.
                if (siguiente == null) {
                    System.out.println("Aviso: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                } else {
                    mostrar(Robolectric.buildActivity(Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class), siguiente).setup().get());
                }
            }
        } finally {
            servidor.stop();
        }
    }

    private static void mostrar(Activity activity) {
        View raiz = activity.getWindow().getDecorView();
        // The decor view has no real screen here, so it is measured and laid out at exactly 480 by
        // 2000 pixels before printing.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 480, 2000);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        imprimir(raiz, "");
    }

    private static void imprimir(View vista, String sangria) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button and EditText extend TextView, so they are handled here. Empty text prints the
        // hint in brackets, which reads [null] when no hint is set.
        if (vista instanceof TextView) {
            TextView texto = (TextView) vista;
            System.out.println(sangria + vista.getClass().getSimpleName() + ": " + (texto.getText().length() > 0 ? texto.getText() : "[" + texto.getHint() + "]"));
        } else if (vista.getId() != View.NO_ID && !(vista instanceof ViewGroup)) {
            System.out.println(sangria + vista.getClass().getSimpleName());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i), sangria + "  ");
            }
        }
    }
}
