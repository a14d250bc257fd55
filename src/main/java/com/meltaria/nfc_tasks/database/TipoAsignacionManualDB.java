/*
 * Stores and reads rows of the tipos_asignaciones_manuales table for TipoAsignacionManual objects,
 * through one shared instance. The public list methods and getAll call openDatabase before using
 * db and closeDatabase when done. The private insert and update use db without opening it, so they
 * depend on that wrapping. A counter shared by these calls keeps the handle open while any call is
 * in progress and closes it when the last one finishes.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.TipoAsignacionManual;
import com.meltaria.nfc_tasks.util.AppUtilsDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TipoAsignacionManualDB {

    /**
     * Created on the first getInstance call and kept afterward, so later calls get the same object
     * whatever Context they pass.
     */
    private static TipoAsignacionManualDB instance;
    private static DataBaseHelper dbHelper;
    private SQLiteDatabase db;

    //para contar aperturas y cierres y evitar cerrar cuando hay otros
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private TipoAsignacionManualDB(Context context){
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    public static TipoAsignacionManualDB getInstance(Context context){
        if(instance==null){
            instance = new TipoAsignacionManualDB(context);
        }
        return instance;
    }

    /**
     * Must run only while the database is open, and the id is written from the object rather than
     * generated. SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, for
     * example on a duplicate id. That result is ignored, so the log line prints either way.
     */
    private void insert(TipoAsignacionManual obj){
        ContentValues values = new ContentValues();
        values.put("id",obj.getId() );
        values.put("nombre",obj.getNombre() );
        values.put("created_at",obj.getCreatedAt());
        values.put("estado_registro",obj.getEstadoRegistro());
        values.put("encode_plantillas",obj.getEncodePlantillas());
        values.put("tipoPuntosPermitidos",obj.getTipoPuntosPermitidos());
        //insert into tiene los datos de la tabla  y el otro tiene los datos de los values
        db.insert("tipos_asignaciones_manuales",null,values);
        Log.i("TAG", "Insert tipo asignacion manual "+obj.getId());
    }

    private void update(TipoAsignacionManual obj){
        ContentValues values = new ContentValues();
        values.put("nombre",obj.getNombre() );
        values.put("created_at",obj.getCreatedAt());
        values.put("estado_registro",obj.getEstadoRegistro());
        values.put("encode_plantillas",obj.getEncodePlantillas());
        values.put("tipoPuntosPermitidos",obj.getTipoPuntosPermitidos());
        // The id only selects the row, compared as text, and is never rewritten; an id with no
        // matching row changes nothing and adds nothing.
        String[] arg = {obj.getId()+""};
        db.update("tipos_asignaciones_manuales",values,"id=?",arg);
        Log.i("TAG", "Update tipo asignacion manual ");
    }

    /**
     * One open and close surrounds the whole loop, so the handle is not reopened for each row; an
     * empty list opens and closes without writing.
     */
    public void insertLista(List<TipoAsignacionManual> lista){
        openDatabase();
        for (TipoAsignacionManual ob:lista) {
            insert(ob);
        }
        closeDatabase();
    }

    public void updateLista(List<TipoAsignacionManual> lista){
        openDatabase();
        for (TipoAsignacionManual ob:lista) {
            update(ob);
        }
        closeDatabase();
    }

    public ArrayList<TipoAsignacionManual> getAll(HashMap<String,String> where, String orderBy, String limit){
        openDatabase();
        ArrayList<TipoAsignacionManual> list = new ArrayList<>();

        String query = AppUtilsDB.getQuery("tipos_asignaciones_manuales",where,orderBy,limit);
        String[] args = AppUtilsDB.getSelectionArgs(where);
        Cursor cursor = db.rawQuery(query,args);
        if(cursor.moveToFirst()){
            do{
                // Columns are read by position, so the query must return them in the order noted
                // below.
                TipoAsignacionManual obj = new TipoAsignacionManual(
                        cursor.getInt(0),//id
                        cursor.getString(1),//nombre
                        cursor.getString(2),//created_at
                        cursor.getInt(3),//estado_registro
                        cursor.getString(4),//encode_plantillas
                        cursor.getString(5));//tipoPuntosPermitidos
                list.add(obj);
            }while(cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return list;
    }

    public synchronized SQLiteDatabase openDatabase(){
        // Only the call that lifts the count from 0 to 1 fetches the database. For example, if
        // getAll is running on one thread and insertLista starts on another, the count goes from 1
        // to 2 and the existing handle is reused.
        if(mOpenCounter.incrementAndGet() == 1) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    public synchronized void closeDatabase(){
        // In that example, the first call to finish lowers the count to 1 and leaves db open; the
        // second brings it to 0 and closes it.
        if(mOpenCounter.decrementAndGet() == 0) {
            db.close();
        }
    }
}
