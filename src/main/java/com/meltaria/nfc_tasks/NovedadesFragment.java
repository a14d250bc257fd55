/*
 * Form for recording a novedad on an assignment, with a spinner of novedad types and a free-text
 * observation field. Once the host activity is created, it takes the assignment from the intent's
 * "ASIGNACION" extra, falling back to the first row of getAsignaciones(4). It then fills the
 * spinner and preloads any saved novedad for that assignment. The host reads the form through
 * getNovedad, which includes the typed values only after initViews has run.
 */
package com.meltaria.nfc_tasks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meltaria.nfc_tasks.adapters.TiposNovedadesAdapter;
import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.database.NovedadDB;
import com.meltaria.nfc_tasks.database.TipoNovedadDB;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.modelo.Novedad;
import com.meltaria.nfc_tasks.modelo.TipoNovedad;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NovedadesFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private Spinner spNovedades;
    private EditText edObservaciones;
    private Asignacion asignacion;
    private ArrayList<TipoNovedad> tipoNovedads;

    private TiposNovedadesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_novedades, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the host window when the keyboard opens instead of resizing it, which
        // keeps the focused observation field visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getActivity().getIntent().getExtras();
        asignacion = (Asignacion) bundle.getSerializable("ASIGNACION");
        if(asignacion == null){
            Log.d("TAG", ""+asignacion);
            try {
                // If no such row exists, the exception is printed and asignacion stays null.
                asignacion = AsignacionDB.getInstance(getActivity().getApplicationContext()).getAsignaciones(4).get(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        initViews();
    }

    private void initViews(){
        View v = getView();

        spNovedades = (Spinner) v.findViewById(R.id.spNovedades);
        edObservaciones = (EditText) v.findViewById(R.id.edObservaciones);

        // Types are fetched with argument 1, and the spinner lists them in that same order;
        // setNovedad relies on this to map a type id to a position.
        tipoNovedads = TipoNovedadDB.getInstance(getActivity()).getAllTiposNovedades(1);

        adapter = new TiposNovedadesAdapter(getActivity(), tipoNovedads);
        spNovedades.setAdapter(adapter);
        spNovedades.setOnItemSelectedListener(this);

        Novedad novedad = NovedadDB.getInstance(getActivity().getBaseContext()).getNovedad(String.valueOf(asignacion.getId()), 0);
        if(novedad != null){
            setNovedad(novedad);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public Novedad getNovedad(long idAsignacion, Context context){

        Novedad novedad = NovedadDB.getInstance(context).getNovedad(String.valueOf(idAsignacion), 0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(novedad == null){
            novedad = new Novedad();
        }
        // The id is replaced with the current milliseconds on every call, even for a record loaded
        // from the database.
        novedad.setId(System.currentTimeMillis());
        if(edObservaciones != null){
            // An empty observation returns null, so there is nothing to save. If the views were
            // never created, the record comes back with only its id and date set.
            if(edObservaciones.getText().toString().equalsIgnoreCase("")){
                return null;
            }
            novedad.setObservacion(edObservaciones.getText().toString());
            // The type id is the adapter's item id at the currently selected spinner position.
            novedad.setIdTipoNovedad((int) adapter.getItemId(spNovedades.getSelectedItemPosition()));
        }
        novedad.setFecha(simpleDateFormat.format(Calendar.getInstance().getTime()));
        return novedad;
    }


    private void setNovedad(Novedad novedad){
        edObservaciones.setText(novedad.getObservacion());
        int i = 0;
        for(TipoNovedad tipoNovedad: tipoNovedads){
            // Selects the position whose type id matches. With no match, the selection is left
            // unchanged; with duplicate ids, the last match wins.
            if(tipoNovedad.getId() == novedad.getIdTipoNovedad()){
                spNovedades.setSelection(i);
            }
            i++;
        }
    }

}
