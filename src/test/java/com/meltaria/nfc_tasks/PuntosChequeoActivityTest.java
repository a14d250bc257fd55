package com.meltaria.nfc_tasks;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.database.NovedadDB;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.modelo.PuntoChequeo;
import com.meltaria.nfc_tasks.util.SyncUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PuntosChequeoActivityTest extends PruebaApp {

    /**
     * The download must come before the intent is built, since getAsignacion reads the rows it
     * writes. setup() takes the activity through create, start and resume, so its fragments exist
     * for the asserts.
     */
    private ActivityController<PuntosChequeoActivity> abrir(String id) {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        Intent intent = new Intent(app, PuntosChequeoActivity.class);
        intent.putExtra("ASIGNACION", AsignacionDB.getInstance(app).getAsignacion(id));
        return Robolectric.buildActivity(PuntosChequeoActivity.class, intent).setup();
    }

    /**
     * Builds what NFC dispatch would deliver: an NDEF_DISCOVERED intent whose message array holds
     * one text record in "es" carrying the tag text. Tests hand it to the running activity through
     * controller.newIntent.
     */
    static Intent lecturaNfc(String texto) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("es", texto))});
        return intent;
    }

    /**
     * Stands in for the scanner. Choosing action_qr must start an activity for result, whose
     * intent is taken back and answered with RESULT_OK and a SCAN_RESULT extra. If the menu item
     * starts nothing, getNextStartedActivityForResult gives null and reading .intent throws.
     */
    static void lecturaQr(Activity activity, String texto) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_qr));
        Intent escaner = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", texto));
    }

    /**
     * Reads the assignment again from the database rather than from the activity, so it reflects
     * what was saved; the flags are in route order.
     */
    private boolean[] chequeados(String id) {
        Asignacion a = AsignacionDB.getInstance(app).getAsignacion(id);
        boolean[] r = new boolean[a.getPuntosChequeo().size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = a.getPuntosChequeo().get(i).isCheckpoint();
        }
        return r;
    }

    @Test
    public void nfcYQrChequeanLaRutaTerminanLaAsignacionYSeEnvianConLaNovedad() {
        // Point 0 is read by NFC and point 1 by QR. Checking both is expected to finish the
        // assignment (state 5) and leave it waiting to be sent.
        ActivityController<PuntosChequeoActivity> controller = abrir("101");
        PuntosChequeoActivity activity = controller.get();
        controller.newIntent(lecturaNfc("CMI-0001"));
        lecturaQr(activity, "CMI-0002");
        assertTrue(chequeados("101")[0] && chequeados("101")[1]);
        Asignacion guardada = AsignacionDB.getInstance(app).getAsignacion("101");
        assertEquals(5, guardada.getEstadoRegistro());
        assertFalse(AsignacionDB.getInstance(app).inServer(101));

        // Fragment 0 is the route, and its root view is the ListView itself.
        ListView ruta = (ListView) ((RutaFragment) activity.getSupportFragmentManager().getFragments().get(0)).getView();
        for (int i = 0; i < 2; i++) {
            PuntoChequeo punto = (PuntoChequeo) ruta.getAdapter().getItem(i);
            assertTrue(punto.isCheckpoint());
            // For a fecha such as "day time", the row is expected to show only the part after the
            // first space.
            String hora = ((TextView) ruta.getAdapter().getView(i, null, ruta).findViewById(R.id.tvTagHora)).getText().toString();
            assertEquals(punto.getFecha().split(" ")[1], hora);
        }

        // Fragment 2 holds the novelty form. Typing and picking spinner position 1 only fill the
        // form; the novelty is expected to be saved as the screen is torn down, which is why the
        // database check follows destroy().
        NovedadesFragment novedades = (NovedadesFragment) activity.getSupportFragmentManager().getFragments().get(2);
        ((EditText) novedades.getView().findViewById(R.id.edObservaciones)).setText("Paciente con fiebre");
        ((Spinner) novedades.getView().findViewById(R.id.spNovedades)).setSelection(1);
        controller.pause().stop().destroy();
        assertEquals("Paciente con fiebre", NovedadDB.getInstance(app).getNovedad("101", 0).getObservacion());

        // After upload the server holds the finished assignment, every point checked and one
        // novelty. The test expects spinner position 1 to map to type id "2".
        assertTrue(new SyncUtil(app).sendData());
        JsonObject enServidor = servidor.tabla("asignaciones").get(0).getAsJsonObject();
        assertEquals(5, enServidor.get("estado_registro").getAsInt());
        for (com.google.gson.JsonElement punto : enServidor.getAsJsonArray("puntos_chequeo")) {
            assertTrue(punto.getAsJsonObject().get("checkpoint").getAsBoolean());
        }
        JsonArray novedadesServidor = servidor.tabla("novedades");
        assertEquals(1, novedadesServidor.size());
        assertEquals("Paciente con fiebre", novedadesServidor.get(0).getAsJsonObject().get("observacion").getAsString());
        assertEquals("2", novedadesServidor.get(0).getAsJsonObject().get("id_tipo_novedad").getAsString());
        assertEquals("101", novedadesServidor.get(0).getAsJsonObject().get("id_asignacion").getAsString());
    }

    @Test
    public void lecturasQueNoCorrespondenNoChequeanYDicenPorQue() {
        // A tag missing from the route, and a QR read of a point that refuses QR, each explain
        // themselves in a toast and check nothing, so assignment 101 stays marked as in the
        // server.
        ActivityController<PuntosChequeoActivity> controller = abrir("101");
        controller.newIntent(lecturaNfc("CMI-0099"));
        assertEquals("Punto con tag CMI-0099 no encontrado", ShadowToast.getTextOfLatestToast());
        lecturaQr(controller.get(), "CMI-0001");
        assertEquals("Lectura QR no permitida para punto Entrada urgencias", ShadowToast.getTextOfLatestToast());
        assertFalse(chequeados("101")[0] || chequeados("101")[1]);
        assertTrue(AsignacionDB.getInstance(app).inServer(101));

        // Session and data are already in place from abrir, so the second screen is built
        // directly. In assignment 102 no pending point accepts QR, which gives a different
        // message.
        Intent intent = new Intent(app, PuntosChequeoActivity.class).putExtra("ASIGNACION", AsignacionDB.getInstance(app).getAsignacion("102"));
        PuntosChequeoActivity soloNfc = Robolectric.buildActivity(PuntosChequeoActivity.class, intent).setup().get();
        lecturaQr(soloNfc, "CMI-0011");
        assertEquals("Lectura QR no permitida para los puntos pendientes", ShadowToast.getTextOfLatestToast());
        assertFalse(chequeados("102")[0]);
    }

    @Test
    public void unaFilaReusadaDeLaRutaMuestraElIconoDeSuPunto() {
        // Adapter rows are reused through convertView: the row built for point 0 is passed back
        // for point 1. The test checks that getView sets the icon from the point it is given, not
        // from the recycled row.
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        Asignacion asignacion = AsignacionDB.getInstance(app).getAsignacion("101");
        // A copy of point 1 is inserted at index 1, so index 1 is neither the first nor the last
        // point. Point 0 is marked read before the screen opens.
        asignacion.getPuntosChequeo().add(1, new PuntoChequeo(asignacion.getPuntosChequeo().get(1)));
        asignacion.getPuntosChequeo().get(0).setCheckpoint(true);
        Intent intent = new Intent(app, PuntosChequeoActivity.class).putExtra("ASIGNACION", asignacion);
        PuntosChequeoActivity activity = Robolectric.buildActivity(PuntosChequeoActivity.class, intent).setup().get();
        ListView ruta = (ListView) ((RutaFragment) activity.getSupportFragmentManager().getFragments().get(0)).getView();
        View fila = ruta.getAdapter().getView(0, null, ruta);
        assertEquals(R.drawable.punto_gris_2, icono(fila));
        // The middle point, neither read nor an end, in the row the first point showed.
        assertEquals(R.drawable.punto_rojo_2, icono(ruta.getAdapter().getView(1, fila, ruta)));
    }

    /**
     * Compares the resource id the drawable was loaded from, which Robolectric records, rather
     * than drawable objects.
     */
    private static int icono(View fila) {
        return shadowOf(((ImageView) fila.findViewById(R.id.imgTag)).getDrawable()).getCreatedFromResId();
    }
}
