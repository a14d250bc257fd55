/*
 * Reads and writes Alerta rows in the alerta table through a single shared instance. Every
 * operation wraps its work in openDatabase and closeDatabase. A counter makes the connection open
 * on the first open and close only when the last user closes it. The inServer column stores 1 or 0
 * for the isSync flag, and getAllAlertasNoSync reads back the rows marked 0.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.Alerta;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AlertaDB {
    private SQLiteDatabase db;
    private static DataBaseHelper dbHelper;
    private static AlertaDB alertaDB;
    private AtomicInteger mOpenCounter = new AtomicInteger();


    private AlertaDB(Context context) {
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    /**
     * Created on first use with the context from that first call. Later calls return the same
     * object whatever context they pass.
     */
    public static AlertaDB getInstance(Context c) {
        if (alertaDB == null)
            alertaDB = new AlertaDB(c);
        return alertaDB;
    }

    public void insertAlerta(Alerta alerta, boolean isSync) {

        openDatabase();

        ContentValues iniciales = new ContentValues();

        iniciales.put("id", alerta.getId());
        iniciales.put("observacion", alerta.getObservacion());
        iniciales.put("responsable", alerta.getResponsable());
        iniciales.put("fecha", alerta.getFecha());
        iniciales.put("idAsignacion", alerta.getIdAsignacion());
        // A true isSync is stored as 1 and a false one as 0.
        iniciales.put("inServer", isSync ? 1 : 0);

        db.insert("alerta", null, iniciales);

        closeDatabase();

        Log.i("TAG", "Insert Alerta");
    }

    public void updateAlerta(Alerta alerta, boolean isSync) {

        openDatabase();

        ContentValues iniciales = new ContentValues();

        iniciales.put("id", alerta.getId());
        iniciales.put("observacion", alerta.getObservacion());
        iniciales.put("responsable", alerta.getResponsable());
        iniciales.put("fecha", alerta.getFecha());
        iniciales.put("idAsignacion", alerta.getIdAsignacion());
        iniciales.put("inServer", isSync ? 1 : 0);

        String id = "" + alerta.getId();

        // Matches the row by the alert's own id. An id with no row changes nothing, and no row is
        // inserted.
        db.update("alerta", iniciales, "id=?", new String[]{id});

        closeDatabase();

        Log.i("TAG", "Update alerta");
    }

    public ArrayList<Alerta> getAllAlertasNoSync() {
        openDatabase();
        ArrayList<Alerta> alertas = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM alerta where inServer=0", null);
        if (c.moveToFirst()) {
            do {
                // Columns are read by position 0 to 4 as int, string, int, string, int. This
                // depends on the table's column order.
                alertas.add(new Alerta(c.getInt(0),c.getString(1),c.getInt(2),c.getString(3),c.getInt(4)));
            } while (c.moveToNext());
        }
        c.close();
        closeDatabase();
        return alertas;
    }

    /**
     * Example: two nested opens take the counter to 2. The first close brings it to 1 and the
     * connection stays open; the second brings it to 0 and closes it.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    /**
     * Each close must pair with an earlier open. An extra close takes the counter below zero, and
     * the next open then no longer reaches 1 and does not reopen.
     */
    public synchronized void closeDatabase() {
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            db.close();

        }
    }
    public void eliminarAlerta(int id) {

    }
}
