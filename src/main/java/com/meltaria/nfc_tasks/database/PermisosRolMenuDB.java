/*
 * Stores menu permissions per role in the PermisosRolMenu table and answers whether a menu may be
 * viewed. A lazily created singleton holds a helper and a counted handle that each public method
 * opens and closes. The single-item insert and update wrap the item in a list and hand it to the
 * list versions, so both paths open the handle once per call and write inside the same loop. Reads
 * map columns by position into PermisoRolMenu.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.PermisoRolMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PermisosRolMenuDB {
    private static PermisosRolMenuDB permisoDB;
    private static DataBaseHelper dbHelper;

    private SQLiteDatabase db;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private PermisosRolMenuDB(Context context){
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    public static PermisosRolMenuDB getInstance(Context context){
        if(permisoDB==null){
            permisoDB = new PermisosRolMenuDB(context);
        }
        return permisoDB;
    }

    /**
     * Delegates to the list overload so single and bulk inserts share one write path.
     */
    public void insertPermiso(PermisoRolMenu permiso){
        ArrayList<PermisoRolMenu> permisosList = new ArrayList<>();
        permisosList.add(permiso);
        insertPermiso(permisosList);
    }

    /**
     * Each element becomes one insert carrying all seven columns; no check for an existing idMenu
     * is made here.
     */
    public void insertPermiso(List<PermisoRolMenu> permisosList){
        openDatabase();
        for(PermisoRolMenu permiso : permisosList){
            ContentValues values = new ContentValues();
            values.put("rolNumero", permiso.getRolNumero());
            values.put("idMenu", permiso.getIdMenu());
            values.put("ver", permiso.getVer());
            values.put("agregar", permiso.getAgregar());
            values.put("modificar", permiso.getModificar());
            values.put("eliminar", permiso.getEliminar());
            values.put("estadoRegistro", permiso.getEstadoRegistro());

            db.insert( "PermisosRolMenu", null, values );
            Log.i("TAG","Insert permiso; con idMenu: "+permiso.getIdMenu());
        }
        closeDatabase();
    }

    public void updatePermiso(PermisoRolMenu permiso){
        ArrayList<PermisoRolMenu> permisosList = new ArrayList<>();
        permisosList.add(permiso);
        updatePermiso(permisosList);
    }

    /**
     * idMenu is the match key and is not among the written values; rolNumero is, so every row with
     * that idMenu gets the new role number and flags.
     */
    public void updatePermiso(List<PermisoRolMenu> permisosList){
        openDatabase();
        for(PermisoRolMenu permiso : permisosList){
            ContentValues values = new ContentValues();
            values.put("rolNumero", permiso.getRolNumero());
            values.put("ver", permiso.getVer());
            values.put("agregar", permiso.getAgregar());
            values.put("modificar", permiso.getModificar());
            values.put("eliminar", permiso.getEliminar());
            values.put("estadoRegistro", permiso.getEstadoRegistro());

            String[] parametros = {permiso.getIdMenu()+""};
            db.update( "PermisosRolMenu", values, "idMenu=?", parametros );
            Log.i("TAG","Update permiso; con idMenu: "+permiso.getIdMenu());
        }
        closeDatabase();
    }

    /**
     * idMenu is an int joined straight into the SQL; the result is true when at least one row for
     * that menu has ver=1, whatever its role.
     */
    public boolean tienePermiso(int idMenu){
        openDatabase();
        String query = "select * from PermisosRolMenu where idMenu="+idMenu
                +" and ver=1";
        Cursor cursor = db.rawQuery(query,null);
        boolean tiene = cursor.getCount() > 0;
        cursor.close();
        closeDatabase();
        return tiene;
    }

    public PermisoRolMenu getPermiso(int idMenu){
        openDatabase();
        String query = "select * from PermisosRolMenu where idMenu="+idMenu;
        Cursor cursor = db.rawQuery(query,null);

        PermisoRolMenu permiso;
        // Only the first matching row is read; with none, a PermisoRolMenu from the no-argument
        // constructor is returned instead of null, so callers need no null check.
        if(cursor.moveToFirst()){
            permiso = new PermisoRolMenu(cursor.getInt(0),
                       cursor.getInt(1),cursor.getInt(2),
                       cursor.getInt(3),cursor.getInt(4),
                       cursor.getInt(5),cursor.getInt(6));
        }
        else
            permiso = new PermisoRolMenu();

        cursor.close();
        closeDatabase();
        return permiso;
    }

    public ArrayList<PermisoRolMenu> getAllPermisos(Integer estado){
        openDatabase();
        ArrayList<PermisoRolMenu> permisos = new ArrayList<>();
        String query;

        //Si estado es null trae todas las permisos, independientemente del estado en el que se encuentren
        if(estado!=null)
            query = "SELECT * FROM PermisosRolMenu" +
                " where estadoRegistro="+estado;
        else
            query = "SELECT * FROM PermisosRolMenu";

        Cursor cursor = db.rawQuery(query,null);

        if (cursor.moveToFirst()){
            do{
                // Seven int columns are read by position, matching the constructor call in
                // getPermiso.
                PermisoRolMenu permiso = new PermisoRolMenu(cursor.getInt(0),
                        cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),
                        cursor.getInt(5),cursor.getInt(6));
                permisos.add(permiso);
            }while (cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return permisos;
    }

    public int eliminarPermisos(){
        openDatabase();
        // The "1" where clause deletes all rows and makes delete return the number removed.
        int filas = db.delete("PermisosRolMenu","1",null);
        closeDatabase();
        return filas;
    }

    public boolean isEmpty(){
        openDatabase();
        String query = "SELECT count(*) FROM PermisosRolMenu";
        Cursor cursor = db.rawQuery(query,null);
        // count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table
        // and getInt(0) is the row count; a count of 0 gives true.
        cursor.moveToFirst();
        boolean resp = cursor.getInt(0) <= 0;
        cursor.close();
        closeDatabase();
        return resp;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    public synchronized void closeDatabase() {
        // Must be paired with one earlier openDatabase; the handle stays open while any other
        // caller's pair is still active.
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            db.close();
        }
    }
}
