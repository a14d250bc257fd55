/*
 * Backs a RecyclerView of assignment groups laid out with item_grupo_asignacion. Each group
 * appears either as a regular assignment (name, patient info, state, first and last checkpoint,
 * durations and time) or as a bundle of manual assignments with a finished/total count and an edit
 * shortcut. The constructor loads the manual assignment types once from TipoAsignacionManualDB.
 * While binding, getPlantillasVisibles picks the extra-field templates of an item's type that are
 * flagged for group display, and getStrCampos turns the item's matching filled-in fields into a
 * bracketed suffix. Taps on either panel pass the whole group to the click listener.
 */
package com.meltaria.nfc_tasks.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltaria.nfc_tasks.NuevaAsignacionManualActivity;
import com.meltaria.nfc_tasks.R;
import com.meltaria.nfc_tasks.database.TipoAsignacionManualDB;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.CampoExtra;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionParaVista;
import com.meltaria.nfc_tasks.modelo.PlantillaCampoExtra;
import com.meltaria.nfc_tasks.modelo.TipoAsignacionManual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.parceler.apache.commons.lang.StringUtils;

public class GruposAsignacionesAdapter extends RecyclerView.Adapter<GruposAsignacionesAdapter.MyViewHolder> {

    private List<GrupoAsignacionParaVista> list;
    private Activity context;
    private OnItemClickListener listener;
    private OnItemLongClickListener listenerLong;
    /**
     * Indexed by estado_registro minus one; only states 1 to 5 have a label, e.g. 2 gives
     * INACTIVA.
     */
    private static String[] estados = {"ACTIVA", "INACTIVA", "ELIMINADA", "ASIGNADA", "TERMINADA"};
    /**
     * Cache of manual assignment types read by getPlantillasVisibles on every bind; it is filled
     * only in the constructor, so later database changes are not seen by this instance.
     */
    private List<TipoAsignacionManual> tiposAsignacionManual = new ArrayList<>();


    public GruposAsignacionesAdapter(Activity context, List<GrupoAsignacionParaVista> list, OnItemClickListener listener, OnItemLongClickListener listenerLong) {
        this.list = list;
        this.context = context;
        this.listener = listener;
        this.listenerLong = listenerLong;

        // The map passes estado_registro with value "1" to getAll, and the remaining arguments are
        // null; the call runs synchronously while the adapter is being built.
        HashMap<String, String> hashMap  = new HashMap<>();
        hashMap.put("estado_registro", "1");
        this.tiposAsignacionManual = TipoAsignacionManualDB.getInstance(context).getAll(hashMap, null, null);
    }

