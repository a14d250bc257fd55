/*
 * Stores and reads manual assignment records in the asignaciones_manuales SQLite table through one
 * shared instance. Each public method calls openDatabase, runs its private insert or update steps
 * or its query, and then calls closeDatabase. The counter in mOpenCounter decides when the
 * writable connection is actually acquired and released. Records carry an inServer flag, written
 * as 1 or 0, which updateInServer changes afterwards and inServer reads back. getAll builds its
 * SQL and arguments from a filter map through AppUtilsDB and can keep only the rows dated today.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.util.AppUtilsDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AsignacionManualDB {

    /**
     * Created by getInstance on its first call; later calls return this same object and ignore the
     * Context they pass.
     */
    private static AsignacionManualDB instance;
    /**
     * Connection shared by every method. It is assigned only when the open counter goes from 0 to
     * 1 and closed when the counter returns to 0, so it may be used only between openDatabase and
     * closeDatabase.
     */
    private SQLiteDatabase db;
    private static DataBaseHelper dbHelper;
    /**
     * Number of openDatabase calls that have not yet been matched by a closeDatabase call.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private AsignacionManualDB(Context context) {
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    public static AsignacionManualDB getInstance(Context context) {
        if (instance == null) {
            instance = new AsignacionManualDB(context);
        }

        return instance;
    }

    /**
     * Insertar una asignacion Manual
     */
    private void insert(AsignacionManual a, boolean inServer) {
        // The table has no key or unique constraint on id, so inserting an id that already exists
        // adds a second row instead of replacing the first.
        ContentValues values = new ContentValues();
        values.put("id", a.getId());
        values.put("fecha", a.getFechaSinFormato());
        values.put("responsable", a.getResponsable());
        values.put("idTipoAsignacionManual", a.getIdTipoAsignacionManual());
        values.put("nombreTipoAsignacionManual", a.getNombreTipoAsignacionManual());
        values.put("encodePuntosChequeo", a.getEncodePuntosChequeo());
        values.put("encodeCamposExtras", a.getEncodeCamposExtras());

        values.put("usuarioNumero", a.getUsuarioNumero());
        values.put("estadoRegistro", a.getEstadoRegistro());
        values.put("idGrupoAsignacionManual", a.getIdGrupoAsignacionManual());
        // The flag is stored as an integer, and inServer(String) matches rows on the value 1.
        values.put("inServer", inServer ? 1 : 0);

        db.insert("asignaciones_manuales", null, values);
        Log.i("TAG", "Insert asignacion manual " + a.getId());
    }

    /**
     * Actualiza una asignacion Manual
     */
    private void update(AsignacionManual a, boolean inServer) {
        ContentValues values = new ContentValues();
        values.put("fecha", a.getFechaSinFormato());
        values.put("responsable", a.getResponsable());
        values.put("idTipoAsignacionManual", a.getIdTipoAsignacionManual());
        values.put("nombreTipoAsignacionManual", a.getNombreTipoAsignacionManual());
        values.put("encodePuntosChequeo", a.getEncodePuntosChequeo());
        Log.d(AsignacionManualDB.class.getSimpleName(), "update asignacion manual in DB getCamposExtrasJson -> "+a.getCamposExtrasJson());
        values.put("encodeCamposExtras", a.getEncodeCamposExtras());
        values.put("usuarioNumero", a.getUsuarioNumero());
        values.put("estadoRegistro", a.getEstadoRegistro());
        values.put("idGrupoAsignacionManual", a.getIdGrupoAsignacionManual());
        values.put("inServer", inServer ? 1 : 0);

        // Rows are matched on the text id. Every row with that id is rewritten, and an id with no
        // row changes nothing.
        String[] args = {"" + a.getId()};
        db.update("asignaciones_manuales", values, "id=?", args);

        Log.i("TAG", "Update asignacion manual ");
    }

    /**
     * Ingresar la lista de asignaciones manuales
     */
    public void insertLista(List<AsignacionManual> asignaciones, boolean inServer) {
        openDatabase();
        for (AsignacionManual a : asignaciones) {
            insert(a, inServer);
        }

        closeDatabase();
    }

    /**
     * Actualiza la lista de asignaciones manuales
     */
    public void updateLista(List<AsignacionManual> asignaciones, boolean inServer) {
        openDatabase();
        for (AsignacionManual a : asignaciones) {
            update(a, inServer);
        }

        closeDatabase();
    }

    /**
     * Obtiene las asignaciones manuales segun los filtros; si soloHoy, solo las de la fecha actual
     */
    public ArrayList<AsignacionManual> getAll(HashMap<String, String> filtros, String ordenarPor, String limite, boolean soloHoy) {
        openDatabase();
        ArrayList<AsignacionManual> asignaciones = new ArrayList<>();
        // These are the day of month, the zero-based month and the year minus 1900, read through
        // the deprecated Date getters. The parsed row date below is read with the same getters, so
        // the values compare like for like: a fecha at any hour of today matches, while 23:59:59
        // yesterday does not.
        @SuppressWarnings("deprecation")
        int dia = Calendar.getInstance().getTime().getDate();
        @SuppressWarnings("deprecation")
        int mes = Calendar.getInstance().getTime().getMonth();
        @SuppressWarnings("deprecation")
        int anio = Calendar.getInstance().getTime().getYear();

        String query = AppUtilsDB.getQuery("asignaciones_manuales", filtros, ordenarPor, limite);
        String[] selectionArgs = AppUtilsDB.getSelectionArgs(filtros);

        // selectionArgs fill the ? placeholders that AppUtilsDB puts into the query for the
        // filters.
        Cursor c = db.rawQuery(query, selectionArgs);

        if (c.moveToFirst()) {
            do {
                // Columns are read by position, so this relies on the query returning the table's
                // columns in creation order, from id through idGrupoAsignacionManual. The eleventh
                // column, inServer, is not read.
                AsignacionManual a = new AsignacionManual(
                        c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getInt(7), c.getInt(8), c.getString(9)
                );

                if (soloHoy) {

                    // fecha must be stored as yyyy-MM-dd HH:mm:ss. A row whose date fails to parse
                    // is logged and left out of the result.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d;
                    try {
                        d = simpleDateFormat.parse(a.getFechaSinFormato());
                        if (anio == d.getYear() && mes == d.getMonth() && dia == d.getDate()) {

                            asignaciones.add(a);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    asignaciones.add(a);
                }

            } while (c.moveToNext());
        }
        c.close();
        closeDatabase();
        return asignaciones;
    }


    public void updateInServer(List<String> idsInsertados, boolean estado) {
        openDatabase();
        // Each id gets its own UPDATE. An empty list only opens and closes the connection.
        for (String id : idsInsertados) {
            ContentValues values = new ContentValues();
            values.put("inServer", estado ? 1 : 0);
            String[] args = {id};
            db.update("asignaciones_manuales", values, "id=?", args);
        }

        closeDatabase();
        Log.i("TAG", "updateInServer asignacion manual ");
    }

    public boolean inServer(String id) {
        openDatabase();

        String sql = "select * from asignaciones_manuales where id=? and inServer=1";
        Cursor c = db.rawQuery(sql, new String[]{id});
        // Any matching row counts, so duplicates of the id give true as long as one of them has
        // inServer=1.
        boolean si = c.getCount() > 0;

        c.close();
        closeDatabase();
        return si;
    }


    /**
     * Synchronized so that the counter check and the assignment of db happen together. Only the
     * first opener calls getWritableDatabase; later callers receive the same connection.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    public synchronized void closeDatabase() {
        // Only the close that brings the counter back to zero releases the connection, so each
        // call must match exactly one earlier openDatabase.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            db.close();

        }
    }
}
