/*
 * Supplies TipoNovedad entries to a dropdown. Each row is the custom_dropdown layout showing the
 * type's name, and the type's own id is reported as the row id.
 */
package com.meltaria.nfc_tasks.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.meltaria.nfc_tasks.R;
import com.meltaria.nfc_tasks.modelo.TipoNovedad;

import java.util.ArrayList;

/**
 * Clase adapter para TiposNovedades
 */
public class TiposNovedadesAdapter extends BaseAdapter {
    private ArrayList<TipoNovedad> novedads;
    private LayoutInflater mInflater;


    private TiposNovedadesAdapter mSelfAdapter;
    public TiposNovedadesAdapter(Context context, ArrayList<TipoNovedad> results) {
        novedads = results;
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mSelfAdapter = this;
    }

    @Override
    public int getCount() {
        return novedads.size();
    }

    @Override
    public TipoNovedad getItem(int position) {
        return novedads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the model id rather than the position, so selection callbacks receive the
        // TipoNovedad id.
        return novedads.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate( R.layout.custom_dropdown, null );
        }
        TipoNovedad tipo = novedads.get( position );
        // The custom_dropdown layout's root view must itself be a CheckedTextView, or this cast
        // throws.
        CheckedTextView tv = (CheckedTextView)convertView;
        tv.setText(tipo.getNombre());
        return convertView;
    }

}
