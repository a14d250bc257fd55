/*
 * Supplies three pages for one assignment, in a fixed order: RutaFragment, DetalleFragment and
 * NovedadesFragment. The fragments are created once in the constructor and held in a list for the
 * adapter's lifetime. Whenever the pager asks for a page, getItem gives that fragment a new Bundle
 * carrying the assignment. getFragmentAtIndex hands back the same held instances, and getPageTitle
 * names each position.
 */
package com.meltaria.nfc_tasks.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meltaria.nfc_tasks.DetalleFragment;
import com.meltaria.nfc_tasks.NovedadesFragment;
import com.meltaria.nfc_tasks.RutaFragment;
import com.meltaria.nfc_tasks.modelo.Asignacion;

import java.util.ArrayList;

public class PagerAsignacionAdapter extends FragmentPagerAdapter {

    /**
     * Positions 0, 1 and 2 map to route, detail and news; getCount and getPageTitle rely on this
     * order.
     */
    private ArrayList<Fragment> allFragments = new ArrayList<>();
    private Asignacion asignacion;

    public PagerAsignacionAdapter(FragmentManager manager, Asignacion asignacion) {
        super(manager);
        allFragments.add(new RutaFragment());
        allFragments.add(new DetalleFragment());
        allFragments.add(new NovedadesFragment());

        this.asignacion = asignacion;
    }

    @Override
    public Fragment getItem(int position) {

        // A new Bundle is built on each call and stored under the key "ACTIVIDAD", so the
        // fragment's arguments always carry the assignment passed to the constructor.
        Bundle bundle = new Bundle();
        bundle.putSerializable("ACTIVIDAD", asignacion);

        allFragments.get(position).setArguments(bundle);
        return allFragments.get(position);
    }

    @Override
    public int getCount() {
        return allFragments.size();
    }

    /**
     * Returns the held instance itself, not a new fragment, so callers reach the same object the
     * pager shows.
     */
    public Fragment getFragmentAtIndex(int i){
        return allFragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // 0 gives "Ruta", 1 gives "Detalle Serv.", and any other position, including 2, falls to
        // "Novedades".
        switch (position){
            case 0:
                title = "Ruta";
                break;
            case 1:
                title = "Detalle Serv.";
                break;
            default:
                title = "Novedades";
                break;
        }
        return title;
    }

}
