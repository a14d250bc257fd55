package com.meltaria.nfc_tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captura de una firma (extras "id" del campo e "idAsignacion"). La firma se guarda como PNG en los
 * archivos de la app y vuelve con RESULT_OK, su nombre en "IMAGE_PATH", "id" e "idAsignacion".
 */
public class SignatureScreen extends AppCompatActivity {
    private Firma firma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        firma = new Firma(this);
        layout.addView(firma, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout botones = new LinearLayout(this);
        Button btnLimpiar = new Button(this);
        btnLimpiar.setText("Limpiar");
        btnLimpiar.setOnClickListener(v -> firma.limpiar());
        Button btnGuardar = new Button(this);
        btnGuardar.setText("Guardar");
        btnGuardar.setOnClickListener(v -> guardar());
        botones.addView(btnLimpiar);
        botones.addView(btnGuardar);
        layout.addView(botones);
        setContentView(layout);
    }

    private void guardar() {
        if (firma.path.isEmpty()) {
            Toast.makeText(this, "Debes firmar antes de guardar", Toast.LENGTH_LONG).show();
            return;
        }
        String id = getIntent().getStringExtra("id");
        String nombre = "firma_" + id + "_" + System.currentTimeMillis() + ".png";
        Bitmap bitmap = Bitmap.createBitmap(Math.max(firma.getWidth(), 1), Math.max(firma.getHeight(), 1), Bitmap.Config.ARGB_8888);
        firma.draw(new Canvas(bitmap));
        try (FileOutputStream out = openFileOutput(nombre, MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "No se pudo guardar la firma", Toast.LENGTH_LONG).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("IMAGE_PATH", nombre);
        data.putExtra("id", id);
        data.putExtra("idAsignacion", getIntent().getStringExtra("idAsignacion"));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Superficie blanca donde se dibuja la firma con el dedo.
     */
    private static class Firma extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Firma(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        void limpiar() {
            path.reset();
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }
    }
}
