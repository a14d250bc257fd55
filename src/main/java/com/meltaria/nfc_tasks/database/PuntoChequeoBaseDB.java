/*
 * Saves base checkpoint records, including their tag and area, in the punto_cheque_base table and
 * reads them back with filters. A lazily created singleton holds a helper and a counted handle;
 * insertLista and updateLista open it once and loop over the private insert and update, which rely
 * on it being open. getAll hands the table name, filter map, order and limit to AppUtilsDB to
 * build the query and its bound arguments.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.PuntoChequeoBase;
import com.meltaria.nfc_tasks.util.AppUtilsDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PuntoChequeoBaseDB {
    private static PuntoChequeoBaseDB self;
    private static DataBaseHelper dbHelper;

    private SQLiteDatabase db;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private PuntoChequeoBaseDB(Context context){
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    public static PuntoChequeoBaseDB getInstance(Context context){
        if(self==null){
            self = new PuntoChequeoBaseDB(context);
        }

        return self;
    }
    /**
     * Uses the handle opened by insertLista and does not open it itself.
     */
    private void insert(PuntoChequeoBase punto){
        ContentValues values = new ContentValues();
        values.put( "id", punto.getId() );
        values.put( "nombre", punto.getNombre() );
        values.put( "descripcion", punto.getDescripcion() );
        values.put( "idArea", punto.getIdArea() );
        values.put( "piso", punto.getPiso() );
        values.put( "tag", punto.getTag() );
        values.put( "nombreArea", punto.getNombreArea() );
        values.put( "estadoRegistro", punto.getEstadoRegistro() );
        values.put( "tipo", punto.getTipo() );

        db.insert( "punto_cheque_base", null, values );
        Log.i("TAG","Insert punto chequeo base "+punto.getId());
    }

    /**
     * Matches by id and rewrites the eight other columns; id is never changed, and an unknown id
     * updates no row.
     */
    private void update(PuntoChequeoBase punto){
        ContentValues values = new ContentValues();
        values.put( "nombre", punto.getNombre() );
        values.put( "descripcion", punto.getDescripcion() );
        values.put( "idArea", punto.getIdArea() );
        values.put( "piso", punto.getPiso() );
        values.put( "tag", punto.getTag() );
        values.put( "nombreArea", punto.getNombreArea() );
        values.put( "estadoRegistro", punto.getEstadoRegistro() );
        values.put( "tipo", punto.getTipo() );

        String[] parametros = {punto.getId()+""};
        db.update( "punto_cheque_base", values, "id=?", parametros );
        Log.i("TAG","Update punto chequeo base ");
    }

    /**
     * The handle is opened once for the whole list rather than once per row; an empty list writes
     * nothing.
     */
    public void insertLista(List<PuntoChequeoBase> lista){
        openDatabase();
        for (PuntoChequeoBase punto : lista){
            insert(punto);
        }
        closeDatabase();
    }

    public void updateLista(List<PuntoChequeoBase> lista){
        openDatabase();
        for (PuntoChequeoBase punto : lista){
            update(punto);
        }
        closeDatabase();
    }


    public ArrayList<PuntoChequeoBase> getAll(HashMap<String,String> where, String orden, String limite){

        openDatabase();

        ArrayList<PuntoChequeoBase> puntos = new ArrayList<>();

        String query=  AppUtilsDB.getQuery("punto_cheque_base",where,orden,limite);
        // Taken from the same where map as the query text, so the filter values and the query are
        // built from one source.
        String[] selectionArgs = AppUtilsDB.getSelectionArgs(where);

        Cursor cursor = db.rawQuery(query,selectionArgs);

        if (cursor.moveToFirst()){
            do{
                // Nine columns are read by position as int, string, string, int, string, string,
                // string, int, string, so the query result must keep the table's column order.
                PuntoChequeoBase punto = new PuntoChequeoBase(cursor.getInt(0),
                        cursor.getString(1), cursor.getString(2),cursor.getInt(3)
                        ,cursor.getString(4),cursor.getString(5),cursor.getString(6),
                        cursor.getInt(7),cursor.getString(8));

                puntos.add(punto);

            }while (cursor.moveToNext());


        }
        cursor.close();
        closeDatabase();
        return puntos;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // The first opener gets a fresh writable handle; later openers, while the counter stays
        // above 1, get the same one.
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
