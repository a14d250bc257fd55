package com.meltaria.nfc_tasks.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Parcelable;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Lee el codigo de un tag NFC, el texto de su primer registro NDEF de texto o, si no lo tiene, el
 * id del tag en hexadecimal, y se lo pasa al listener como lectura NFC.
 */
public class HandlerNFCCheckpointManual {

    public interface Listener {
        void check(String tag, String tipoLectura);
    }

    private final Listener listener;

    public HandlerNFCCheckpointManual(Listener listener) {
        this.listener = listener;
    }

    public void handleIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            return;
        }
        String codigo = leerTextoNdef(intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES));
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (codigo == null && tag != null) {
            StringBuilder hex = new StringBuilder();
            for (byte b : tag.getId()) {
                hex.append(String.format("%02X", b));
            }
            codigo = hex.toString();
        }
        if (codigo != null) {
            procesarTagLeido(codigo);
        }
    }

    public void procesarTagLeido(String tag) {
        listener.check(tag, AppUtils.TIPO_LECTURA_NFC);
    }

    /**
     * Registro de texto NDEF: el primer byte trae la codificacion (bit 7) y el largo del idioma.
     */
    private String leerTextoNdef(Parcelable[] mensajes) {
        if (mensajes == null) {
            return null;
        }
        for (Parcelable mensaje : mensajes) {
            for (NdefRecord registro : ((NdefMessage) mensaje).getRecords()) {
                if (registro.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(registro.getType(), NdefRecord.RTD_TEXT)) {
                    byte[] payload = registro.getPayload();
                    Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
                    int largoIdioma = payload[0] & 0x3F;
                    return new String(payload, 1 + largoIdioma, payload.length - 1 - largoIdioma, charset);
                }
            }
        }
        return null;
    }

    /**
     * Mientras la actividad esta al frente, todo tag leido le llega por onNewIntent.
     */
    public static void setupForegroundDispatch(Activity activity, NfcAdapter adapter) {
        Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);
        adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
    }

    public static void stopForegroundDispatch(Activity activity, NfcAdapter adapter) {
        adapter.disableForegroundDispatch(activity);
    }
}
