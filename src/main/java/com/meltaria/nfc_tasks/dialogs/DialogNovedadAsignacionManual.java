/*
 * Lets the user write or edit the note (Novedad) tied to a manual assignment. The constructor
 * looks the note up by the assignment's id. showDialog builds an alert with a spinner of note
 * types and an observation field, prefilled from that note when one exists. GUARDAR copies the
 * form into the note, creating it first if the lookup found nothing, stamps the current time, and
 * then inserts or updates it in NovedadDB.
 */
package com.meltaria.nfc_tasks.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.meltaria.nfc_tasks.R;
import com.meltaria.nfc_tasks.adapters.TiposNovedadesAdapter;
import com.meltaria.nfc_tasks.database.NovedadDB;
import com.meltaria.nfc_tasks.database.TipoNovedadDB;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.Novedad;
import com.meltaria.nfc_tasks.modelo.TipoNovedad;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DialogNovedadAsignacionManual implements AdapterView.OnItemSelectedListener {

    private OnClickListener listener;
    Activity activity;


    TiposNovedadesAdapter adapter;

    private Novedad novedad;
    private AsignacionManual asignacionManual;

    public interface OnClickListener {
        void onClick(Novedad novedad);
    }

    public DialogNovedadAsignacionManual(OnClickListener listener, Activity activity, AsignacionManual asignacionManual) {
        this.activity = activity;
        this.listener = listener;
        // May be null, which showDialog reads as "no note yet"; the save handler then creates one.
        this.novedad = NovedadDB.getInstance(activity).getNovedad(asignacionManual.getId(),1);
        this.asignacionManual = asignacionManual;
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_novedad, null);

        builder.setTitle("Novedad");
        ArrayList<TipoNovedad> tipoNovedads = TipoNovedadDB.getInstance(activity).getAllTiposNovedades(1);
        adapter = new TiposNovedadesAdapter(activity, tipoNovedads);

        Spinner spNovedades = (Spinner) view.findViewById(R.id.spNovedades);
        spNovedades.setAdapter(adapter);
        spNovedades.setOnItemSelectedListener(this);
        EditText edObservaciones = (EditText) view.findViewById(R.id.edObservaciones);
        // Selects the spinner row whose type id matches the stored note. The loop keeps going
        // after a hit, so with duplicate ids the last match wins, and with no match the spinner
        // stays on its first row.
        if (novedad != null) {
            edObservaciones.setText(novedad.getObservacion());
            int count = 0;
            for (TipoNovedad c : tipoNovedads) {
                if (c.getId() == novedad.getIdTipoNovedad()) {
                    spNovedades.setSelection(count);
                }
                count++;
            }
        }
        builder.setPositiveButton("GUARDAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                boolean insert = false;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A new note gets a millisecond-clock id and responsable "0", and insert records
                // that this save must add a row rather than update one.
                if (novedad == null) {
                    novedad = new Novedad();
                    novedad.setId(System.currentTimeMillis());
                    novedad.setResponsable("0");
                    insert = true;
                }
                if (edObservaciones != null) {
                    // An empty observation ends the handler before anything is written, so no row
                    // is inserted or updated, though the dialog still closes.
                    if (edObservaciones.getText().toString().equalsIgnoreCase("")) {
                        return;
                    }
                    novedad.setObservacion(edObservaciones.getText().toString());
                    // The type id is read from the adapter's item id at the selected spinner
                    // position.
                    novedad.setIdTipoNovedad((int) adapter.getItemId(spNovedades.getSelectedItemPosition()));
                }
                novedad.setIdAsignacion(asignacionManual.getId());
                // Stamped on every save with local device time in yyyy-MM-dd HH:mm:ss form, so an
                // edit replaces the earlier date.
                novedad.setFecha(dateFormat.format(Calendar.getInstance().getTime()));
                novedad.setAsignacionManual(1);
                if (insert) {
                    NovedadDB.getInstance(activity).insertNovedad(novedad, false);
                }  else {
                    NovedadDB.getInstance(activity).updateNovedad(novedad, false);
                }
            }
        });

        builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
