/*
 * Defines the schema of the app's SQLite database and brings older copies up to the current
 * version. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is
 * below versionDB. onCreate builds every table directly in its latest shape, while onUpgrade
 * replays schema changes step by step. The CREATE strings are shared by both paths, and the temp_
 * variants are used only by the table rebuild for version 8. tableExiste lets upgrade steps create
 * a table only when it is missing.
 */
package com.meltaria.nfc_tasks.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {

    // Database Name
    public static final String DATABASE_NAME = "nfs";
    // Database Version
    protected static final int versionDB = 9;

    // nombres de las tablas
    public static final String TABLE_ASIGNACIONES = "asignaciones";
    public static final String TABLE_NOVEDADES = "novedades";
    public static final String TABLE_USUARIOS = "usuarios";
    public static final String TABLE_TIPO_NOVEDAD = "tipoNovedad";
    public static final String TABLE_ALERTA = "alerta";
    /**
     * This name is also written as a literal in AsignacionManualDB and in the version 8 rebuild.
     * Changing the constant alone would leave those queries using the old name.
     */
    public static final String TABLE_ASIGNACION_MANUAL = "asignaciones_manuales";
    public static final String TABLE_TIPO_ASIGNACION_MANUAL = "tipos_asignaciones_manuales";
    public static final String TABLE_GRUPOS_ASIGNACIONES = "grupos_asignaciones_manuales";
    public static final String TABLE_PUNTO_CHEQUEO_BASE = "punto_cheque_base";
    public static final String TABLE_PERMISOS_ROL_MENU = "PermisosRolMenu";
    public static final String TABLE_TIPO_PUNTO_CHEQUEO = "tipoPuntoChequeo";
    public static final String TABLE_LOG = "Logs";


    private final String createAsignaciones =
            "CREATE TABLE " + TABLE_ASIGNACIONES + " (" +
                    "id INTEGER, " +
                    "paciente TEXT, " +
                    "cedula TEXT, " +
                    "asunto TEXT, " +
                    "descripcion TEXT, " +
                    "fecha TEXT, " +
                    "responsable INTEGER, " +
                    "idTipoAsignacion INTEGER, " +
                    " nombreTipo TEXT, " +
                    "descripcionTipo TEXT, " +
                    "puntosChequeo TEXT, " +
                    "usuarioNumero INTEGER, " +
                    "estadoRegistro INTEGER, " +
                    "inServer INTEGER, " +
                    "informacion_paciente TEXT)";

    /**
     * asignacion_manual is part of the fresh schema. Databases created earlier get it from the
     * version 5 ALTER, which fills existing rows with 0.
     */
    private final String createNovedades =
            "CREATE TABLE " + TABLE_NOVEDADES + " (" +
                    "id INTEGER, " +
                    "observaciones TEXT, " +
                    "responsable TEXT, " +
                    "idTipoNovedad INTEGER, " +
                    "fecha TEXT, " +
                    "idAsignacion TEXT, " +
                    "inServer INTEGER, asignacion_manual INTEGER)";

    /**
     * Has the same columns, in the same order, as createNovedades. It is used only in the version
     * 8 step, where rows are copied into it and it is renamed to novedades.
     */
    private final String createNovedadesTemp =
            "CREATE TABLE temp_novedades (" +
                    "id INTEGER, " +
                    "observaciones TEXT, " +
                    "responsable TEXT, " +
                    "idTipoNovedad INTEGER, " +
                    "fecha TEXT, " +
                    "idAsignacion TEXT, " +
                    "inServer INTEGER, asignacion_manual INTEGER)";

    private final String createUsuarios =
            "CREATE TABLE " + TABLE_USUARIOS + " (" +
                    "id INTEGER, " +
                    "empresaNumero INTEGER, " +
                    "usuarioNumero INTEGER, " +
                    "nombre TEXT, " +
                    "codigo TEXT, " +
                    "telefono TEXT, " +
                    "email TEXT, " +
                    "imagen TEXT, " +
                    "login TEXT, " +
                    "rolNumero INTEGER, " +
                    "estadoRegistro INTEGER, " +
                    "idTurno INTEGER, " +
                    "idArea INTEGER, " +
                    "inServer INTEGER)";

    private final String createTipoNovedad =
            "CREATE TABLE " + TABLE_TIPO_NOVEDAD + " (" +
                    "id INTEGER, " +
                    "nombre TEXT, " +
                    "descripcion TEXT, " +
                    "inServer INTEGER, " +
                    "estadoRegistro INTEGER)";

    private final String createAlerta =
            "CREATE TABLE " + TABLE_ALERTA + " (" +
                    "id INTEGER, " +
                    "observacion TEXT, " +
                    "responsable INTEGER, " +
                    "fecha TEXT, " +
                    "idAsignacion INTEGER, " +
                    "inServer INTEGER)";
    /**
     * tipoPuntosPermitidos defaults to 'PUNTO' here, as in the version 7 ALTER, so new and
     * upgraded databases end up with the same column.
     */
    private final String createTiposAsignacionManual =
            "CREATE TABLE " + TABLE_TIPO_ASIGNACION_MANUAL + " (" +
                    "id INTEGER, " +
                    "nombre TEXT, " +
                    "created_at TEXT, " +
                    "estado_registro INTEGER, " +
                    "encode_plantillas TEXT, " +
                    "tipoPuntosPermitidos TEXT DEFAULT 'PUNTO')";

    /**
     * AsignacionManualDB.getAll reads rows by position in this column order. id is TEXT with no
     * key, so duplicate ids are possible.
     */
    private final String createAsignacionesManual =
            "CREATE TABLE " + TABLE_ASIGNACION_MANUAL + " (" +
                    "id TEXT, " +
                    "fecha TEXT, " +
                    "responsable TEXT, " +
                    "idTipoAsignacionManual INTEGER, " +
                    "nombreTipoAsignacionManual TEXT, " +
                    "encodePuntosChequeo TEXT, " +
                    "encodeCamposExtras TEXT," +
                    "usuarioNumero INTEGER, " +
                    "estadoRegistro INTEGER, " +
                    "idGrupoAsignacionManual TEXT, " +
                    "inServer INTEGER)";
    /**
     * Identical to createAsignacionesManual. The version 8 step copies rows into it and renames
     * it, which leaves the table with exactly these eleven columns.
     */
    private final String createAsignacionesManualTemp =
            "CREATE TABLE temp_asignaciones_manuales (" +
                    "id TEXT, " +
                    "fecha TEXT, " +
                    "responsable TEXT, " +
                    "idTipoAsignacionManual INTEGER, " +
                    "nombreTipoAsignacionManual TEXT, " +
                    "encodePuntosChequeo TEXT, " +
                    "encodeCamposExtras TEXT," +
                    "usuarioNumero INTEGER, " +
                    "estadoRegistro INTEGER, " +
                    "idGrupoAsignacionManual TEXT, " +
                    "inServer INTEGER)";

    private final String createGrupoAsignacionManual =
            "CREATE TABLE " + TABLE_GRUPOS_ASIGNACIONES + " (" +
                    "id TEXT, " +
                    "createdAt TEXT, " +
                    "descripcion TEXT, " +
                    "estadoRegistro INTEGER, " +
                    "inServer INTEGER)";

    private final String createGrupoAsignacionManualTemp =
            "CREATE TABLE temp_grupos_asignaciones_manuales (" +
                    "id TEXT, " +
                    "createdAt TEXT, " +
                    "descripcion TEXT, " +
                    "estadoRegistro INTEGER, " +
                    "inServer INTEGER)";


    /**
     * tipo defaults to 'PUNTO', matching the column that the version 7 step adds to older
     * databases.
     */
    private final String createPuntoChequeoBase =
            "CREATE TABLE " + TABLE_PUNTO_CHEQUEO_BASE + "(" +
                    "id INTEGER, nombre TEXT, descripcion TEXT, " +
                    "idArea INTEGER, piso TEXT, tag TEXT, nombreArea TEXT, " +
                    "estadoRegistro INTEGER, tipo TEXT DEFAULT 'PUNTO')";

    private final String createPermisosRolMenu =
            "CREATE TABLE " + TABLE_PERMISOS_ROL_MENU + "(" +
                    "rolNumero INTEGER, idMenu INTEGER, ver INTEGER, " +
                    "agregar INTEGER, modificar INTEGER, eliminar INTEGER, " +
                    "estadoRegistro INTEGER)";

    private final String createTipoPuntoChequeo =
            "CREATE TABLE " + TABLE_TIPO_PUNTO_CHEQUEO + " (" +
                    "id INTEGER, " +
                    "codigo TEXT, " +
                    "descripcion TEXT, " +
                    "estadoRegistro INTEGER, " +
                    "checkConNfc INTEGER, " +
                    "checkConQr INTEGER)";

    /**
     * Created by onCreate for new files and by the version 9 step for upgraded ones.
     */
    private final String createLogs =
            "CREATE TABLE " + TABLE_LOG + " " +
                    "(descripcion TEXT, fecha_accion TEXT, accion TEXT,modulo TEXT)";

    private final String dropAsignaciones = "DROP TABLE IF EXISTS " + TABLE_ASIGNACIONES;
    private final String dropUsuarios = "DROP TABLE IF EXISTS " + TABLE_USUARIOS;
    private final String dropNovedades = "DROP TABLE IF EXISTS " + TABLE_NOVEDADES;
    private final String dropTiposNovedad = "DROP TABLE IF EXISTS " + TABLE_TIPO_NOVEDAD;
    private final String dropAlerta = "DROP TABLE IF EXISTS " + TABLE_ALERTA;

    /**
     * Kept so that onCreate can tell which database file it is building.
     */
    private String mName;

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.mName = name;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Only a file named DATABASE_NAME gets tables. A helper opened with any other name creates
        // an empty database.
        switch (mName) {
            case DATABASE_NAME: {
                // Creating tables
                sqLiteDatabase.execSQL(createAsignaciones);
                sqLiteDatabase.execSQL(createNovedades);
                sqLiteDatabase.execSQL(createUsuarios);
                sqLiteDatabase.execSQL(createTipoNovedad);
                sqLiteDatabase.execSQL(createAlerta);
                sqLiteDatabase.execSQL(createTiposAsignacionManual);
                sqLiteDatabase.execSQL(createAsignacionesManual);
                sqLiteDatabase.execSQL(createGrupoAsignacionManual);
                sqLiteDatabase.execSQL(createPuntoChequeoBase);
                sqLiteDatabase.execSQL(createPermisosRolMenu);
                sqLiteDatabase.execSQL(createTipoPuntoChequeo);
                sqLiteDatabase.execSQL(createLogs);
                break;
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int version_anterior, int nueva_version) {

        // Each step is keyed on the target version alone, not on version_anterior, so an upgrade
        // to 9 runs every step from 4 upward even if some were applied before. The try blocks and
        // tableExiste checks let repeated steps pass. For example, going from 8 to 9 re-runs this
        // ALTER, which throws because estadoRegistro already exists, and the SQLiteException is
        // only logged.
        if (nueva_version >= 4) {
            try {
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_TIPO_NOVEDAD + " ADD COLUMN estadoRegistro INTEGER DEFAULT 1;");
            } catch (SQLiteException e) {
                Log.w(DataBaseHelper.class.toString(), "Altering " + TABLE_TIPO_NOVEDAD + " colummn estadoRegistro: " + e.getMessage());
            }
        }

        if (nueva_version >= 5) {
            if (!tableExiste(sqLiteDatabase, TABLE_TIPO_ASIGNACION_MANUAL)) {
                sqLiteDatabase.execSQL(createTiposAsignacionManual);
            }
            if (!tableExiste(sqLiteDatabase, TABLE_ASIGNACION_MANUAL)) {
                sqLiteDatabase.execSQL(createAsignacionesManual);
            }
            if (!tableExiste(sqLiteDatabase, TABLE_GRUPOS_ASIGNACIONES)) {
                sqLiteDatabase.execSQL(createGrupoAsignacionManual);
            }
            if (!tableExiste(sqLiteDatabase, TABLE_PUNTO_CHEQUEO_BASE)) {
                sqLiteDatabase.execSQL(createPuntoChequeoBase);
            }
            if (!tableExiste(sqLiteDatabase, TABLE_PERMISOS_ROL_MENU)) {
                sqLiteDatabase.execSQL(createPermisosRolMenu);
            }
            try {
                // The default of 0 is what existing novedades rows receive in the new column.
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NOVEDADES + " ADD COLUMN asignacion_manual INTEGER DEFAULT 0;");
            } catch (SQLiteException e) {
                Log.w(DataBaseHelper.class.toString(), "Altering error: " + e.getMessage());
            }
        }

        if (nueva_version >= 6) {
            // Both ALTERs share one try, so if the first throws, the second is not attempted. When
            // the target is 8 or more, the version 8 step then rebuilds both tables from column
            // lists that omit id_movil, so that column does not remain.
            try {
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_GRUPOS_ASIGNACIONES + " ADD COLUMN id_movil TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_ASIGNACION_MANUAL + " ADD COLUMN id_movil TEXT");
            } catch (SQLiteException e) {
                Log.w(DataBaseHelper.class.toString(), "Altering " + TABLE_GRUPOS_ASIGNACIONES + " colummn id_movil: " + e.getMessage());
            }
        }

        if (nueva_version >= 7) {
            // Both ALTERs share one try, so if the first throws (for example because tipo already
            // exists on a re-run), the second is skipped and the exception is only printed. The
            // tipoPuntoChequeo check below still runs.
            try {
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_PUNTO_CHEQUEO_BASE + " ADD COLUMN tipo TEXT DEFAULT 'PUNTO'");
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_TIPO_ASIGNACION_MANUAL + " ADD COLUMN tipoPuntosPermitidos TEXT DEFAULT 'PUNTO'");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (!tableExiste(sqLiteDatabase, TABLE_TIPO_PUNTO_CHEQUEO)) {
                sqLiteDatabase.execSQL(createTipoPuntoChequeo);
            }
        }

        if (nueva_version >= 8) {
            try {

                // Three tables are rebuilt the same way: create a temp_ copy with the target
                // columns, copy the named columns across, drop the original, then rename the copy
                // into its place. Any failure stops the remaining statements; the exception is
                // printed and the upgrade goes on to version 9.
                sqLiteDatabase.execSQL(createAsignacionesManualTemp);

                // INSERT ... SELECT pairs columns by position, so the SELECT lists the source
                // columns in the temp table's order. Columns not listed, such as id_movil, are
                // left behind.
                sqLiteDatabase.execSQL("INSERT INTO temp_asignaciones_manuales select id, fecha, responsable, idTipoAsignacionManual, nombreTipoAsignacionManual, encodePuntosChequeo, encodeCamposExtras, usuarioNumero, estadoRegistro, idGrupoAsignacionManual, inServer from asignaciones_manuales");
                sqLiteDatabase.execSQL("DROP TABLE asignaciones_manuales");
                sqLiteDatabase.execSQL("ALTER TABLE temp_asignaciones_manuales RENAME TO asignaciones_manuales");

                sqLiteDatabase.execSQL(createGrupoAsignacionManualTemp);
                sqLiteDatabase.execSQL("INSERT INTO temp_grupos_asignaciones_manuales select id, createdAt,descripcion,estadoRegistro,inServer from grupos_asignaciones_manuales");
                sqLiteDatabase.execSQL("DROP TABLE grupos_asignaciones_manuales");
                sqLiteDatabase.execSQL("ALTER TABLE temp_grupos_asignaciones_manuales RENAME TO grupos_asignaciones_manuales");

                sqLiteDatabase.execSQL(createNovedadesTemp);
                sqLiteDatabase.execSQL("INSERT INTO temp_novedades select id,observaciones,responsable,idTipoNovedad,fecha,idAsignacion,inServer,asignacion_manual from novedades");
                sqLiteDatabase.execSQL("DROP TABLE novedades");
                sqLiteDatabase.execSQL("ALTER TABLE temp_novedades RENAME TO novedades");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (nueva_version >= 9) {
            // tableExiste skips the CREATE when Logs is already present.
            if (!tableExiste(sqLiteDatabase, TABLE_LOG)) {
                sqLiteDatabase.execSQL(createLogs);
            }
        }
    }

    private boolean tableExiste(SQLiteDatabase db, String tableName) {
        // count(*) always yields one row, so the answer is the value in column 0, not the row
        // count. The getCount check only guards that read.
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
        c.moveToFirst();
        boolean existe = c.getCount() > 0 && c.getInt(0) > 0;
        c.close();
        return existe;
    }
}
