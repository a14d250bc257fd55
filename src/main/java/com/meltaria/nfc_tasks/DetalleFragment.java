/*
 * Fragment that fills text fields with an assignment's subject, its patient, and its first and
 * last checkpoint names. The assignment comes from the host activity's intent extra "ASIGNACION".
 * When that extra is missing, it falls back to the first result of getAsignaciones(4). The views
 * are filled in onActivityCreated, after onCreateView has inflated the layout, so getView is set
 * by then.
 */
package com.meltaria.nfc_tasks;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.modelo.PuntoChequeo;

public class DetalleFragment extends Fragment {

    private Asignacion asignacion;
    
    private EditText edNombre;
    private EditText edNombrePaciente;
    private EditText edPuntoInicio;
    private EditText edPuntoFin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_detalle, container, false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused field visible by shifting the window rather than resizing it
        // when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        asignacion = (Asignacion) getActivity().getIntent().getExtras().getSerializable("ASIGNACION");
        if(asignacion==null){
            Log.d("TAG", ""  + asignacion);
            try {
                // Any exception here is printed and leaves asignacion null.
                asignacion = AsignacionDB.getInstance(getActivity().getApplicationContext()).getAsignaciones(4).get(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        initViews();
    }
    
    private void initViews() {
        View view = getView();
        
        edNombrePaciente = (EditText)view.findViewById(R.id.edNombrePaciente);
        edNombre = (EditText)view.findViewById(R.id.edNombre);
        edPuntoInicio = (EditText)view.findViewById(R.id.edPuntoInicio);
        edPuntoFin = (EditText)view.findViewById(R.id.edPuntoFin);
        
        edNombre.setText(asignacion.getAsunto());
        edNombrePaciente.setText(asignacion.getPaciente());

        // With no checkpoints, both point fields stay untouched. With exactly one, the start and
        // end fields show the same name.
        if(!asignacion.getPuntosChequeo().isEmpty()){
            edPuntoInicio.setText(asignacion.getPuntosChequeo().get(0).getNombre());
            edPuntoFin.setText(asignacion.getPuntosChequeo().get(asignacion.getPuntosChequeo().size()-1).getNombre());
        }

    }
}
