/*
 * Stores manual-assignment groups in the grupos_asignaciones_manuales table of the shared SQLite
 * database and reads them back. A lazily created singleton owns a helper and one SQLiteDatabase
 * handle, which openDatabase and closeDatabase share through a counter so that overlapping callers
 * reuse one connection. insertLista and updateLista open the handle once and loop over the private
 * insert and update, which expect it to be open already. getAll builds its SELECT through
 * AppUtilsDB and can keep only the rows created on the current calendar day.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.GrupoAsignacionManual;
import com.meltaria.nfc_tasks.util.AppUtilsDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GrupoAsignacionManualDB {
    private static GrupoAsignacionManualDB self;
    /**
     * Static, yet each construction of this class replaces it with a fresh helper built from the
     * given context.
     */
    private static DataBaseHelper dbHelper;

    private SQLiteDatabase db;
    /**
     * Number of callers holding the handle open; the handle is opened when this goes from 0 to 1
     * and closed when it returns to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private GrupoAsignacionManualDB(Context context){
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    public static GrupoAsignacionManualDB getInstance(Context context){
        if(self==null){
            self = new GrupoAsignacionManualDB(context);
        }

        return self;
    }

    /**
     * Writes through db without opening it, so it must only run between openDatabase and
     * closeDatabase, as insertLista does; inServer is stored as 1 or 0.
     */
    private void insert(GrupoAsignacionManual grupo,boolean inServer){
        ContentValues values = new ContentValues();
        values.put( "id", grupo.getId() );
        values.put( "createdAt", grupo.getCreatedAt() );
        values.put( "descripcion", grupo.getDescripcion() );
        values.put( "estadoRegistro", grupo.getEstadoRegistro() );
        values.put("inServer", inServer?1:0);
        db.insert( "grupos_asignaciones_manuales", null, values );
        Log.i("TAG","Insert grupo asignacion manual "+grupo.getId());
    }

    /**
     * Matches the row by id and rewrites the other columns; id itself is never changed, and an id
     * with no row updates nothing.
     */
    private void update(GrupoAsignacionManual grupo,boolean inServer){
        ContentValues values = new ContentValues();
        values.put( "createdAt", grupo.getCreatedAt() );
        values.put( "descripcion", grupo.getDescripcion() );
        values.put( "estadoRegistro", grupo.getEstadoRegistro() );
        values.put("inServer", inServer?1:0);

        String[] parametros = {grupo.getId()+""};
        db.update( "grupos_asignaciones_manuales", values, "id=?", parametros );
        Log.i("TAG","Update grupo asignacion manual ");
    }

    public void insertLista(List<GrupoAsignacionManual> lista,boolean inServer){
        openDatabase();
        for (GrupoAsignacionManual grupo : lista){
            insert(grupo,inServer);
        }
        closeDatabase();
    }

    public void updateLista(List<GrupoAsignacionManual> lista,boolean inServer){
        openDatabase();
        for (GrupoAsignacionManual grupo : lista){
            update(grupo,inServer);
        }
        closeDatabase();
    }

    public ArrayList<GrupoAsignacionManual> getAll(HashMap<String, String> where, String orden, String limite,boolean hoy) {
        openDatabase();

        ArrayList<GrupoAsignacionManual> grupos = new ArrayList<>();

        // Day, month and year come from the deprecated Date getters; getYear counts from 1900 and
        // getMonth from 0, but the parsed createdAt below uses the same getters, so both sides
        // compare alike.
        int dia_actual = Calendar.getInstance().getTime().getDate();
        int mes_actual = Calendar.getInstance().getTime().getMonth();
        int anio_actual = Calendar.getInstance().getTime().getYear();

        String query=  AppUtilsDB.getQuery("grupos_asignaciones_manuales",where,orden,limite);
        String[] selectionArgs = AppUtilsDB.getSelectionArgs(where);

        Cursor cursor = db.rawQuery(query,selectionArgs);

        if (cursor.moveToFirst()){
            do{
                // Columns are read by position 0 to 3, so the query result must keep that column
                // order.
                GrupoAsignacionManual grupo = new GrupoAsignacionManual(cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),cursor.getInt(3));

                if(hoy) {
                    final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;
                    try {
                        // createdAt must match yyyy-MM-dd HH:mm:ss; a row whose text fails to
                        // parse is logged and left out rather than failing the whole read.
                        date = df.parse(grupo.getCreatedAt());

                        // Only the date part counts, so any time of day on today's date passes.
                        if(anio_actual==date.getYear()&&mes_actual==date.getMonth()&&dia_actual==date.getDate())
                            grupos.add(grupo);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }else{
                    grupos.add(grupo);
                }

            }while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return grupos;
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
}
