/*
 * Stores Asignacion rows in the asignaciones table through a single shared instance. Each method
 * opens and closes the connection with the same counting scheme as AlertaDB. Rows can be inserted
 * or updated one at a time or in batches, and carry an inServer flag of 1 or 0. There are queries
 * by registration state, sync flag, today's date and id, plus single and full deletes. Results are
 * built by reading cursor columns by position, so they depend on the table's column order.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.Asignacion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AsignacionDB {

    private SQLiteDatabase db;
    private static DataBaseHelper dbHelper;
    private static AsignacionDB asignacionDB;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private AsignacionDB(Context context) {
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    /**
     * Created on first use with the first caller's context, then reused.
     */
    public static AsignacionDB getInstance(Context c) {
        if (asignacionDB == null)
            asignacionDB = new AsignacionDB(c);
        return asignacionDB;
    }

    /**
     * Wraps the single item in a list so it goes through the batch path with one open and close.
     */
    public void insertAsignacion(Asignacion asignacion, boolean isSync) {
        ArrayList<Asignacion> asignaciones = new ArrayList<>();
        asignaciones.add(asignacion);
        insertAsignacion(asignaciones, isSync);
    }

    public void insertAsignacion(List<Asignacion> asignaciones, boolean isSync) {

        // One open and one close cover the whole batch rather than each row.
        this.openDatabase();

        for (Asignacion a : asignaciones) {
            ContentValues iniciales = new ContentValues();

            iniciales.put("id", a.getId());
            iniciales.put("paciente", a.getPaciente());
            iniciales.put("cedula", a.getCedula());
            iniciales.put("idTipoAsignacion", a.getIdTipo());
            iniciales.put("responsable", a.getResponsable());
            iniciales.put("asunto", a.getAsunto());
            iniciales.put("puntosChequeo", a.getEncodePuntosChequeo());
            iniciales.put("nombreTipo", a.getNombreTipo());
            // The unformatted date stored here is what getAsignacionesDelDia later parses and
            // orders by.
            iniciales.put("fecha", a.getFechaSinFormato());
            iniciales.put("descripcionTipo", a.getDescripcionTipo());
            iniciales.put("usuarioNumero", a.getUsuarioNumero());
            iniciales.put("estadoRegistro", a.getEstadoRegistro());
            iniciales.put("inServer", isSync ? 1 : 0);
            iniciales.put("informacion_paciente", a.getInformacion_paciente());
            db.insert("asignaciones", null, iniciales);

        }
        this.closeDatabase();
        Log.i("TAG", "Insert Asignacion.");
    }

    /**
     * Changes only the inServer column for each id, passed as a bound string argument. Ids with no
     * matching row are skipped without error.
     */
    public void updateInServer(List<String> ids, boolean inServer) {

        this.openDatabase();

        for (String id : ids) {
            ContentValues iniciales = new ContentValues();
            iniciales.put("inServer", inServer ? 1 : 0);
            db.update("asignaciones", iniciales, "id=?", new String[]{id});
        }

        this.closeDatabase();

        Log.i("TAG", "updateInServer asignacion ");
    }

    public void updateAsignacion(Asignacion asignacion, boolean isSync) {

        ArrayList<Asignacion> asignaciones = new ArrayList<>();
        asignaciones.add(asignacion);
        updateAsignacion(asignaciones, isSync);

    }

    /**
     * Rewrites every column of the row whose id matches, including inServer. Ids with no row are
     * not inserted.
     */
    public void updateAsignacion(List<Asignacion> asignaciones, boolean isSync) {

        this.openDatabase();

        for (Asignacion a : asignaciones) {

            ContentValues iniciales = new ContentValues();

            iniciales.put("id", a.getId());
            iniciales.put("paciente", a.getPaciente());
            iniciales.put("cedula", a.getCedula());
            iniciales.put("idTipoAsignacion", a.getIdTipo());
            iniciales.put("responsable", a.getResponsable());
            iniciales.put("asunto", a.getAsunto());
            iniciales.put("puntosChequeo", a.getEncodePuntosChequeo());
            iniciales.put("nombreTipo", a.getNombreTipo());
            iniciales.put("fecha", a.getFechaSinFormato());
            iniciales.put("descripcionTipo", a.getDescripcionTipo());
            iniciales.put("usuarioNumero", a.getUsuarioNumero());
            iniciales.put("estadoRegistro", a.getEstadoRegistro());
            iniciales.put("inServer", isSync ? 1 : 0);
            iniciales.put("informacion_paciente", a.getInformacion_paciente());

            String id = "" + a.getId();

            db.update("asignaciones", iniciales, "id=?", new String[]{id});
        }

        this.closeDatabase();

        Log.i("TAG", "Update asignacion");

    }

    public synchronized SQLiteDatabase openDatabase() {
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    public synchronized void closeDatabase() {
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            db.close();

        }
    }

    public ArrayList<Asignacion> getAsignacionesDelDia() {
        openDatabase();

        ArrayList<Asignacion> asignaciones = new ArrayList<Asignacion>();

        // Date's getYear counts years from 1900 and getMonth starts at 0. The parsed date below
        // uses the same getters, so the offsets cancel in the comparison.
        int day = Calendar.getInstance().getTime().getDate();
        int month = Calendar.getInstance().getTime().getMonth();
        int year = Calendar.getInstance().getTime().getYear();
        // Excludes estadoRegistro 1, 2 and 3 and orders newest first by fecha. The filter to today
        // happens in Java below.
        Cursor c = db.rawQuery("SELECT * FROM asignaciones where estadoRegistro not in (1,2,3) order by strftime('%Y-%m-%d %H:%M:%S', fecha) desc", null);

        //Nos aseguramos de que existe al menos un registro
        if (c.moveToFirst()) {
            //Recorremos el cursor hasta que no haya más registros
            do {

                // Reads columns 0 to 10, 12 and 14 by position; columns 11 and 13 are not passed
                // to the constructor.
                Asignacion asignacion = new Asignacion(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getString(8), c.getString(9), c.getString(10), c.getInt(12), c.getString(14));

                SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                try {
                    Date date = dtf.parse(asignacion.getFechaSinFormato());
                    // Keeps only rows dated on today's day, month and year in the default time
                    // zone. Rows whose date cannot be parsed are logged and left out.
                    if (year == date.getYear() && month == date.getMonth() && day == date.getDate()) {
                        asignaciones.add(asignacion);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } while (c.moveToNext());
        }

        c.close();
        closeDatabase();

        return asignaciones;
    }

    /**
     * A null state returns every row. Otherwise only rows with exactly that estadoRegistro are
     * returned.
     */
    public ArrayList<Asignacion> getAsignaciones(Integer estadoRegistro) {
        openDatabase();

        ArrayList<Asignacion> asignaciones = new ArrayList<Asignacion>();
        String sql = "SELECT * FROM asignaciones";
        if (estadoRegistro != null) {
            sql = sql + " where estadoRegistro=" + estadoRegistro;
        }
        Cursor c = db.rawQuery(sql, null);

        //Nos aseguramos de que existe al menos un registro
        if (c.moveToFirst()) {
            //Recorremos el cursor hasta que no haya más registros
            do {

                Asignacion asignacion = new Asignacion(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getString(8), c.getString(9), c.getString(10), c.getInt(12), c.getString(14));

                asignaciones.add(asignacion);

            } while (c.moveToNext());
        }

        c.close();
        closeDatabase();

        return asignaciones;
    }

    public ArrayList<Asignacion> getSyncAsignaciones() {
        openDatabase();

        ArrayList<Asignacion> asignaciones = new ArrayList<Asignacion>();

        // Returns the rows already marked as on the server, with inServer 1.
        Cursor c = db.rawQuery("SELECT * FROM asignaciones where inServer=1", null);

        //Nos aseguramos de que existe al menos un registro
        if (c.moveToFirst()) {
            //Recorremos el cursor hasta que no haya más registros
            do {

                Asignacion asignacion = new Asignacion(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getString(8), c.getString(9), c.getString(10), c.getInt(12), c.getString(14));

                asignaciones.add(asignacion);

            } while (c.moveToNext());
        }

        c.close();
        closeDatabase();

        return asignaciones;
    }

    public ArrayList<Asignacion> getNoSyncAsignaciones() {
        openDatabase();

        ArrayList<Asignacion> asignaciones = new ArrayList<Asignacion>();

        // Returns the rows still waiting to be sent, with inServer 0.
        Cursor c = db.rawQuery("SELECT * FROM asignaciones where inServer=0", null);

        //Nos aseguramos de que existe al menos un registro
        if (c.moveToFirst()) {
            //Recorremos el cursor hasta que no haya más registros
            do {

                Asignacion asignacion = new Asignacion(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getString(8), c.getString(9), c.getString(10), c.getInt(12), c.getString(14));

                asignaciones.add(asignacion);

            } while (c.moveToNext());
        }

        c.close();
        closeDatabase();

        return asignaciones;
    }

    /**
     * Returns null when no row has this id; only the first row found is used.
     */
    public Asignacion getAsignacion(String id) {

        openDatabase();

        Cursor c = db.rawQuery("SELECT * FROM asignaciones where id=?", new String[]{id});

        Asignacion asignacion = null;
        //Nos aseguramos de que existe al menos un registro
        if (c.moveToFirst()) {
            asignacion = new Asignacion(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getString(8), c.getString(9), c.getString(10), c.getInt(12), c.getString(14));
        }

        c.close();
        closeDatabase();

        return asignacion;
    }

    /**
     * True when at least one row has this id, whatever its sync flag.
     */
    public boolean existe(long id) {
        openDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM asignaciones where id=" + id, null);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        closeDatabase();
        return result;
    }

    /**
     * False both when the row is absent and when it exists but is still marked 0.
     */
    public boolean inServer(long id) {
        openDatabase();
        Cursor cursor = db.rawQuery("select * from asignaciones where id=? and inServer=1", new String[]{String.valueOf(id)});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        closeDatabase();
        return result;
    }

    /**
     * Returns the number of rows removed, which is 0 when the id is absent.
     */
    public int delete(long idAsignacion) {
        int result = 0;
        openDatabase();
        result = db.delete("asignaciones", "id=" + idAsignacion, null);
        closeDatabase();
        return result;
    }

    public int allDelete() {
        int result = 0;
        openDatabase();
        // The where clause "1" matches every row and makes the call return how many rows were
        // deleted.
        result = db.delete("asignaciones", "1", null);
        closeDatabase();
        return result;
    }

}
