// Stand-in for the image-gallery library (not served by the registries here): shows the given
// image files, each in a dialog under the given title.
package com.mzelzoghbi.zgallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.mzelzoghbi.zgallery.entities.ZColor;

import java.util.ArrayList;

public class ZGallery {
    private final Activity activity;
    private final ArrayList<String> imagenes;
    private String title = "";
    private ZColor fondo = ZColor.BLACK;

    private ZGallery(Activity activity, ArrayList<String> imagenes) {
        this.activity = activity;
        this.imagenes = imagenes;
    }

    public static ZGallery with(Activity activity, ArrayList<String> imagenes) {
        return new ZGallery(activity, imagenes);
    }

    public ZGallery setToolbarTitleColor(ZColor color) {
        return this;
    }

    public ZGallery setGalleryBackgroundColor(ZColor color) {
        this.fondo = color;
        return this;
    }

    public ZGallery setTitle(String title) {
        this.title = title;
        return this;
    }

    public void show() {
        for (String ruta : imagenes) {
            ImageView imageView = new ImageView(activity);
            imageView.setBackgroundColor(fondo == ZColor.WHITE ? Color.WHITE : Color.BLACK);
            imageView.setImageBitmap(BitmapFactory.decodeFile(ruta));
            new AlertDialog.Builder(activity).setTitle(title).setView(imageView).show();
        }
    }
}
