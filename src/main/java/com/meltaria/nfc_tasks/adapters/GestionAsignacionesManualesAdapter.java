/*
 * Backs a RecyclerView that lists manual assignments. Each holder is inflated from
 * item_gestion_asignacion_manual and rebound with a title, up to two checkpoint descriptions, and
 * one line for each filled-in text extra field. A tap on a row passes that row's AsignacionManual
 * to the click listener given at construction. setmAll replaces the list and notifies the
 * RecyclerView so every row is rebound.
 */
package com.meltaria.nfc_tasks.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltaria.nfc_tasks.R;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.CampoExtra;

import java.util.List;

public class GestionAsignacionesManualesAdapter extends RecyclerView.Adapter<GestionAsignacionesManualesAdapter.MyViewHolder> {

    private List<AsignacionManual> list;
    private Activity context;
    private OnItemClickListener listener;
    private OnItemLongClickListener listenerLong;
    private static String[] estados = {"ACTIVA", "INACTIVA", "ELIMINADA", "ASIGNADA", "TERMINADA"};

    public GestionAsignacionesManualesAdapter(Activity context, List<AsignacionManual> list, OnItemClickListener listener, OnItemLongClickListener listenerLong) {
        this.list = list;
        this.context = context;
        this.listener = listener;
        this.listenerLong = listenerLong;
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets values on
     * cached references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout liCamposExtras;
        public LinearLayout liPunto1;
        public LinearLayout liPunto2;
        private CheckBox cbSeleccion;
        public TextView tvTitulo;
        public TextView tvNombrePunto1;
        public TextView tvNombrePunto2;

        public MyViewHolder(View view) {
            super(view);

            liCamposExtras = (LinearLayout) view.findViewById(R.id.liCamposExtras);
            liPunto1 = (LinearLayout) view.findViewById(R.id.liPunto1);
            liPunto2 = (LinearLayout) view.findViewById(R.id.liPunto2);
            cbSeleccion = (CheckBox) view.findViewById(R.id.cbSeleccion);
            tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
            tvNombrePunto1 = (TextView) view.findViewById(R.id.tvNombrePunto1);
            tvNombrePunto2 = (TextView) view.findViewById(R.id.tvNombrePunto2);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so layout parameters follow the
        // RecyclerView while the RecyclerView itself attaches the view.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gestion_asignacion_manual, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AsignacionManual asignacionManual = list.get(position);
        // The type name is prefixed with a fixed label, e.g. type "X" gives "Tarea Manual - X".
        holder.tvTitulo.setText("Tarea Manual - "+asignacionManual.getNombreTipoAsignacionManual());

        // Both checkpoint rows are hidden first because holders are reused; the branches below
        // reveal only what this item needs.
        holder.liPunto1.setVisibility(View.GONE);
        holder.liPunto2.setVisibility(View.GONE);

        // Exactly one checkpoint fills the first row and exactly two fill both; a null list, an
        // empty list or three or more checkpoints leave both rows hidden.
        if(asignacionManual.getPuntosChequeo() != null && asignacionManual.getPuntosChequeo().size()==1){
            holder.liPunto1.setVisibility(View.VISIBLE);
            holder.tvNombrePunto1.setText(asignacionManual.getPuntosChequeo().get(0).getDescripcion());
        }else if(asignacionManual.getPuntosChequeo() != null && asignacionManual.getPuntosChequeo().size()==2) {
            holder.liPunto1.setVisibility(View.VISIBLE);
            holder.tvNombrePunto1.setText(asignacionManual.getPuntosChequeo().get(0).getDescripcion());
            holder.liPunto2.setVisibility(View.VISIBLE);
            holder.tvNombrePunto2.setText(asignacionManual.getPuntosChequeo().get(1).getDescripcion());
        }

        // Cleared before adding, otherwise a reused holder would pile up lines from every item it
        // showed before.
        holder.liCamposExtras.removeAllViews();

        if(asignacionManual.getCamposExtras() != null && asignacionManual.getCamposExtras().size()>0){
            for(CampoExtra ce : asignacionManual.getCamposExtras()){
                // Only text-type fields with a non-empty value produce a line, e.g. label "Cama"
                // with value "12" shows as "-Cama: 12"; other types and empty values are skipped.
                if(ce.getTipoCampo().equals(CampoExtra.TIPO_TEXTO)
                        && !ce.getValor().isEmpty()
                        ){
                    TextView t = new TextView(context);
                    String titulo = ce.getEtiqueta()+": "+ce.getValor();
                    t.setText("-"+titulo);
                    t.setTextColor(context.getResources().getColor(R.color.blanco));
                    holder.liCamposExtras.addView(t);
                }
            }
        }


        // The listener is set again on each bind so the click reports the item at this position,
        // not the one the holder displayed earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(asignacionManual);
            }
        });

    }

    public void setmAll(List<AsignacionManual> list) {
        this.list = list;
        // The whole list is rebound because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives the tapped manual assignment itself rather than its position.
     */
    public interface OnItemClickListener {
        void onItemClick(AsignacionManual asignacionManual);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AsignacionManual asignacionManual);
    }
}