    /**
     * The manual panel reuses ids such as tvDuracionReal and tvHora that also exist in the regular
     * panel, so each lookup is scoped to its own panel view to get the right widget.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View viAsignacion;
        public View viAsignacionManual;

        public TextView tvNombre;
        public TextView tvInfoPaciente;
        public TextView tvDescripcion;
        public TextView tvInicioActividad;
        public TextView tvFinActividad;
        public TextView tvDuracionAprox;
        public TextView tvDuracionReal;
        public TextView tvReal;
        public TextView tvHora;

        public TextView tvDuracionRealManual;
        public TextView tvRealManual;
        public TextView tvHoraManual;

        public LinearLayout liAsignacionesManuales;
        public TextView tvEjecutadasManual;
        public ImageView ivEditAsignacionManual;

        public MyViewHolder(View view) {
            super(view);

            viAsignacion = view.findViewById(R.id.liAsignacion);
            viAsignacionManual = view.findViewById(R.id.liAsignacionManual);

            tvNombre = (TextView) viAsignacion.findViewById(R.id.tvNombre);
            tvInfoPaciente = (TextView) viAsignacion.findViewById(R.id.tvInfoPaciente);
            tvDescripcion = (TextView) viAsignacion.findViewById(R.id.tvDescripcion);
            tvInicioActividad = (TextView) viAsignacion.findViewById(R.id.tvInicioAsignacion);
            tvFinActividad = (TextView) viAsignacion.findViewById(R.id.tvFinAsignacion);
            tvDuracionAprox = (TextView) viAsignacion.findViewById(R.id.tvDuracionAprox);
            tvDuracionReal = (TextView) viAsignacion.findViewById(R.id.tvDuracionReal);
            tvReal = (TextView) viAsignacion.findViewById(R.id.tvDuracionReal1);
            tvHora = (TextView) viAsignacion.findViewById(R.id.tvHora);

            tvDuracionRealManual = (TextView) viAsignacionManual.findViewById(R.id.tvDuracionReal);
            tvRealManual = (TextView) viAsignacionManual.findViewById(R.id.tvDuracionRealLabel);
            tvHoraManual = (TextView) viAsignacionManual.findViewById(R.id.tvHora);
            liAsignacionesManuales = (LinearLayout) viAsignacionManual.findViewById(R.id.liListaAsignacionesManuales);
            tvEjecutadasManual = (TextView) viAsignacionManual.findViewById(R.id.tvEjecutadas);
            ivEditAsignacionManual = (ImageView) viAsignacionManual.findViewById(R.id.ivEdit);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grupo_asignacion, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final GrupoAsignacionParaVista grupoAsignado = list.get(position);

        // Both panels are hidden first so a reused holder shows only the panel for this group.
        holder.viAsignacion.setVisibility(View.GONE);
        holder.viAsignacionManual.setVisibility(View.GONE);

        Asignacion asignacion = grupoAsignado.getAsignacion();
        final List<AsignacionManual> asignacionesManuales = grupoAsignado.getAsignacionesManuales();
        // A regular assignment takes priority; the manual panel is used only when there is none
        // and the manual list is non-empty.
        if(asignacion!=null){
            holder.viAsignacion.setVisibility(View.VISIBLE);
            String nombre = asignacion.getAsunto() + " ("+asignacion.getNombreTipo()+" "+asignacion.getPaciente()+")";
            holder.tvNombre.setText(nombre);
            holder.tvInfoPaciente.setText(asignacion.getInformacion_paciente());
            // For example, estado_registro 4 produces "Estado: ASIGNADA".
            holder.tvDescripcion.setText("Estado: "+estados[asignacion.getEstadoRegistro()-1]);
            // With checkpoints, the start is the first checkpoint's name, the end is the last's,
            // and the approximate minutes come from the first one, narrowed to int; without
            // checkpoints these texts are cleared.
            if(asignacion.getPuntosChequeo().size()!=0){
                holder.tvInicioActividad.setText(asignacion.getPuntosChequeo().get(0).getNombre() );
                holder.tvFinActividad.setText(asignacion.getPuntosChequeo().get(asignacion.getPuntosChequeo().size()-1).getNombre());
                int duracionAprox = (int) asignacion.getPuntosChequeo().get(0).getDuracionEnMinutos();
                holder.tvDuracionAprox.setText(duracionAprox+" min.");
                String sDuracion = asignacion.getDuracionReal();
                holder.tvReal.setText("Real: ");
                holder.tvDuracionReal.setText(sDuracion);
            } else {
                // A reused holder must not keep the texts of the group it showed before.
                for (TextView tv : new TextView[]{holder.tvInicioActividad, holder.tvFinActividad, holder.tvDuracionAprox, holder.tvReal, holder.tvDuracionReal}) {
                    tv.setText("");
                }
            }
            holder.tvHora.setText(asignacion.getFecha());

        }else if(asignacionesManuales!=null && asignacionesManuales.size() > 0){
            holder.viAsignacionManual.setVisibility(View.VISIBLE);

            // The real duration is taken from the group, not from any single manual assignment.
            String sDuracion = grupoAsignado.getDuracionReal();
            holder.tvRealManual.setText("Real: ");
            holder.tvDuracionRealManual.setText(sDuracion);
            // Cleared so a reused holder does not keep lines from the group it showed before.
            holder.liAsignacionesManuales.removeAllViews();

            // Counts items whose state equals AsignacionManual.FINALIZADA; it feeds the
            // finished/total text below.
            int ejecutadas = 0;
            for (AsignacionManual am : asignacionesManuales){
                // Each line is the type name plus that item's visible filled-in fields, e.g. "-X
                // (Cama: 12)", or just "-X " when there are none.
                String strCampos = getStrCampos(getPlantillasVisibles(am.getIdTipoAsignacionManual()), am.getCamposExtras());
                TextView tvAM = new TextView(context);
                tvAM.setText("-"+am.getNombreTipoAsignacionManual()+" "+strCampos);
                tvAM.setTextColor(context.getResources().getColor(R.color.blanco));
                holder.liAsignacionesManuales.addView(tvAM);

                if(am.getEstadoRegistro()==AsignacionManual.FINALIZADA){
                    ejecutadas++;
                }

            }
            // The time shown is the first manual item's date; the size check above guarantees it
            // exists.
            holder.tvHoraManual.setText(asignacionesManuales.get(0).getFecha());

            // When the group still has open manual assignments the edit icon is hidden; otherwise
            // it opens NuevaAsignacionManualActivity, taking the group id from the first item.
            if(grupoAsignado.asignacionesManualesAbiertas()){
                holder.ivEditAsignacionManual.setVisibility(View.GONE);
            }else {
                holder.ivEditAsignacionManual.setVisibility(View.VISIBLE);
                holder.ivEditAsignacionManual.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,NuevaAsignacionManualActivity.class);
                        intent.putExtra("idGrupoAsignacionManual",asignacionesManuales.get(0).getIdGrupoAsignacionManual() );
                        context.startActivity(intent);
                    }
                });
            }


            int total = asignacionesManuales.size();
            // For example, 2 finished out of 3 items shows "2/3".
            holder.tvEjecutadasManual.setText(ejecutadas+"/"+total);
        }



        // Click listeners are set on both panels on every bind, but only the visible panel can
        // receive taps; both report the whole group.
        holder.viAsignacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(grupoAsignado);
            }
        });

        holder.viAsignacionManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(grupoAsignado);
            }
        });

    }

    /**
     * Walks the templates in order and, for each one, every field whose plantilla id equals the
     * template id and whose value is non-empty, adding "label: value" with the template's label.
     * Output order therefore follows the templates, not the fields.
     */
    private String getStrCampos(List<PlantillaCampoExtra> plantillas, List<CampoExtra> camposExtras){
        List<String> campos = new ArrayList<>();
        for (PlantillaCampoExtra plantilla : plantillas){
            for (CampoExtra ce : camposExtras){
                if(ce.getIdPlantillaCampoExtra()== plantilla.getId()
                        && ce.getValor().isEmpty() == false
                        ){
                    campos.add(plantilla.getEtiqueta()+": "+ce.getValor());
                }
            }
        }

        // An empty result gives "" so no empty brackets appear, e.g. ["Cama: 12", "Zona: B"]
        // becomes "(Cama: 12, Zona: B)".
        return !campos.isEmpty()?"("+ StringUtils.join(campos, ", ")+")":"";
    }

    /**
     * Scans every cached type with a matching id and keeps the templates whose mostrarEnGrupo is
     * 1; an unknown type id yields an empty list, so getStrCampos returns "".
     */
    private List<PlantillaCampoExtra> getPlantillasVisibles(int idTipoAsignacionManual){
        List<PlantillaCampoExtra> plantillas = new ArrayList<>();
        for(TipoAsignacionManual tipo : tiposAsignacionManual){
            if(tipo.getId() == idTipoAsignacionManual){
                for(PlantillaCampoExtra plantilla : tipo.getPlantillasCamposExtras()){
                    if(plantilla.getMostrarEnGrupo() == 1){
                        plantillas.add(plantilla);
                    }
                }
            }
        }

        return plantillas;
    }

    public void setmAll(List<GrupoAsignacionParaVista> list) {
        this.list = list;
        // The whole list is rebound because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives the tapped group as a whole, whichever panel was shown.
     */
    public interface OnItemClickListener {
        void onItemClick(GrupoAsignacionParaVista grupoAsignado);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(GrupoAsignacionParaVista grupoAsignado);
    }
}
