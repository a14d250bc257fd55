/*
 * Lets the user choose how many items of each manual-assignment type to assign and passes the
 * choices to a listener. The constructor counts, per type, the given assignments not in registry
 * state 3, keyed by the type's 1-based position in the list. showDialog draws one row per type
 * with up/down arrows and a quantity field, and tags the arrows with that position so onClick can
 * find the field to change. ASIGNAR turns every positive quantity into a
 * SeleccionTipoAsignacionManual; if none is positive, it shows a toast and reopens the dialog.
 */
package com.meltaria.nfc_tasks.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.meltaria.nfc_tasks.R;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.TipoAsignacionManual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogSeleccionTipoAsignacionManual implements View.OnClickListener{

    private OnClickListener listener;
    Activity activity;

    private List<TipoAsignacionManual> tipoAsignacionManuals;
    private List<AsignacionManual> asignacionManuals;
    /**
     * Maps each type's 1-based position in tipoAsignacionManuals to its starting quantity. For
     * example, types [id 5, id 7] with two id-5 assignments, one of them in state 3, give {1=1,
     * 2=0}.
     */
    private HashMap<Integer,Integer> mapSeleccionTipos = new HashMap<>();
    private LinearLayout liTipos;
    /**
     * Holds the quantity fields in the order of tipoAsignacionManuals, so index n-1 belongs to the
     * row tagged n.
     */
    private List<EditText> editTextsCantidades = new ArrayList<>();



    public interface OnClickListener {
        void onClick(List<SeleccionTipoAsignacionManual> seleccionTipoAsignacionManuals);
    }

    public DialogSeleccionTipoAsignacionManual(OnClickListener listener, Activity activity, List<TipoAsignacionManual> tipoAsignacionManuals , List<AsignacionManual> asignacionManuals) {
        this.activity = activity;
        this.listener = listener;
        this.tipoAsignacionManuals = tipoAsignacionManuals;
        this.asignacionManuals = asignacionManuals;
        int i = 1;
        for(TipoAsignacionManual t: tipoAsignacionManuals){
            mapSeleccionTipos.put(i, getCantidad(t.getId()));
            i++;
        }
    }

    /**
     * Counts assignments of the given type, skipping those whose estadoRegistro is 3.
     */
    private int getCantidad(int id){
        int cantidad = 0;
        for(AsignacionManual a: asignacionManuals){
            if(a.getIdTipoAsignacionManual() == id){
                if(a.getEstadoRegistro() != 3){
                    cantidad++;
                }
            }
        }
        return cantidad;
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog_seleccion_tipo_asignacion_manual, null);

        builder.setTitle("Selección Tipos Asignación");
        liTipos = (LinearLayout) view.findViewById(R.id.liTiposAsignacionesManuales);
        // Reset on every call because a failed ASIGNAR calls showDialog again. Without the reset,
        // old fields would stay at the front and the tag-to-index lookup would reach the previous
        // dialog's views.
        editTextsCantidades = new ArrayList<>();
        liTipos.removeAllViews();
        int i = 1;
        for(TipoAsignacionManual tipoAsignacionManual : tipoAsignacionManuals ){
            LinearLayout viewTipo = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_seleccion_tipo_asignacion_manual, null);
            TextView tvNombre = (TextView) viewTipo.findViewById(R.id.tvTipo);
            tvNombre.setText(tipoAsignacionManual.getNombre());
            ImageView ivUp = (ImageView) viewTipo.findViewById(R.id.up);
            ivUp.setTag(i);
            ivUp.setOnClickListener(this);
            ImageView ivBottom = (ImageView) viewTipo.findViewById(R.id.bottom);
            ivBottom.setTag(i);
            ivBottom.setOnClickListener(this);
            EditText editText = (EditText) viewTipo.findViewById(R.id.etCantidad);
            // Shows the constructor's count. The map is never updated from edits, so a reopened
            // dialog starts again from these counts.
            editText.setText(String.valueOf(mapSeleccionTipos.get(i)));
            editTextsCantidades.add(editText);
            liTipos.addView(viewTipo);
            i++;
        }

        builder.setPositiveButton("ASIGNAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                List<SeleccionTipoAsignacionManual> seleccionTipoAsignacionManuals = new ArrayList<>();
                int count = 0;
                for(EditText editText : editTextsCantidades) {
                    int cantidad;
                    // An empty field counts as 0, and such rows are left out of the result.
                    if(editText.getText().toString().isEmpty()){
                        cantidad = 0;
                    }else {
                        cantidad = Integer.parseInt(editText.getText().toString());
                    }
                    if (cantidad > 0) {
                        // count indexes both editTextsCantidades and tipoAsignacionManuals, which
                        // stay aligned because both follow the same list order.
                        int id = tipoAsignacionManuals.get(count).getId();
                        seleccionTipoAsignacionManuals.add(new SeleccionTipoAsignacionManual(id, getAsignaciones(id), cantidad));
                    }
                    count++;
                }
                if(seleccionTipoAsignacionManuals.size() > 0) {
                    listener.onClick(seleccionTipoAsignacionManuals);
                }else{
                    Toast.makeText(activity, "Debes al menos agregar un tipo de asignación", Toast.LENGTH_LONG).show();
                    // Builds a fresh dialog from the initial counts; the user's previous entries
                    // are not carried over.
                    showDialog();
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
    public void onClick(View view) {
        // Each tag holds the 1-based row position set in showDialog, so subtracting 1 gives the
        // index into editTextsCantidades.
        int pos = (int) view.getTag() - 1;
        EditText editText = editTextsCantidades.get(pos);
        if(editText == null){
            return;
        }
        int cantidad;
        if(editText.getText().toString().isEmpty()){
            cantidad = 0;
        }else {
            cantidad = Integer.parseInt(editText.getText().toString());
        }
        int id = view.getId();
        // Up adds one. Down subtracts one only while the value is above 0, so "0" stays "0" on
        // down and becomes "1" on up.
        if (id == R.id.up) {
            cantidad++;
            editText.setText(String.valueOf(cantidad));
        } else if (id == R.id.bottom) {
            if(cantidad > 0) {
                cantidad--;
                editText.setText(String.valueOf(cantidad));
            }
        }
    }

    /**
     * Unlike getCantidad, this keeps assignments in every registry state, including 3.
     */
    private List<AsignacionManual> getAsignaciones(int id){
        List<AsignacionManual> asignaciones = new ArrayList<>();
        for(AsignacionManual a: this.asignacionManuals){
            if(a.getIdTipoAsignacionManual() == id){
                asignaciones.add(a);
            }
        }
        return asignaciones;
    }

    /**
     * Holds the result for one type: its id, all its assignments from the constructor list, and
     * the quantity entered.
     */
    public class SeleccionTipoAsignacionManual {
        private int idTipo;
        private List<AsignacionManual> asignaciones;
        private int cantidad;

        public SeleccionTipoAsignacionManual(int idTipo, List<AsignacionManual> asignaciones, int cantidad){
            this.idTipo = idTipo;
            this.asignaciones = asignaciones;
            this.cantidad = cantidad;
        }

        public int getIdTipo(){
            return idTipo;
        }
        public List<AsignacionManual> getAsignaciones(){
            return asignaciones;
        }
        public int getCantidad(){
            return cantidad;
        }
    }
}
