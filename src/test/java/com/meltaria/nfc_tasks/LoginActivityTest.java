/*
 * Drives the login screen under Robolectric. The tests cover the online login, a wrong code, the
 * offline fallback to saved credentials, the shortcut when a session is already open, and the
 * country switch. Each call to ingresar builds a fresh LoginActivity, fills both fields and clicks
 * the button without waiting. Tests that need the server's answer then wait on a condition with
 * esperar before asserting.
 */
package com.meltaria.nfc_tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.util.ApplicationData;
import com.meltaria.nfc_tasks.webservices.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends PruebaApp {

    private LoginActivity ingresar(String usuario, String clave) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUsername)).setText(usuario);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(clave);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    private void sinConexion() {
        // With no active network, the activity takes its offline path, which the tests below check
        // against credentials already saved in ApplicationData.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void loginEnLineaGuardaElUsuarioDescargaYAbreMain() {
        LoginActivity activity = ingresar("ana@clinica.co", "1234");
        // The answer is not ready when performClick returns, so the test waits until the activity
        // finishes before reading the intent it started.
        esperar(activity::isFinishing);
        Intent siguiente = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(ApplicationData.isLogged(app));
        assertEquals(7, ApplicationData.getUserData(app).getUserNumber());
        // Only the hash of the code is stored, and no value in the PROFILE preferences equals the
        // plain code. The download after login leaves two assignments for getAsignaciones(4).
        assertEquals(ApplicationData.hashPassword(app, "1234"), ApplicationData.getPassword(app));
        assertFalse(app.getSharedPreferences("PROFILE", Context.MODE_PRIVATE).getAll().containsValue("1234"));
        assertEquals(2, AsignacionDB.getInstance(app).getAsignaciones(4).size());
    }

    @Test
    public void claveEquivocadaAvisaYSeQueda() {
        LoginActivity activity = ingresar("ana@clinica.co", "0000");
        // Robolectric's network is a slow mobile one, so "Conexión lenta." comes first; the answer hides the wheel.
        esperar(() -> activity.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        assertEquals("Usuario o contraseña incorrecto", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(ApplicationData.isLogged(app));
    }

    @Test
    public void sinConexionEntraConLasCredencialesGuardadasYRechazaOtroUsuario() {
        ApplicationData.setUsername(app, "ana@clinica.co");
        ApplicationData.setPassword(app, "1234");
        sinConexion();
        LoginActivity otro = ingresar("luis@clinica.co", "5678");
        // There is no waiting here: the offline check completes inside performClick, so the toast
        // and the unfinished activity can be asserted straight away.
        assertEquals("No hay conexión a internet", ShadowToast.getTextOfLatestToast());
        assertFalse(otro.isFinishing());
        LoginActivity mismo = ingresar("ana@clinica.co", "1234");
        // The saved user with the saved code is let in at once and marked as logged.
        assertTrue(mismo.isFinishing());
        assertTrue(ApplicationData.isLogged(app));
    }

    @Test
    public void conSesionAbiertaPasaDirectoAMain() {
        sesionIniciada();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // With a session already marked, the activity finishes during setup and starts
        // MainActivity without any click.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cambiarARepublicaDominicanaBorraLosDatosYCambiaLaUrl() {
        LoginActivity activity = ingresar("ana@clinica.co", "1234");
        esperar(activity::isFinishing);
        // The first login leaves data for the switch to wipe. Clearing the logged flag stops the
        // next LoginActivity from jumping straight to MainActivity, as in the previous test.
        ApplicationData.setLogged(app, false);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.itemPais));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView paises = picker.getListView();
        int dominicana = -1;
        // The country is found by its label rather than a fixed position; if the label were
        // absent, dominicana would stay -1.
        for (int i = 0; i < paises.getAdapter().getCount(); i++) {
            if (paises.getAdapter().getItem(i).equals("República Dominicana")) {
                dominicana = i;
            }
        }
        shadowOf(picker).clickOnItem(dominicana);
        // Idling the main looper lets the item click post the confirmation dialog before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        Button aceptar = confirmar.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Aceptar", aceptar.getText().toString());
        aceptar.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After confirming, the static ApiClient.BASE_URL holds the Dominican Republic URL and the
        // stored country code is DO. The assignments and user name are empty, and the check point
        // types date is back to 2010-01-01 00:00:00.
        assertEquals(app.getString(R.string.base_url_api_rd), ApiClient.BASE_URL);
        assertEquals("DO", ApplicationData.getConfigCountry(app).getCodigo());
        assertTrue(AsignacionDB.getInstance(app).getAsignaciones(null).isEmpty());
        assertEquals("", ApplicationData.getUserData(app).getName());
        assertEquals("2010-01-01 00:00:00", ApplicationData.getFechaActualizacionTiposPuntosChequeo(app));
        // The same user logs in again on the new country's server and gets its data.
        ((EditText) controller.get().findViewById(R.id.etUsername)).setText("ana@clinica.co");
        ((EditText) controller.get().findViewById(R.id.etPassword)).setText("1234");
        // The login goes through the same activity that switched the country, so it uses the new
        // BASE_URL.
        controller.get().findViewById(R.id.btnLogin).performClick();
        esperar(controller.get()::isFinishing);
        assertEquals(2, AsignacionDB.getInstance(app).getAsignaciones(4).size());
    }
}
