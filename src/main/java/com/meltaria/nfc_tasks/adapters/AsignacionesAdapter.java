/*
 * Feeds a ListView-style widget with assignment groups. Each row is inflated from
 * item_grupo_asignacion only when no recycled view is offered, and it is then refilled from the
 * group at that position. getView hides both of the row's panels and then reveals at most one of
 * them. The regular-assignment panel wins when the group has an assignment; otherwise the manual
 * panel is shown if the group has manual assignments. A group with neither is left blank. setmAll
 * swaps the backing list without notifying the widget.
 */
package com.meltaria.nfc_tasks.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaria.nfc_tasks.R;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionParaVista;

import java.util.List;

public class AsignacionesAdapter extends BaseAdapter {

    /**
     * Held by reference, so getCount, getItem and getView all read the caller's list directly, and
     * changes the caller makes to it are seen on the next call.
     */
    private List<GrupoAsignacionParaVista> mAll;
    private LayoutInflater inflate;
    /**
     * Indexed by estado_registro minus one, so 1 gives ACTIVA, 4 gives ASIGNADA and 5 gives
     * TERMINADA; only states 1 to 5 have a label.
     */
    private static String[] estados = {"ACTIVA", "INACTIVA", "ELIMINADA", "ASIGNADA", "TERMINADA"};
    private Context context;

    /**
     * The context is kept to build TextViews and read colors in getView, while the inflater is
     * fetched once here and reused for every new row.
     */
    public AsignacionesAdapter(List<GrupoAsignacionParaVista> mAll, Context context) {
        this.mAll = mAll;
        this.context = context;
        this.inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only replaces the reference; the widget picks up the new size and rows the next time it
     * calls getCount and getView.
     */
    public void setmAll(List<GrupoAsignacionParaVista> mAll) {
        this.mAll = mAll;
    }

    @Override
    public int getCount() {
        return mAll.size();
    }

    @Override
    public GrupoAsignacionParaVista getItem(int i) {
        return mAll.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id belongs to a slot rather than to a group and
        // changes when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view skips inflation and is refilled below, which is why every text it shows
        // is either overwritten or cleared.
        if (view == null) {
            view = inflate.inflate(R.layout.item_grupo_asignacion, null);
        }

        View liAsignacion = view.findViewById(R.id.liAsignacion);
        View liAsignacionManual = view.findViewById(R.id.liAsignacionManual);

        // Both panels start hidden so a recycled row does not keep its previous group's panel
        // visible; the branches below reveal one.
        liAsignacion.setVisibility(View.GONE);
        liAsignacionManual.setVisibility(View.GONE);

        Asignacion asignacion = mAll.get(i).getAsignacion();
        List<AsignacionManual> asignacionesManuales = mAll.get(i).getAsignacionesManuales();
        if(asignacion!=null){
            liAsignacion.setVisibility(View.VISIBLE);
            TextView tvNombre = (TextView) liAsignacion.findViewById(R.id.tvNombre);
            TextView tvInfoPaciente = (TextView) liAsignacion.findViewById(R.id.tvInfoPaciente);
            TextView tvDescripcion = (TextView) liAsignacion.findViewById(R.id.tvDescripcion);
            TextView tvInicioAsignacion = (TextView) liAsignacion.findViewById(R.id.tvInicioAsignacion);
            TextView tvFinAsignacion = (TextView) liAsignacion.findViewById(R.id.tvFinAsignacion);
            TextView tvDuracionAprox = (TextView) liAsignacion.findViewById(R.id.tvDuracionAprox);
            TextView tvDuracionReal = (TextView) liAsignacion.findViewById(R.id.tvDuracionReal);
            TextView tvReal = (TextView) liAsignacion.findViewById(R.id.tvDuracionReal1);
            TextView tvHora = (TextView) liAsignacion.findViewById(R.id.tvHora);

            // Built from subject, type and patient, e.g. subject "A", type "T" and patient "P"
            // give "A (T P)".
            String nombre = asignacion.getAsunto() + " ("+asignacion.getNombreTipo()+" "+asignacion.getPaciente()+")";
            tvNombre.setText(nombre);
            tvInfoPaciente.setText(asignacion.getInformacion_paciente());
            tvDescripcion.setText("Estado: "+estados[asignacion.getEstadoRegistro()-1]);
            // The first checkpoint names the start and the last names the end, so a single
            // checkpoint shows the same name twice; the approximate duration comes from the first
            // checkpoint only and is narrowed to int before " min." is appended.
            if(asignacion.getPuntosChequeo().size()!=0){
                tvInicioAsignacion.setText(asignacion.getPuntosChequeo().get(0).getNombre() );
                tvFinAsignacion.setText(asignacion.getPuntosChequeo().get(asignacion.getPuntosChequeo().size()-1).getNombre());
                int duracionAprox = (int) asignacion.getPuntosChequeo().get(0).getDuracionEnMinutos();
                tvDuracionAprox.setText(duracionAprox+" min.");
                String sDuracion = asignacion.getDuracionReal();
                tvReal.setText("Real: ");
                tvDuracionReal.setText(sDuracion);
            } else {
                // A recycled row must not keep the texts of the assignment it showed before.
                for (TextView tv : new TextView[]{tvInicioAsignacion, tvFinAsignacion, tvDuracionAprox, tvReal, tvDuracionReal}) {
                    tv.setText("");
                }
            }
            // Set after the checkpoint branch, so the time is filled whether or not the assignment
            // has checkpoints.
            tvHora.setText(asignacion.getFecha());

        }else if(asignacionesManuales!=null && asignacionesManuales.size() > 0){
            // Reached only when the group has no regular assignment and at least one manual
            // assignment; a null or empty list leaves both panels hidden.
            liAsignacionManual.setVisibility(View.VISIBLE);
            TextView tvDuracionReal = (TextView) liAsignacionManual.findViewById(R.id.tvDuracionReal);
            TextView tvReal = (TextView) liAsignacionManual.findViewById(R.id.tvDuracionRealLabel);
            TextView tvHora = (TextView) liAsignacionManual.findViewById(R.id.tvHora);
            LinearLayout liAsignacionesManuales = (LinearLayout) liAsignacionManual.findViewById(R.id.liListaAsignacionesManuales);

            // The real duration is read from the group as a whole, not from any single manual
            // assignment.
            String sDuracion = mAll.get(i).getDuracionReal();
            tvReal.setText("Real: ");
            tvDuracionReal.setText(sDuracion);
            // the view may be recycled, drop entries from a previous row
            liAsignacionesManuales.removeAllViews();
            // One dash-prefixed line per manual assignment, built on every call and added in list
            // order, e.g. a type named "X" shows as "-X".
            for (AsignacionManual am : asignacionesManuales){
                TextView tvAM = new TextView(context);
                tvAM.setText("-"+am.getNombreTipoAsignacionManual());
                tvAM.setTextColor(context.getResources().getColor(R.color.blanco));
                liAsignacionesManuales.addView(tvAM);
            }
            // The time shown is the first manual assignment's date; the size check above
            // guarantees get(0) exists.
            tvHora.setText(asignacionesManuales.get(0).getFecha());
        }


        return view;
    }
}
