// Stand-in for the image-gallery library (not served by the registries here): shows the given
// image files or http(s) urls, each in a dialog under the given title.
package com.mzelzoghbi.zgallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.mzelzoghbi.zgallery.entities.ZColor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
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

    /**
     * The colour is ignored in this stub, unlike the library, which colours the toolbar title with
     * it.
     */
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

    /**
     * Opens one dialog per image here, where the library opens a single swipeable gallery screen.
     */
    public void show() {
        for (String ruta : imagenes) {
            ImageView imageView = new ImageView(activity);
            imageView.setBackgroundColor(fondo == ZColor.WHITE ? Color.WHITE : Color.BLACK);
            if (ruta.startsWith("http://") || ruta.startsWith("https://")) {
                // Fetched off the main thread, then shown in the dialog already open.
                new Thread(() -> {
                    try (InputStream in = new URL(ruta).openStream()) {
                        Bitmap imagen = BitmapFactory.decodeStream(in);
                        activity.runOnUiThread(() -> imageView.setImageBitmap(imagen));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }).start();
            } else {
                imageView.setImageBitmap(BitmapFactory.decodeFile(ruta));
            }
            new AlertDialog.Builder(activity).setTitle(title).setView(imageView).show();
        }
    }
}
