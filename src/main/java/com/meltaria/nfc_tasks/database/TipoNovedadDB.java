/*
 * Writes lists of TipoNovedad objects into the tipoNovedad table, reads them back optionally
 * filtered by estadoRegistro, and empties the table, through one shared instance. Each public
 * method opens through openDatabase and closes through closeDatabase. A counter held by this
 * instance closes the handle only after the last overlapping call of this class has finished.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.TipoNovedad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TipoNovedadDB {

    private static TipoNovedadDB tipoNovedadDB;
    private static DataBaseHelper dbHelper;
    private SQLiteDatabase db;

    //para contar aperturas y cierres y evitar cerrar cuando hay otros
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private TipoNovedadDB(Context context){
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    public static TipoNovedadDB getInstance(Context context){
        if(tipoNovedadDB==null){
            tipoNovedadDB = new TipoNovedadDB(context);
        }
        return tipoNovedadDB;
    }

    /**
     * The isServidor flag applies to every row in the list. Rows are inserted one at a time
     * without a transaction, so a rejected row (insert returns -1, for example on a duplicate id)
     * is skipped while the others are kept.
     */
    public void insertTipoNovedad(List<TipoNovedad> lista, boolean isServidor) {
        openDatabase();
        for (TipoNovedad tn:lista) {
            ContentValues values = new ContentValues();
            values.put("id",tn.getId());
            values.put("nombre",tn.getNombre() );
            values.put("descripcion",tn.getDescripcion());
            values.put("estadoRegistro",tn.getEstadoRegistro());
            //0 es falso y 1 es verdadero
            values.put("inServer",(isServidor) ? 1 : 0);
            //insert into tiene los datos de la tabla  y el otro tiene los datos de los values
            db.insert("tipoNovedad",null,values);
        }
        closeDatabase();
        Log.i("TAG", "Insert Tipos Novedad");
    }

    public void updateTipoNovedad(List<TipoNovedad> lista, boolean isServidor) {
        openDatabase();
        for (TipoNovedad tn:lista) {

            ContentValues values = new ContentValues();
            values.put("nombre",tn.getNombre() );
            values.put("descripcion",tn.getDescripcion());
            values.put("estadoRegistro",tn.getEstadoRegistro());
            values.put("inServer",(isServidor) ? 1 : 0);
            String[] arg = {tn.getId()+""};
            // The id only selects the row, compared as text, and is never rewritten; items with no
            // matching id change nothing.
            db.update("tipoNovedad",values,"id=?",arg);
        }
        closeDatabase();
        Log.i("TAG", "Update tipos novedad");
    }

    public ArrayList<TipoNovedad> getAllTiposNovedades(Integer estadoRegistro){
        openDatabase();
        ArrayList<TipoNovedad> list = new ArrayList<>();

        String query = "SELECT * FROM tipoNovedad";
        // A null estadoRegistro returns all rows; for example, 1 gives "SELECT * FROM tipoNovedad
        // where estadoRegistro=1".
        if (estadoRegistro != null)
            query += " where estadoRegistro="+estadoRegistro;
        Cursor cursor = db.rawQuery(query,null);

        if(cursor.moveToFirst()){
            do{
                // Columns are read by position: the column at index 3 is not read, and index 4
                // supplies the last constructor argument.
                TipoNovedad tn = new TipoNovedad(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(4));
                list.add(tn);
            }while(cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return list;
    }

    public int allDelete(){
        openDatabase();
        // Passing "1" as the condition matches every row, so n is the number of rows removed.
        int n = db.delete("tipoNovedad","1", null);
        closeDatabase();
        return n;
    }

    public synchronized SQLiteDatabase openDatabase(){
        // Fetching only when the count goes from 0 to 1, and closing only when it returns to 0,
        // lets calls overlap without one of them closing the handle another is still using.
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
