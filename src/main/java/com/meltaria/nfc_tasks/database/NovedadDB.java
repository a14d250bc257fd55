/*
 * Keeps novedad records in the novedades table, marking each with inServer so that unsent rows can
 * be found later. A lazily created singleton holds a helper and a counted handle, and every public
 * method brackets its work with openDatabase and closeDatabase. Rows are looked up by idAsignacion
 * together with the asignacion_manual flag, the same key updateNovedad matches on.
 * getAllNovedadesNoSync returns the rows still stored with inServer=0.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.Novedad;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class NovedadDB {
    private static NovedadDB novedadDB;
    private static DataBaseHelper dbHelper;

    private SQLiteDatabase db;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private NovedadDB(Context context){
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    public static NovedadDB getInstance(Context context){
        if(novedadDB==null){
            novedadDB = new NovedadDB(context);
        }
        return novedadDB;
    }

    /**
     * inServer true is stored as 1 and false as 0; getAllNovedadesNoSync later selects the 0 rows.
     */
    public void insertNovedad(Novedad novedad,boolean inServer){
        openDatabase();
        ContentValues values = new ContentValues();
        values.put( "id", novedad.getId() );
        values.put( "observaciones", novedad.getObservacion() );
        values.put( "responsable", novedad.getResponsable() );
        values.put( "idTipoNovedad", novedad.getIdTipoNovedad() );
        values.put( "fecha", novedad.getFecha() );
        values.put( "idAsignacion", novedad.getIdAsignacion() );
        values.put( "asignacion_manual", novedad.getAsignacionManual() );
        values.put( "inServer", inServer?1:0 );

        db.insert( "novedades", null, values );

        closeDatabase();
        Log.i("TAG","Insert Novedad. Id asignacion:"+novedad.getIdAsignacion());
    }

    /**
     * Rows are matched on idAsignacion and asignacion_manual, as getNovedad reads them, not on id.
     * The matching novedad gets all these values, including id.
     */
    public void updateNovedad(Novedad novedad,boolean inServer){
        openDatabase();

        ContentValues values = new ContentValues();
        values.put( "id", novedad.getId() );
        values.put( "observaciones", novedad.getObservacion() );
        values.put( "responsable", novedad.getResponsable() );
        values.put( "idTipoNovedad", novedad.getIdTipoNovedad() );
        values.put( "fecha", novedad.getFecha() );
        values.put( "idAsignacion", novedad.getIdAsignacion() );
        values.put( "asignacion_manual", novedad.getAsignacionManual() );
        values.put( "inServer", inServer?1:0 );

        String[] parametros = {novedad.getIdAsignacion()+"", novedad.getAsignacionManual()+""};
        db.update( "novedades", values, "idAsignacion=? and asignacion_manual=?", parametros );
        closeDatabase();
        Log.i("TAG","Update novedad");
    }

    public Novedad getNovedad(String idAsignacion,int manual){
        openDatabase();
        // idAsignacion is bound as a parameter, while manual, an int, is joined into the SQL text.
        Cursor cursor = db.rawQuery("SELECT * FROM novedades" +
                " where idAsignacion=?" +
                " and asignacion_manual = "+manual,new String[]{idAsignacion});
        Novedad nov=null;

        // Only the first matching row is used, and null is returned when none matches; column 6 is
        // skipped and column 7 fills the last constructor argument.
        if (cursor.moveToFirst())
            nov = new Novedad(cursor.getLong(0),cursor.getString(1),cursor.getString(2),
                cursor.getInt(3),cursor.getString(4),cursor.getString(5),cursor.getInt(7));

        cursor.close();
        closeDatabase();
        return nov;
    }

    public ArrayList<Novedad> getAllNovedades(){
        openDatabase();
        ArrayList<Novedad> novedades = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM novedades",null);

        if (cursor.moveToFirst()){
            do{
                // Same positional mapping as getNovedad, so a change in column order must be made
                // in all three readers.
                Novedad nov = new Novedad(cursor.getLong(0),cursor.getString(1),cursor.getString(2),
                        cursor.getInt(3),cursor.getString(4),cursor.getString(5),cursor.getInt(7));
                novedades.add(nov);
            }while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return novedades;
    }

    public ArrayList<Novedad> getAllNovedadesNoSync(){
        openDatabase();
        ArrayList<Novedad> novedades = new ArrayList<>();
        // Selects the rows stored with inServer=0, that is, those inserted or updated with
        // inServer false.
        Cursor cursor = db.rawQuery("SELECT * FROM novedades" +
                " where inServer=0",null);

        if (cursor.moveToFirst()){
            do{
                Novedad nov = new Novedad(cursor.getLong(0),cursor.getString(1),cursor.getString(2),
                        cursor.getInt(3),cursor.getString(4),cursor.getString(5),cursor.getInt(7));
                novedades.add(nov);
            }while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return novedades;
    }

    /**
     * Matches on idAsignacion alone, so a row with either asignacion_manual value makes this true.
     */
    public boolean existe(String idAsignacion){
        openDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM novedades" +
                " where idAsignacion=?",new String[]{idAsignacion});
        boolean existe = cursor.getCount() > 0;
        cursor.close();
        closeDatabase();
        return existe;
    }

    public int allDelete(){
        openDatabase();
        // Passing "1" as the where clause removes every row and lets delete report how many were
        // removed.
        int filas = db.delete("novedades","1",null);
        closeDatabase();
        return filas;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Opening happens only when the counter goes from 0 to 1; a second caller gets the same
        // handle without reopening.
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
