/*
 * Persists the app's login state, profile, cached user record, sync timestamps, record counters
 * and chosen country in five private SharedPreferences files (PROFILE, CONFIG, USER, USER-GCM and
 * DATA). Static getter and setter pairs reopen the file from the given Context on every call. Each
 * write goes through commit(), which saves synchronously, so a value is on disk by the time its
 * setter returns. Getters fall back to fixed defaults such as empty strings, false, 0 or -1 for
 * keys never written. The password is kept only as a salted PBKDF2 hash from hashPassword, and
 * clearAll and clearAllFechasActualizaciones put many keys back to their defaults in one call.
 */
package com.meltaria.nfc_tasks.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.meltaria.nfc_tasks.modelo.MyUser;
import com.meltaria.nfc_tasks.modelo.PaisSeleccionado;
import com.google.gson.Gson;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Has no fields: every value lives in SharedPreferences, so separate calls and separate Context
 * instances of the same app see the same data.
 */
public class ApplicationData {

    /**
     * Written to PROFILE, the same file that holds the password hash and salt; clearAll sets it
     * back to the empty string that getUsername also returns when nothing was stored.
     */
    public static void setUsername(Context context, String username){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString("USERNAME", username);
        prefsEditor.commit();
    }

    public static String getUsername(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("USERNAME", "");
    }

    /**
     * The key keeps the spelling PERZONALIZATION and must match the getter below; clearAll does
     * not touch this key, so the value survives it.
     */
    public static void setPersonalization(Context context, String personalization){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString("PERZONALIZATION", personalization);
        prefsEditor.commit();
    }

    public static String getPersonalization(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("PERZONALIZATION", "");
    }

    /**
     * Stores only the hash, never the plain text; the first call on an install also creates and
     * commits the salt as a side effect of hashPassword. A null password throws
     * NullPointerException at toCharArray.
     */
    public static void setPassword(Context context, String password){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString("PASSWORD", hashPassword(context, password));
        prefsEditor.commit();
    }

    /**
     * Returns the stored hash of the password, which callers compare with hashPassword of the
     * typed one.
     */
    public static String getPassword(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        // This fallback is returned when no password was ever set, so callers always get a
        // non-null string to compare against.
        return  sharedPreferences.getString("PASSWORD", "*TERTERTBBVCB_SDFSDF*");
    }

