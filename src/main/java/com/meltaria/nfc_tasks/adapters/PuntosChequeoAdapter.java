/*
 * Shows a list of PuntoChequeo items as a vertical timeline. Each row gets a name, a description,
 * a time, an icon and a connecting line. The icon depends on the row's position and the item's
 * checkpoint flag, and the line is shortened on the last row. Rows are reused through the
 * convertView that the list passes back. setmAllTags swaps in a new list and asks the list to
 * redraw.
 */
package com.meltaria.nfc_tasks.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaria.nfc_tasks.R;
import com.meltaria.nfc_tasks.modelo.PuntoChequeo;
import com.meltaria.nfc_tasks.util.AppUtils;

import java.util.ArrayList;

public class PuntosChequeoAdapter extends BaseAdapter {

    /**
     * Taken from the context's system service once, in the constructor, and used for every new
     * row.
     */
    private LayoutInflater inflate;
    /**
     * The adapter holds this list reference as given. getCount and getView read it on each call,
     * so changes to it show only after the list redraws.
     */
    private ArrayList<PuntoChequeo> mAllTags;
    private Context mContext;

    public PuntosChequeoAdapter(ArrayList<PuntoChequeo> allTags, Context context) {
        super();
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAllTags = allTags;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mAllTags.size();
    }

    @Override
    public PuntoChequeo getItem(int position) {
        return mAllTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable for an item once setmAllTags replaces
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent){

        View vi = v;
        //first check to see if the view is null. if so, we have to inflate it.
        if(v == null) {
            vi = inflate.inflate(R.layout.item_punto_chequeo, null);
        }

        TextView tvNombre = (TextView)  vi.findViewById(R.id.tvTagNombre);
        TextView tvDescripcion = (TextView) vi.findViewById(R.id.tvTagDescripcion);
        TextView tvHora = (TextView) vi.findViewById(R.id.tvTagHora);
        ImageView imgTag = (ImageView) vi.findViewById(R.id.imgTag);
        View vLine = vi.findViewById(R.id.vLine);
        RelativeLayout rlIcon = (RelativeLayout) vi.findViewById(R.id.rlIcon);


        PuntoChequeo tag = mAllTags.get(position);

        // The first and last rows get the end-point icons. With a single item, row 0 is both.
        // Middle rows get the checkpoint icon, or else the layout's own red point, so a recycled
        // row never keeps the icon of the row it showed before.
        if (position == 0 || position + 1 == mAllTags.size()) {
            if(tag.isCheckpoint()){
                imgTag.setImageResource(R.drawable.punto_gris_2);
            } else {
                imgTag.setImageResource(R.drawable.punto_rojo_2);
            }
        }else if(tag.isCheckpoint()){
            imgTag.setImageResource(R.drawable.ic_nfc_checkpoint_yellow_2);
        }else{
            imgTag.setImageResource(R.drawable.punto_rojo_2);
        }

        // Layout params are set on every call, in both branches. A recycled row that was the last
        // one therefore does not keep its short line when it is reused in the middle.
        if(position+1 == mAllTags.size()){
            //ultimo item: linea corta
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(AppUtils.getPixels(5, this.mContext), AppUtils.getPixels(35,this.mContext));
            layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            vLine.setLayoutParams(layoutParams1);
        }else{
            // Other rows stretch the line to the full row height, so it meets the line of the next
            // row.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(AppUtils.getPixels(5, this.mContext), RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            vLine.setLayoutParams(layoutParams1);
        }


        tvNombre.setText(tag.getNombre());
        tvDescripcion.setText(tag.getDescripcion());
        // The time is the part after the space. A value with exactly one space, such as a day part
        // then 08:30, gives two pieces and shows 08:30.
        String[] fecha = tag.getFecha().split(" ");
        // Values with no space or with several spaces fall to Pend. Java's split drops trailing
        // empty pieces, so a value ending in a single space also gives one piece and shows Pend.
        if(fecha.length==2){
            String hora2 = fecha[1];
            hora2 = hora2.equalsIgnoreCase("")?"Pend.":hora2;
            tvHora.setText(hora2);
        } else {
            tvHora.setText("Pend.");
        }


        return vi;
    }


    /**
     * Stores the new list reference and calls notifyDataSetChanged. The list then asks getCount
     * and getView again for the new rows.
     */
    public void setmAllTags(ArrayList<PuntoChequeo> tags) {
        this.mAllTags = tags;
        notifyDataSetChanged();
    }
}
