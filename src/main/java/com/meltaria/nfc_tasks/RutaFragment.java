package com.meltaria.nfc_tasks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.meltaria.nfc_tasks.adapters.PuntosChequeoAdapter;
import com.meltaria.nfc_tasks.modelo.Asignacion;

/**
 * Pestaña Ruta: los puntos de chequeo de la asignacion ("ACTIVIDAD") y su hora de lectura.
 */
public class RutaFragment extends Fragment {
    private Asignacion asignacion;
    private PuntosChequeoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lvPuntos = (ListView) inflater.inflate(R.layout.fragment_ruta, container, false);
        asignacion = (Asignacion) getArguments().getSerializable("ACTIVIDAD");
        adapter = new PuntosChequeoAdapter(asignacion.getPuntosChequeo(), getActivity());
        lvPuntos.setAdapter(adapter);
        return lvPuntos;
    }

    /**
     * Muestra los puntos tal como quedaron despues de una lectura.
     */
    public void actualizar() {
        if (adapter != null) {
            adapter.setmAllTags(asignacion.getPuntosChequeo());
        }
    }
}