    /**
     * PBKDF2 of the password with this install's random salt, in Base64, so the password itself
     * is never stored.
     */
    public static String hashPassword(Context context, String password){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        // A null salt means none has been created yet on this install; clearAll leaves
        // PASSWORD_SALT in place, so the salt, once made, is reused for every later hash.
        String salt = sharedPreferences.getString("PASSWORD_SALT", null);
        if (salt == null) {
            // Sixteen random bytes encode to a 24-character Base64 string. The salt is committed
            // before hashing so that setPassword and later comparisons use the same salt; a
            // different salt would make every stored hash stop matching.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            salt = Base64.encodeToString(bytes, Base64.NO_WRAP);
            sharedPreferences.edit().putString("PASSWORD_SALT", salt).commit();
        }
        try {
            // 10000 iterations and a 256-bit key length give 32 bytes, which NO_WRAP Base64 turns
            // into a 44-character string without line breaks, the form stored under PASSWORD.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected key spec surfaces as an unchecked exception, so
            // callers of setPassword and hashPassword need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * PROFILE's USER_IMAGE is a separate value from the IMAGE key in USER written by setUserData
     * and resetImage; clearAll blanks both.
     */
    public static void setUserImage(Context context, String userImage){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString("USER_IMAGE", userImage);
        prefsEditor.commit();
    }

    public static String getUserImage(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("USER_IMAGE", "");
    }

    /**
     * Reads false until setLogged(true) has been committed.
     */
    public static boolean isLogged(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getBoolean("LOGGED", false);
    }

    /**
     * Any call, logging in or out, also removes registration_id from USER-GCM, because putString
     * with null removes the key. Call storeTokenGcm after setLogged, or a token stored just before
     * is lost.
     */
    public static void setLogged(Context context, boolean isLogged){
        SharedPreferences.Editor editor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        editor.putBoolean("LOGGED", isLogged);
        editor.commit();
        SharedPreferences sharedPreferencesUserGcm = context.getSharedPreferences("USER-GCM", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferencesUserGcm.edit();
        prefsEditor.putString("registration_id", null);
        prefsEditor.commit();
    }

    /**
     * Overwrites the single stored token; setLogged removes it and clearAll replaces it with an
     * empty string.
     */
    public static void storeTokenGcm(Context context, String token){
        SharedPreferences sharedPreferencesUserGcm = context.getSharedPreferences("USER-GCM", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferencesUserGcm.edit();
        prefsEditor.putString("registration_id", token);
        prefsEditor.commit();
    }

    /**
     * Defaults to false; this flag lives in CONFIG beside LOGGED and SYNC and is not reset by
     * clearAll.
     */
    public static boolean isOpenMain(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getBoolean("OPENMAIN", false);
    }

    public static void setOpenMain(Context context, boolean isOpenMain){
        SharedPreferences.Editor editor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        editor.putBoolean("OPENMAIN", isOpenMain);
        editor.commit();
    }


    /**
     * Because the flag is persisted, its value outlives the process until setSyncing writes a new
     * one.
     */
    public static boolean isSyncing(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getBoolean("SYNC", false);
    }

    public static void setSyncing(Context context, boolean isSync){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("SYNC", isSync);
        prefsEditor.commit();
    }


    /**
     * Each of the eight timestamp pairs from here on keeps one string under its own CONFIG key and
     * falls back to the same fixed default string when unset. The value is stored and returned as
     * given, without parsing, so its format is whatever the caller writes.
     */
    public static String getFechaActualizacionAsignaciones(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("SYNC_ASIGNACIONES", "2010-01-01 00:00:00");
    }

    public static void setFechaActualizacionAsignaciones(Context context, String fecha){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("SYNC_ASIGNACIONES", fecha);
        prefsEditor.commit();
    }


    public static String getFechaActualizacionAsignacionesManuales(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("SYNC_ASIGNACIONES_MANUALES", "2010-01-01 00:00:00");
    }

    public static void setFechaActualizacionAsignacionesManuales(Context context, String fecha){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("SYNC_ASIGNACIONES_MANUALES", fecha);
        prefsEditor.commit();
    }

    public static String getFechaActualizacionGrupoAsignacionesManuales(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("SYNC_GRUPO_ASIGNACIONES_MANUALES", "2010-01-01 00:00:00");
    }

    public static void setFechaActualizacionGrupoAsignacionesManuales(Context context, String fecha){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("SYNC_GRUPO_ASIGNACIONES_MANUALES", fecha);
        prefsEditor.commit();
    }

    public static String getFechaActualizacionTiposNovedad(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("SYNC_TIPO_NOVEDAD", "2010-01-01 00:00:00");
    }

    public static void setFechaActualizacionTiposNovedad(Context context, String fecha){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("SYNC_TIPO_NOVEDAD", fecha);
        prefsEditor.commit();
    }


    public static String getFechaActualizacionTiposPuntosChequeo(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("SYNC_TIPOS_PUNTOS_CHEQUEO", "2010-01-01 00:00:00");
    }

    public static void setFechaActualizacionTiposPuntosChequeo(Context context, String fecha){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("SYNC_TIPOS_PUNTOS_CHEQUEO", fecha);
        prefsEditor.commit();
    }


    public static String getFechaActualizacionTiposAsignacionManual(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("SYNC_TIPO_ASIGNACION_MANUAL", "2010-01-01 00:00:00");
    }

    public static void setFechaActualizacionTiposAsignacionManual(Context context, String fecha){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("SYNC_TIPO_ASIGNACION_MANUAL", fecha);
        prefsEditor.commit();
    }


    public static String getFechaActualizacionPuntosChequeoBase(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("SYNC_PUNTOS_CHEQUEO_BASE", "2010-01-01 00:00:00");
    }

    public static void setFechaActualizacionPuntosChequeoBase(Context context, String fecha){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("SYNC_PUNTOS_CHEQUEO_BASE", fecha);
        prefsEditor.commit();
    }

    public static String getFechaActualizacionPermisos(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("SYNC_PERMISOS", "2010-01-01 00:00:00");
    }

    public static void setFechaActualizacionPermisos(Context context, String fecha){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("SYNC_PERMISOS", fecha);
        prefsEditor.commit();
    }

    /**
     * Kept in its own DATA file, which clearAll does not touch; the empty default means no ids
     * were stored.
     */
    public static String getStrIdsAsignacionesSendEnMovil(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        return  sharedPreferences.getString("IDS_ASIGNACIONES", "");
    }

    public static void setStrIdsAsignacionesSendEnMovil(Context context, String ids){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("IDS_ASIGNACIONES", ids);
        prefsEditor.commit();
    }

    /**
     * The type string is the key itself in CONFIG, sharing that file with LOGGED, SYNC, country
     * and the timestamps. A type equal to one of those keys would overwrite it, and a later
     * getBoolean or getString on that key would throw ClassCastException.
     */
    public static void saveRegisterCount(Context context,String type, int count){
        SharedPreferences.Editor editor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        editor.putInt(type, count);
        editor.commit();
    }

    /**
     * Returns 0 for a type never saved but -1 for the nine types clearAll writes, such as CLIENTS,
     * so callers see different values for never loaded and cleared.
     */
    public static int getRegisterCount(Context context, String type){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        return  sharedPreferences.getInt(type, 0);
    }


    /**
     * All eight fields go into USER in one commit, so they are saved together; a null user throws
     * NullPointerException at the first getter.
     */
    public static void setUserData(Context context, MyUser user){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("NAME", user.getName());
        prefsEditor.putString("IMAGE", user.getImageUrl());
        prefsEditor.putString("ROLE", user.getRole());
        prefsEditor.putInt("USER_NUMBER", user.getUserNumber());
        prefsEditor.putInt("BUSINESS", user.getBusiness());
        prefsEditor.putString("EMPRESA_BACKGROUND_MOVIl", user.getEmpresaBackgroundMovil());
        prefsEditor.putInt("ID", user.getId());
        prefsEditor.putInt("STATE", user.getState());
        prefsEditor.commit();
    }

    /**
     * Blanks only IMAGE, leaving the rest of the cached user and PROFILE's USER_IMAGE as they are.
     */
    public static void resetImage(Context context){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("IMAGE", "");
        prefsEditor.commit();
    }

    public static MyUser getUserData(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        // The constructor takes name, user number, image, role, business, background, id and state
        // in that order, unlike the order of puts in setUserData, so keep each key in its argument
        // slot when adding fields. Absent ints read as -1 and absent strings as empty.
        MyUser user = new MyUser(sharedPreferences.getString("NAME", ""),
                sharedPreferences.getInt("USER_NUMBER", -1),
                sharedPreferences.getString("IMAGE", ""),
                sharedPreferences.getString("ROLE", ""),
                sharedPreferences.getInt("BUSINESS", -1),
                sharedPreferences.getString("EMPRESA_BACKGROUND_MOVIl", ""),
                sharedPreferences.getInt("ID", -1),
                sharedPreferences.getInt("STATE", -1)
        );
        return  user;
    }

    public static void clearAll(Context context) {
        // Four editors are filled first and committed afterwards, one file at a time, so the reset
        // is not atomic across files; a failure between commits leaves some files cleared and
        // others not.
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("USER", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("NAME", "");
        prefsEditor.putString("IMAGE", "");
        prefsEditor.putString("ROLE", "");
        prefsEditor.putInt("USER_NUMBER", -1);
        prefsEditor.putInt("BUSINESS", -1);
        prefsEditor.putInt("ID", -1);
        prefsEditor.putInt("STATE", -1);

        SharedPreferences.Editor editor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        // These nine counter keys are set to -1 rather than removed, so getRegisterCount returns
        // -1 for them instead of its 0 default.
        editor.putInt("CLIENTS", -1);
        editor.putInt("SECTORS", -1);
        editor.putInt("CLIENTS_TYPES", -1);
        editor.putInt("ZONES", -1);
        editor.putInt("ACTIVITIES", -1);
        editor.putInt("ACTIVITY_TYPE", -1);
        editor.putInt("PRODUCTS", -1);
        editor.putInt("USERS", -1);
        editor.putInt("MESSAGES", -1);

        SharedPreferences.Editor editorPro = context.getSharedPreferences("PROFILE", Context.MODE_PRIVATE).edit();
        editorPro.putString("USERNAME", "");
        editorPro.putString("USER_IMAGE", "");
        // A stored hash is always a 44-character Base64 string, so "-1" equals the hash of no
        // password; PASSWORD_SALT is kept.
        editorPro.putString("PASSWORD", "-1");

        SharedPreferences.Editor editorGcm = context.getSharedPreferences("USER-GCM", Context.MODE_PRIVATE).edit();
        editorGcm.putString("registration_id", "");

        editorPro.commit();
        editor.commit();
        editorGcm.commit();
        prefsEditor.commit();


        // Each setter opens its own editor and commits, restoring the value the timestamp getters
        // return when nothing was stored.
        setFechaActualizacionAsignaciones(context, "2010-01-01 00:00:00");
        setFechaActualizacionAsignacionesManuales(context, "2010-01-01 00:00:00");
        setFechaActualizacionGrupoAsignacionesManuales(context, "2010-01-01 00:00:00");
        setFechaActualizacionTiposNovedad(context, "2010-01-01 00:00:00");
        setFechaActualizacionTiposPuntosChequeo(context, "2010-01-01 00:00:00");
        setFechaActualizacionTiposAsignacionManual(context, "2010-01-01 00:00:00");
        setFechaActualizacionPuntosChequeoBase(context, "2010-01-01 00:00:00");
        setFechaActualizacionPermisos(context, "2010-01-01 00:00:00");
    }

    /**
     * Resets the same eight timestamps as the end of clearAll and leaves login and profile data
     * untouched.
     */
    public static void clearAllFechasActualizaciones(Context context) {
        setFechaActualizacionAsignaciones(context, "2010-01-01 00:00:00");
        setFechaActualizacionAsignacionesManuales(context, "2010-01-01 00:00:00");
        setFechaActualizacionGrupoAsignacionesManuales(context, "2010-01-01 00:00:00");
        setFechaActualizacionTiposNovedad(context, "2010-01-01 00:00:00");
        setFechaActualizacionTiposPuntosChequeo(context, "2010-01-01 00:00:00");
        setFechaActualizacionTiposAsignacionManual(context, "2010-01-01 00:00:00");
        setFechaActualizacionPuntosChequeoBase(context, "2010-01-01 00:00:00");
        setFechaActualizacionPermisos(context, "2010-01-01 00:00:00");
    }


    public static void setConfigCountry(Context context, PaisSeleccionado paisSeleccionado){
        SharedPreferences.Editor editor = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        // Stored as a JSON string under the country key; getConfigCountry reads it back with the
        // same default Gson settings.
        editor.putString("country", gson.toJson(paisSeleccionado));
        editor.commit();
    }

    public static PaisSeleccionado getConfigCountry(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("country", "");
        // With nothing stored the json is empty and Gson.fromJson returns null, so callers must
        // handle a null country.
        return  gson.fromJson(json, PaisSeleccionado.class);
    }
}
