/*
 * Keeps Usuario records in the usuarios table by inserting one user, updating one by its user
 * number, and reading all of them. Every public method brackets its work with openDatabase and
 * closeDatabase. A counter held by the single instance lets overlapping calls share one open
 * handle, which is closed only when the last of them finishes. Each write stores the isServidor
 * flag in inServer as 1 or 0.
 */
package com.meltaria.nfc_tasks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltaria.nfc_tasks.modelo.Usuario;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class UsuarioDB {

    /**
     * Created once, on the first getInstance call, and kept afterward; the Context passed to later
     * calls is ignored.
     */
    private static UsuarioDB usersDB;
    private static DataBaseHelper dbHelper;
    private SQLiteDatabase db;

    //para contar aperturas y cierres y evitar cerrar cuando hay otros
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private UsuarioDB(Context context){
        dbHelper = new DataBaseHelper(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.versionDB);
    }

    public static UsuarioDB getInstance(Context context){
        if(usersDB==null){
            usersDB = new UsuarioDB(context);
        }
        return usersDB;
    }

    /**
     * The whole user, id included, is written in one insert. A rejected row, such as one with a
     * duplicate id, makes insert return -1, and nothing here reports it.
     */
    public void insertUser(Usuario user, boolean isServidor) {
        openDatabase();

        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("empresaNumero",user.getBusinessNumber());
        values.put("usuarioNumero",user.getUserNumber());
        values.put("nombre",user.getName());
        values.put("codigo",user.getCode());
        values.put("telefono",user.getPhone());
        values.put("email",user.getEmail());
        values.put("imagen",user.getImage());
        values.put("login",user.getLogin());
        values.put("rolNumero",user.getRoleNumber());
        values.put("estadoRegistro",user.getRegisterState());
        values.put("idTurno", user.getIdTurno());
        values.put("idArea", user.getIdArea());
        values.put("inServer",(isServidor) ? 1 : 0);
        //insert into tiene los datos de la tabla  y el otro tiene los datos de los values
        db.insert("usuarios",null,values);
        closeDatabase();
        Log.i("TAG", "Insert user");
    }

    /**
     * Every column is written, id included. The row is chosen by the usuarioNumero column, compared
     * with getUserNumber() as text.
     */
    public void updateUser(Usuario user, boolean isServidor) {
        openDatabase();

        ContentValues values = new ContentValues();
        values.put("id",user.getId() );
        values.put("empresaNumero",user.getBusinessNumber());
        values.put("usuarioNumero",user.getUserNumber());
        values.put("nombre",user.getName());
        values.put("codigo",user.getCode());
        values.put("telefono",user.getPhone());
        values.put("email",user.getEmail());
        values.put("imagen",user.getImage());
        values.put("login",user.getLogin());
        values.put("rolNumero",user.getRoleNumber());
        values.put("estadoRegistro",user.getRegisterState());
        values.put("idTurno", user.getIdTurno());
        values.put("idArea", user.getIdArea());
        values.put("inServer",(isServidor) ? 1 : 0);
        // The user number becomes text for the placeholder. If several rows share that number, all
        // of them are overwritten with these same values, id included.
        String[] arg = {user.getUserNumber()+""};
        db.update("usuarios",values,"usuarioNumero=?",arg);

        closeDatabase();
        Log.i("TAG", "Update user");
    }

    public ArrayList<Usuario> getAllusers(){
        openDatabase();
        ArrayList<Usuario> list = new ArrayList<>();

        String query = "SELECT * FROM usuarios";
        // No filter or order is applied, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery(query,null);

        if(cursor.moveToFirst()){
            do{
                // Only indexes 0 to 10 are read, by position, so the table's first eleven columns
                // must follow the order noted below; any later columns don't reach the Usuario.
                Usuario user = new Usuario(cursor.getInt(0),//id
                        cursor.getInt(1),//empresaNumero
                        cursor.getInt(2),//usuarioNumero
                        cursor.getString(3),//nombre
                        cursor.getString(4),//codigo
                        cursor.getString(5),//telefono
                        cursor.getString(6),//email
                        cursor.getString(7),//imagen
                        cursor.getString(8),//login
                        cursor.getInt(9),//rolNumero
                        cursor.getInt(10));//estadoRegistro
                list.add(user);
            }while(cursor.moveToNext());
        }
        cursor.close();
        closeDatabase();
        return list;
    }

    public synchronized SQLiteDatabase openDatabase(){
        // Only the call that lifts the count from 0 to 1 fetches the database. For example, if
        // updateUser starts while getAllusers is reading, the count goes to 2 and updateUser
        // reuses the same handle.
        if(mOpenCounter.incrementAndGet() == 1) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    public synchronized void closeDatabase(){
        // In that example, the first call to finish lowers the count to 1 and leaves db open; the
        // last one brings it to 0 and closes it.
        if(mOpenCounter.decrementAndGet() == 0) {
            db.close();
        }
    }
}
