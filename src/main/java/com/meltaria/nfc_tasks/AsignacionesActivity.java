/*
 * Shows one list that mixes the day's assignments with manual assignment groups that still have
 * entries, sorted by date. onCreate runs after the base class has set the layout. It builds the
 * RecyclerView with an empty adapter, and setDataAdapter then loads rows from the database helpers
 * and passes them to the adapter. The activity is its own click listener and its own Comparator,
 * so both tapping a row and ordering the rows go through methods here. Tapping a single assignment
 * opens its checkpoints screen, and tapping a manual group opens the group management screen with
 * that group's id.
 */
package com.meltaria.nfc_tasks;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltaria.nfc_tasks.adapters.GruposAsignacionesAdapter;
import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.database.AsignacionManualDB;
import com.meltaria.nfc_tasks.database.GrupoAsignacionManualDB;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionManual;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionParaVista;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Comparator itself so that Collections.sort in setDataAdapter can pass this as the
 * ordering.
 */
public class AsignacionesActivity extends BaseAppCompatActivity implements GruposAsignacionesAdapter.OnItemClickListener,
        GruposAsignacionesAdapter.OnItemLongClickListener, Comparator<GrupoAsignacionParaVista> {

    private GruposAsignacionesAdapter adapter;
    private ActionBar actionBar;
    private RecyclerView rvGruposAsignaciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        // initViews must run after super.onCreate, because the base class calls setContentView
        // there and findViewById would return null before it.
        initViews();
    }

    private void initViews() {
        rvGruposAsignaciones = findViewById(R.id.rvGrupoAsignaciones);
        ArrayList<GrupoAsignacionParaVista> listData = new ArrayList<>();

        rvGruposAsignaciones.setHasFixedSize(true);
        rvGruposAsignaciones.setItemAnimator(new DefaultItemAnimator());
        rvGruposAsignaciones.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, and the real rows arrive through setmAll once
        // setDataAdapter has queried the database. Passing this twice registers the activity for
        // both clicks and long clicks.
        adapter = new GruposAsignacionesAdapter(this, listData, this, this);
        rvGruposAsignaciones.setAdapter(adapter);
        setDataAdapter();
    }


    /**
     * Builds the rows in two passes: one row per assignment of the day, then one row per active
     * manual group, where each group row bundles all of that group's remaining manual assignments.
     */
    private void setDataAdapter() {
        List<GrupoAsignacionParaVista> list = new ArrayList<>();

        List<Asignacion> asignaciones = AsignacionDB.getInstance(getBaseContext()).getAsignacionesDelDia();
        for (Asignacion asig : asignaciones) {
            list.add(new GrupoAsignacionParaVista(asig));
        }
        HashMap<String, String> filtro = new HashMap<>();
        // Only groups whose estadoRegistro is "1" are loaded.
        filtro.put("estadoRegistro", "1");

        List<GrupoAsignacionManual> grupos = GrupoAsignacionManualDB.getInstance(this).getAll(filtro, "id", "desc", false);

        for (GrupoAsignacionManual grupo : grupos) {
            HashMap<String, String> filtro2 = new HashMap<>();
            // Within each group, manual assignments with estadoRegistro 3 are excluded. A group
            // left with none, or a null result, adds no row, so empty groups never appear.
            filtro2.put("estadoRegistro !=", "3");
            filtro2.put("idGrupoAsignacionManual", grupo.getId());
            List<AsignacionManual> asignacionesGrupo = AsignacionManualDB.getInstance(this).getAll(filtro2, "id", "desc", true);
            if (asignacionesGrupo != null && asignacionesGrupo.size() > 0)
                list.add(new GrupoAsignacionParaVista(asignacionesGrupo));
        }

        // Orders rows ascending by their date string, oldest first, through compare below.
        Collections.sort(list, this);

        adapter.setmAll(list);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_asignaciones;
    }


    @Override
    public void onItemClick(GrupoAsignacionParaVista data) {
        // A row carrying a single assignment takes priority. Otherwise the first manual assignment
        // supplies the group id, which every entry of that row shares because all of them were
        // fetched by the same idGrupoAsignacionManual.
        if (data.getAsignacion() != null) {
            clickAsignacion(data.getAsignacion());
        } else if (data.getAsignacionesManuales() != null && data.getAsignacionesManuales().size() > 0) {
            Intent intent = new Intent(this, GestionAsignacionesManualesActivity.class);
            intent.putExtra("idGrupo", data.getAsignacionesManuales().get(0).getIdGrupoAsignacionManual());
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(GrupoAsignacionParaVista data) {
    }

    private void clickAsignacion(Asignacion asignacion) {
        // Opens the checkpoints screen only when the assignment has at least one checkpoint. The
        // whole Asignacion is passed under "ASIGNACION", the same key DetalleFragment reads from
        // its activity's intent.
        if (asignacion.getPuntosChequeo().size() > 0) {
            Intent intent = new Intent(this, PuntosChequeoActivity.class);
            intent.putExtra("ASIGNACION", asignacion);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "La asignación no tiene Puntos de Chequeo", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int compare(GrupoAsignacionParaVista t1, GrupoAsignacionParaVista t2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long fechaini = 0L;
        Long fechafin = 0L;

        try {
            Date fecha1 = sdf.parse(t1.getFecha());
            Date fecha2 = sdf.parse(t2.getFecha());
            fechaini = fecha1.getTime();
            fechafin = fecha2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fechaini.compareTo(fechafin);
    }
}
