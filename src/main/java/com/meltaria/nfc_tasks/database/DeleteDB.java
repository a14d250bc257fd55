/*
 * Clears the rows of most local tables in one call while leaving the tables themselves in place.
 * It keeps one instance created by getInstance. Each deleteAll call opens its own writable
 * connection from DataBaseHelper and closes it directly, not through the counter that
 * AsignacionManualDB uses.
 */
package com.meltaria.nfc_tasks.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DeleteDB {

    private static DeleteDB deleteDB;
    private static DataBaseHelper dbHelper;

    public static DeleteDB getInstance(Context context) {
        if (deleteDB == null) {
            deleteDB = new DeleteDB(context);
        }

        return deleteDB;
    }

    private DeleteDB(Context context) {
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    /**
     * Elimina los registros de las tablas locales
     */
    public void deleteAll() {
        Log.i("TAG", "Deleteing all");
        SQLiteDatabase db = dbHelper.getWritableDatabase();


        // tipos_asignaciones_manuales and tipoPuntoChequeo are not in this list, so their rows
        // remain.
        db.execSQL("delete from " + DataBaseHelper.TABLE_NOVEDADES);
        db.execSQL("delete from " + DataBaseHelper.TABLE_ASIGNACIONES);
        db.execSQL("delete from " + DataBaseHelper.TABLE_USUARIOS);
        db.execSQL("delete from " + DataBaseHelper.TABLE_TIPO_NOVEDAD);
        db.execSQL("delete from " + DataBaseHelper.TABLE_ALERTA);
        db.execSQL("delete from " + DataBaseHelper.TABLE_ASIGNACION_MANUAL);
        db.execSQL("delete from " + DataBaseHelper.TABLE_GRUPOS_ASIGNACIONES);
        db.execSQL("delete from " + DataBaseHelper.TABLE_PUNTO_CHEQUEO_BASE);
        db.execSQL("delete from " + DataBaseHelper.TABLE_LOG);
        db.execSQL("delete from " + DataBaseHelper.TABLE_PERMISOS_ROL_MENU);

        db.close();
    }
}
