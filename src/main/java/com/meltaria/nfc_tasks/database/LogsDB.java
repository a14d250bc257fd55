/*
 * Writes and reads app log entries in the Logs table of the shared SQLite database. A lazily
 * created singleton holds its own helper and a counted handle: each public method opens it with
 * openDatabase and releases it with closeDatabase, so the handle is closed again once the last
 * caller is done.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.LogApp;
import com.meltaria.nfc_tasks.util.AppUtilsDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LogsDB {
    private static LogsDB logsDB;
    private static DataBaseHelper dbHelper;

    private SQLiteDatabase db;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private LogsDB(Context context){
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    public static LogsDB getInstance(Context context){
        if(logsDB==null){
            logsDB = new LogsDB(context);
        }

        return logsDB;
    }

    /**
     * Opens and closes the handle around a single row insert, so each log entry costs one
     * open/close cycle unless another caller already holds it.
     */
    public void insert(LogApp log){
        ContentValues values = new ContentValues();
        values.put( "descripcion", log.getDescripcion() );
        values.put( "fecha_accion", log.getFechaAccion() );
        values.put( "accion", log.getAccion() );
        values.put( "modulo", log.getModulo() );

        openDatabase();
        db.insert( "Logs", null, values );
        closeDatabase();
        Log.i("TAG","Insert LogApp");
    }

    public ArrayList<LogApp> getAll(HashMap<String,String> where,String orden,String limite){
        openDatabase();

        ArrayList<LogApp> logs = new ArrayList<>();
        String query=  AppUtilsDB.getQuery("Logs",where,orden,limite);
        String[] selectionArgs = AppUtilsDB.getSelectionArgs(where);

        Cursor cursor = db.rawQuery(query,selectionArgs);

        if (cursor.moveToFirst()){
            do{
                // All four columns are read as strings by position, so the column order of the
                // query result decides which field gets which value.
                LogApp log = new LogApp(cursor.getString(0),cursor.getString(1),
                        cursor.getString(2),cursor.getString(3));

                logs.add(log);
            }while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return logs;
    }

    /**
     * Deletes every row whose fecha_accion equals the given text exactly and returns how many were
     * removed, 0 when nothing matched.
     */
    public int del(String fecha){
        openDatabase();
        int filas = db.delete("Logs","fecha_accion=?",new String[]{fecha});
        closeDatabase();
        return filas;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    public synchronized void closeDatabase() {
        // With two callers, the first close drops the counter from 2 to 1 and leaves the handle
        // open; only the second, reaching 0, closes it.
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            db.close();
        }
    }
}
