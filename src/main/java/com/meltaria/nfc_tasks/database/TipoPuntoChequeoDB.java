/*
 * Writes lists of TipoPuntoChequeo objects into the tipoPuntoChequeo table, updates them by id,
 * reads them back with an optional estadoRegistro filter, and deletes them all. A single instance
 * holds the helper, the open handle and a counter. Every public method wraps its work in
 * openDatabase and closeDatabase, so the handle stays open while any of these calls overlap and is
 * closed when the count returns to zero.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.TipoPuntoChequeo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TipoPuntoChequeoDB {

    /**
     * Set by the first getInstance call; the Context passed to later calls is not used.
     */
    private static TipoPuntoChequeoDB tipoPuntoChequeoDB;
    private static DataBaseHelper dbHelper;
    private SQLiteDatabase db;

    //para contar aperturas y cierres y evitar cerrar cuando hay otros
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private TipoPuntoChequeoDB(Context context){
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    public static TipoPuntoChequeoDB getInstance(Context context){
        if(tipoPuntoChequeoDB==null){
            tipoPuntoChequeoDB = new TipoPuntoChequeoDB(context);
        }
        return tipoPuntoChequeoDB;
    }

    /**
     * The id is taken from each object, not generated. A row rejected by SQLite, such as one with
     * a duplicate id, makes insert return -1, and the loop moves on to the next object.
     */
    public void insert(List<TipoPuntoChequeo> lista) {
        openDatabase();
        for (TipoPuntoChequeo objeto:lista) {
            ContentValues values = new ContentValues();
            values.put("id",objeto.getId());
            values.put("codigo",objeto.getCodigo() );
            values.put("descripcion",objeto.getDescripcion());
            values.put("estadoRegistro",objeto.getEstadoRegistro());
            values.put("checkConNfc", objeto.getCheckConNfc());
            values.put("checkConQr", objeto.getCheckConQr());
            db.insert("tipoPuntoChequeo",null,values);
        }
        closeDatabase();
        Log.i("TAG", "Insert Tipos Punto Chequeo");
    }

    public void update(List<TipoPuntoChequeo> lista) {
        openDatabase();
        for (TipoPuntoChequeo tn:lista) {
            ContentValues values = new ContentValues();
            values.put("codigo",tn.getCodigo() );
            values.put("descripcion",tn.getDescripcion());
            values.put("estadoRegistro",tn.getEstadoRegistro());
            values.put("checkConNfc", tn.getCheckConNfc());
            values.put("checkConQr", tn.getCheckConQr());
            // The id is turned into text to fill the placeholder; it selects the row but is not in
            // the values, so it never changes.
            String[] arg = {tn.getId()+""};
            db.update("tipoPuntoChequeo",values,"id=?",arg);
        }
        closeDatabase();
        Log.i("TAG", "Update Tipos Punto Chequeo");
    }

    public ArrayList<TipoPuntoChequeo> getAll(Integer estadoRegistro){
        openDatabase();
        ArrayList<TipoPuntoChequeo> list = new ArrayList<>();

        String query = "SELECT * FROM tipoPuntoChequeo";
        // For example, estadoRegistro 0 appends " where estadoRegistro=0", while null leaves the
        // query unfiltered and every row is returned.
        if (estadoRegistro != null) {
            query += " where estadoRegistro=" + estadoRegistro;
        }
        Cursor cursor = db.rawQuery(query,null);

        if(cursor.moveToFirst()){
            do{
                // All six columns are read by position, so the table's column order must match the
                // order insert names them: id, codigo, descripcion, estadoRegistro, checkConNfc,
                // checkConQr.
                TipoPuntoChequeo tn = new TipoPuntoChequeo(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5));
                list.add(tn);
            }while(cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return list;
    }

    public int allDelete(){
        openDatabase();
        // The condition "1" matches every row, and the returned count is the number of rows
        // removed.
        int n = db.delete("tipoPuntoChequeo","1", null);
        closeDatabase();
        return n;
    }

    public synchronized SQLiteDatabase openDatabase(){
        // Only the first open fetches the database, and later opens reuse db. closeDatabase closes
        // it when the count falls back to 0, so every open must be matched by one close.
        if(mOpenCounter.incrementAndGet() == 1) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    public synchronized void closeDatabase(){
        if(mOpenCounter.decrementAndGet() == 0) {
            db.close();
        }
    }
}
