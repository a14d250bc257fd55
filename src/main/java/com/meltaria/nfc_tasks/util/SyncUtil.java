/*
 * Synchronizes the app's local database with a remote service in both directions. downloadData
 * pulls reference lists and assignments from ApiClient. It splits each list by id into rows to
 * insert and rows to update, writes them through the matching DB singleton and records a refresh
 * timestamp in ApplicationData. sendData pushes locally pending records one at a time, then flags
 * or deletes each one the server accepts. Both run their steps in a fixed order and stop at the
 * first RetrofitError. The downloads of assignments, manual assignments and groups skip server
 * rows whose local copy is still unsent, so pending local edits are not overwritten before they
 * upload.
 */
package com.meltaria.nfc_tasks.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltaria.nfc_tasks.database.AlertaDB;
import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.database.AsignacionManualDB;
import com.meltaria.nfc_tasks.database.GrupoAsignacionManualDB;
import com.meltaria.nfc_tasks.database.LogsDB;
import com.meltaria.nfc_tasks.database.NovedadDB;
import com.meltaria.nfc_tasks.database.PermisosRolMenuDB;
import com.meltaria.nfc_tasks.database.PuntoChequeoBaseDB;
import com.meltaria.nfc_tasks.database.TipoAsignacionManualDB;
import com.meltaria.nfc_tasks.database.TipoNovedadDB;
import com.meltaria.nfc_tasks.database.TipoPuntoChequeoDB;
import com.meltaria.nfc_tasks.modelo.Alerta;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.CampoExtra;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionManual;
import com.meltaria.nfc_tasks.modelo.LogApp;
import com.meltaria.nfc_tasks.modelo.Novedad;
import com.meltaria.nfc_tasks.modelo.PermisoRolMenu;
import com.meltaria.nfc_tasks.modelo.PuntoChequeo;
import com.meltaria.nfc_tasks.modelo.PuntoChequeoBase;
import com.meltaria.nfc_tasks.modelo.TipoAsignacionManual;
import com.meltaria.nfc_tasks.modelo.TipoNovedad;
import com.meltaria.nfc_tasks.modelo.TipoPuntoChequeo;
import com.meltaria.nfc_tasks.webservices.ApiClient;
import com.meltaria.nfc_tasks.webservices.pojos.GenericResponse;
import com.meltaria.nfc_tasks.webservices.pojos.UploadImageResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

public class SyncUtil {
    private Context mContext;
    /**
     * One client per SyncUtil; every call passes mContext along with the request.
     */
    private ApiClient api = new ApiClient();
    /**
     * Used only by getAsignacionesManuales to tell in-process receivers that manual assignments
     * were refreshed.
     */
    private LocalBroadcastManager broadcaster;

    public SyncUtil(Context ctx) {
        mContext = ctx;
        broadcaster = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * Returns true only if no step threw RetrofitError. On such an error the remaining steps are
     * skipped, rows written by earlier steps stay, and false is returned instead of the error
     * propagating. Other runtime exceptions still escape. synchronized only serializes calls made
     * on this same instance.
     */
    public synchronized boolean downloadData() throws RetrofitError {
        try {
            getPermisosRolMenu();
            getGruposAsignacionesManuales();
            getAsignaciones();
            getAsignacionesManuales();
            getTiposNovedades();
            getTiposAsignacionesManuales();
            getPuntosChequeoBase();
            getTiposPuntosChequeo();
            return true;
        } catch (RetrofitError e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same error contract as downloadData: a RetrofitError aborts the remaining upload steps and
     * yields false. Records already flagged or deleted by earlier steps keep that state.
     */
    public synchronized boolean sendData() throws RetrofitError {
        try {
            sendAsignaciones();
            sendGruposAsignacionesManuales();
            sendAsignacionesManuales();
            sendAlertas();
            sendNovedades();
            sendLogsApp();
            return true;
        } catch (RetrofitError e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reconciles novelty types by id: an API type whose id already exists locally is updated, and
     * any other is inserted. Local types missing from the API are left alone. Example: local ids
     * {1,2} and API ids {2,3} give update [2] and insert [3], with 1 untouched. The timestamp is
     * stored after both writes, and only if nothing threw before it.
     */
    public void getTiposNovedades() {
        TipoNovedadDB tipoNovedadDB = TipoNovedadDB.getInstance(mContext);
        ArrayList<TipoNovedad> dbTipos = tipoNovedadDB.getAllTiposNovedades(null);
        ArrayList<TipoNovedad> apiTipoNovedades = api.getTiposNovedadSync(mContext);
        List<Integer> idsInDB = new ArrayList<>();
        for (TipoNovedad t : dbTipos) {
            idsInDB.add(t.getId());
        }
        List<TipoNovedad> tiposNovedadInsert = new ArrayList<>();
        List<TipoNovedad> tiposNovedadUpdate = new ArrayList<>();
        for (TipoNovedad t : apiTipoNovedades) {
            if (idsInDB.contains(t.getId())) tiposNovedadUpdate.add(t);
            else tiposNovedadInsert.add(t);
        }
        Log.i("TAG", "Tipos novedad to update: " + tiposNovedadUpdate.size());
        Log.i("TAG", "Tipos novedad to insert: " + tiposNovedadInsert.size());
        tipoNovedadDB.insertTipoNovedad(tiposNovedadInsert, true);
        tipoNovedadDB.updateTipoNovedad(tiposNovedadUpdate, true);
        ApplicationData.setFechaActualizacionTiposNovedad(mContext, AppUtils.strDateNowColombia());
    }

    /**
     * Same insert/update split as getTiposNovedades, for check-point types, written without the
     * extra boolean argument those calls take.
     */
    public void getTiposPuntosChequeo() {
        TipoPuntoChequeoDB tipoPuntoChequeoDB = TipoPuntoChequeoDB.getInstance(mContext);
        ArrayList<TipoPuntoChequeo> dbTipos = tipoPuntoChequeoDB.getAll(null);
        ArrayList<TipoPuntoChequeo> apiTipos = api.getTiposPuntosChequeoSync(mContext);
        List<Integer> idsInDB = new ArrayList<>();
        for (TipoPuntoChequeo t : dbTipos) idsInDB.add(t.getId());
        List<TipoPuntoChequeo> insert = new ArrayList<>();
        List<TipoPuntoChequeo> update = new ArrayList<>();
        for (TipoPuntoChequeo t : apiTipos) {
            if (idsInDB.contains(t.getId())) update.add(t);
            else insert.add(t);
        }
        Log.i("TAG", "Tipos puntos to update: " + update.size());
        Log.i("TAG", "Tipos puntos to insert: " + insert.size());
        tipoPuntoChequeoDB.insert(insert);
        tipoPuntoChequeoDB.update(update);
        ApplicationData.setFechaActualizacionTiposPuntosChequeo(mContext, AppUtils.strDateNowColombia());
    }

    /**
     * Uploads each unsynced alert on its own, and only accepted ones are passed to updateAlerta
     * with true. A thrown RetrofitError stops the loop, leaving later alerts unsent.
     */
    public void sendAlertas() {
        AlertaDB alertaDB = AlertaDB.getInstance(mContext);
        List<Alerta> alertas = alertaDB.getAllAlertasNoSync();
        for (Alerta alerta : alertas) {
            boolean response = api.enviarAlerta(mContext, alerta).isSuccess();
            if (response) alertaDB.updateAlerta(alerta, true);
        }
    }

    /**
     * Sends each unsynced assignment, then sends each of its check points tagged with the
     * assignment id, but only if the server accepted the assignment. success ends true only when
     * the assignment and every point were accepted. A rejected point doesn't stop the remaining
     * points from being sent. The result, true or false, is written back through updateInServer
     * for that single id.
     */
    public synchronized void sendAsignaciones() {
        AsignacionDB db = AsignacionDB.getInstance(mContext);
        List<Asignacion> asignaciones = db.getNoSyncAsignaciones();
        for (Asignacion a : asignaciones) {
            GenericResponse response = api.enviarAsignacion(mContext, a);
            boolean success = response.isSuccess();

            if (response.isSuccess()) {
                //PUNTOS CHEQUEO
                for (PuntoChequeo p : a.getPuntosChequeo()) {
                    GenericResponse puntoChequeoResponse = api.enviarPuntoChequeo(mContext, p, a.getId());
                    if (!puntoChequeoResponse.isSuccess()) success = false;
                }
            }

            List<String> ids = new ArrayList<>();
            ids.add(String.valueOf(a.getId()));
            if (success) db.updateInServer(ids, true);
            else db.updateInServer(ids, false);
        }
    }

    /**
     * Downloads assignments but skips any whose id is still unsent locally, so pending local
     * changes are not replaced by the server copy. Example: local ids {1,2,3} with 2 unsent and
     * API ids {1,2,4} give update [1] and insert [4], with 2 skipped.
     */
    public synchronized void getAsignaciones() {
        AsignacionDB db = AsignacionDB.getInstance(mContext);
        ArrayList<Asignacion> dbAsignaciones = db.getAsignaciones(null);
        ArrayList<Asignacion> noSyncAsignaciones = db.getNoSyncAsignaciones();
        ArrayList<Asignacion> apiAsignaciones = api.getAsignacionSync(mContext);
        List<Long> idsDBAsignaciones = new ArrayList<>();
        List<Long> idsNoSyncAsignaciones = new ArrayList<>();

        for (Asignacion a : dbAsignaciones) idsDBAsignaciones.add(a.getId());
        for (Asignacion a : noSyncAsignaciones) idsNoSyncAsignaciones.add(a.getId());

        List<Asignacion> insert = new ArrayList<>();
        List<Asignacion> update = new ArrayList<>();

        for (Asignacion a : apiAsignaciones) {
            if (!idsNoSyncAsignaciones.contains(a.getId())) {
                if (idsDBAsignaciones.contains(a.getId())) update.add(a);
                else insert.add(a);
            }
        }
        Log.i("TAG", "Asignaciones to update: " + update.size());
        Log.i("TAG", "Asignaciones to insert: " + insert.size());
        db.insertAsignacion(insert, true);
        db.updateAsignacion(update, true);
        ApplicationData.setFechaActualizacionAsignaciones(mContext, AppUtils.strDateNowColombia());
    }

    /**
     * Sends each unsynced novelty through at most one of two paths, both keyed by
     * n.getIdAsignacion(). The first fires when the linked assignment exists with estadoRegistro
     * 5; otherwise the second fires when manual assignments match that id. A novelty that fits
     * neither path is neither sent nor passed to updateNovedad.
     */
    public void sendNovedades() {
        NovedadDB db = NovedadDB.getInstance(mContext);
        AsignacionDB adb = AsignacionDB.getInstance(mContext);
        ArrayList<Novedad> novedades = db.getAllNovedadesNoSync();
        Log.d("TAG", "Cantidad de novedades para enviar=" + novedades.size());
        for (Novedad n : novedades) {
            Asignacion a = adb.getAsignacion(n.getIdAsignacion());
            HashMap<String, String> filter = new HashMap<String, String>();
            filter.put("id", n.getIdAsignacion());
            // Queried for each novelty even when the first path applies; the "id" filter is given
            // the novelty's assignment id.
            ArrayList<AsignacionManual> asignacionesManuales = AsignacionManualDB.getInstance(mContext).getAll(filter, null, null, false);
            if (a != null) {
                int estado = a.getEstadoRegistro();
                // Example: an assignment found with state 5 sends here and makes the check below
                // false, while state 2 sends nothing here and falls through to the
                // manual-assignment path.
                if (estado == 5) {
                    Log.d("TAG", "Se envia novedad=" + n.getObservacion());
                    boolean response = api.enviarNovedad(mContext, n).isSuccess();
                    if (response) db.updateNovedad(n, true);
                }
            }
            // Not again when it was already sent above for its asignacion.
            if (asignacionesManuales.size() > 0 && (a == null || a.getEstadoRegistro() != 5)) {
                Log.d("TAG", "Se envia novedad de asignacion manual=" + n.getObservacion());
                boolean response = api.enviarNovedad(mContext, n).isSuccess();
                if (response) db.updateNovedad(n, true);
            }
        }
    }

    /**
     * Same id-based insert/update split for manual-assignment types, written with insertLista and
     * updateLista.
     */
    private void getTiposAsignacionesManuales() {
        TipoAsignacionManualDB db = TipoAsignacionManualDB.getInstance(mContext);
        List<TipoAsignacionManual> dbTipos = db.getAll(null, null, null);
        List<TipoAsignacionManual> apiTipos = api.getTiposAsignacionesManualesSync(mContext);
        List<Integer> idsInDB = new ArrayList<>();
        for (TipoAsignacionManual t : dbTipos) idsInDB.add(t.getId());
        List<TipoAsignacionManual> insert = new ArrayList<>();
        List<TipoAsignacionManual> update = new ArrayList<>();
        for (TipoAsignacionManual t : apiTipos) {
            if (idsInDB.contains(t.getId())) update.add(t);
            else insert.add(t);
        }
        Log.i("TAG", "Tipos Asignaciones manuales to update: " + update.size());
        Log.i("TAG", "Tipos Asignaciones manuales to insert: " + insert.size());
        db.insertLista(insert);
        db.updateLista(update);
        ApplicationData.setFechaActualizacionTiposAsignacionManual(mContext, AppUtils.strDateNowColombia());
    }

    /**
     * Same split for base check points; their ids are Long, so idsInDB holds boxed Longs and
     * contains compares them by value.
     */
    private void getPuntosChequeoBase() {
        PuntoChequeoBaseDB db = PuntoChequeoBaseDB.getInstance(mContext);
        List<PuntoChequeoBase> dbLista = db.getAll(null, null, null);
        List<PuntoChequeoBase> apiLista = api.getPuntosChequeoBaseSync(mContext);
        List<Long> idsInDB = new ArrayList<>();
        for (PuntoChequeoBase t : dbLista) idsInDB.add(t.getId());
        List<PuntoChequeoBase> insert = new ArrayList<>();
        List<PuntoChequeoBase> update = new ArrayList<>();
        for (PuntoChequeoBase t : apiLista) {
            if (idsInDB.contains(t.getId())) update.add(t);
            else insert.add(t);
        }
        Log.i("TAG", "Puntos chequeo base to update: " + update.size());
        Log.i("TAG", "Puntos chequeo base to insert: " + insert.size());
        db.insertLista(insert);
        db.updateLista(update);
        ApplicationData.setFechaActualizacionPuntosChequeoBase(mContext, AppUtils.strDateNowColombia());
    }

    /**
     * Uploads manual assignments whose inServer filter value is "0", and skips entirely any the
     * server rejects. For each accepted one, signature extra fields holding a non-empty value
     * without "http" are uploaded as images. On success, their value is replaced in memory by the
     * returned URL. A failed image upload leaves the value as it was and doesn't stop the
     * assignment from being flagged through updateInServer.
     */
    public synchronized void sendAsignacionesManuales() {
        AsignacionManualDB db = AsignacionManualDB.getInstance(mContext);

        HashMap<String, String> filter = new HashMap<String, String>();
        filter.put("inServer", "0");
        List<AsignacionManual> asignaciones = db.getAll(filter, null, null, false);
        for(AsignacionManual as: asignaciones){
            Log.d("SyncUtil", as.getPuntosChequeoJson());
        }
        for (AsignacionManual a : asignaciones) {
            GenericResponse response = api.enviarAsignacionManual(mContext, a);
            boolean success = response.isSuccess();
            if (success) {
                //FIRMA CAMPO EXTRA
                for(CampoExtra c: a.getCamposExtras()){
                    // Example: a non-empty value without "http" is uploaded, while a value already
                    // containing "http" or an empty value is skipped.
                    if(c.getTipoCampo().equals(CampoExtra.TIPO_FIRMA) && !c.getValor().contains("http") && !c.getValor().isEmpty()){
                        UploadImageResponse res = api.uploadImage(mContext, c.getValor(),"FIRMA_CAMPO_EXTRA", c.getId());
                        if(res.isSuccess()){
                            Log.d(SyncUtil.class.getSimpleName(), "sync asignacion manual campo firma. Url image " + res.getUrl());
                            c.setValor(res.getUrl());
                        }
                    }
                }
                //PUNTOS CHEQUEO
                for (PuntoChequeo p : a.getPuntosChequeo()) {
                    p.setInServer(true); //marca como replicado
                }
                List<String> ids = new ArrayList<>();
                ids.add(a.getId());
                db.updateInServer(ids, true);
            }
        }
    }

    /**
     * Downloads manual assignments with the same skip-unsent rule as getAsignaciones, then
     * broadcasts an in-process intent so listeners can reload after the local writes finish.
     */
    public synchronized void getAsignacionesManuales() {
        AsignacionManualDB db = AsignacionManualDB.getInstance(mContext);
        HashMap<String, String> filter = new HashMap<String, String>();
        ArrayList<AsignacionManual> dbAll = db.getAll(filter, null, null, false);
        // The filter map is reused: the query above ran with it empty to get all rows, and only
        // now is inServer set to "0" for the unsent subset, so these two calls must stay in this
        // order.
        filter.put("inServer", "0");
        ArrayList<AsignacionManual> dbNoSync = db.getAll(filter, null, null, false);
        ArrayList<AsignacionManual> apiAll = api.getAsignacionManualSync(mContext);

        List<String> idsDb = new ArrayList<>();
        List<String> idsNoSyncDb = new ArrayList<>();
        for (AsignacionManual a : dbAll) idsDb.add(a.getId());
        for (AsignacionManual a : dbNoSync) idsNoSyncDb.add(a.getId());

        List<AsignacionManual> insert = new ArrayList<>();
        List<AsignacionManual> update = new ArrayList<>();

        for (AsignacionManual a : apiAll) {
            if (!idsNoSyncDb.contains(a.getId())) {
                if (idsDb.contains(a.getId())) update.add(a);
                else insert.add(a);
            }
        }

        Log.i("TAG", "Asignaciones manuales to update: " + update.size());
        Log.i("TAG", "Asignaciones manuales to insert: " + insert.size());
        db.insertLista(insert, true);
        db.updateLista(update, true);
        ApplicationData.setFechaActualizacionAsignacionesManuales(mContext, AppUtils.strDateNowColombia());
        // Reached only when the download and both writes above finished without throwing.
        if (broadcaster != null) {
            Intent intent = new Intent("sync_asignaciones_manuales");
            intent.putExtra("sync", true);
            broadcaster.sendBroadcast(intent);
        }
    }

    /**
     * Uploads groups with inServer "0" one by one. Each accepted group is passed back as a
     * one-element list to updateLista with true, and rejected groups are left as they were.
     */
    public synchronized void sendGruposAsignacionesManuales() {
        GrupoAsignacionManualDB db = GrupoAsignacionManualDB.getInstance(mContext);
        HashMap<String, String> filter = new HashMap<String, String>();
        filter.put("inServer", "0");
        List<GrupoAsignacionManual> grupos = db.getAll(filter, null, null, false);
        for (GrupoAsignacionManual g : grupos) {
            GenericResponse response = api.enviarGrupoAsignacionManual(mContext, g);
            boolean success = response.isSuccess();
            if (success) {
                List<GrupoAsignacionManual> gs = new ArrayList<>();
                gs.add(g);
                db.updateLista(gs, true);
            }
        }
    }

    /**
     * Same download rule and reused-filter ordering as getAsignacionesManuales, applied to groups,
     * but with no broadcast afterwards.
     */
    public synchronized void getGruposAsignacionesManuales() {
        GrupoAsignacionManualDB db = GrupoAsignacionManualDB.getInstance(mContext);
        HashMap<String, String> filter = new HashMap<String, String>();
        ArrayList<GrupoAsignacionManual> dbAll = db.getAll(filter, null, null, false);
        filter.put("inServer", "0");
        ArrayList<GrupoAsignacionManual> dbNoSync = db.getAll(filter, null, null, false);
        ArrayList<GrupoAsignacionManual> apiAll = api.getGrupoAsignacionManualSync(mContext);

        List<String> idsDb = new ArrayList<>();
        List<String> idsNoSyncDb = new ArrayList<>();
        for (GrupoAsignacionManual a : dbAll) idsDb.add(a.getId());
        for (GrupoAsignacionManual a : dbNoSync) idsNoSyncDb.add(a.getId());

        List<GrupoAsignacionManual> insert = new ArrayList<>();
        List<GrupoAsignacionManual> update = new ArrayList<>();

        for (GrupoAsignacionManual a : apiAll) {
            if (!idsNoSyncDb.contains(a.getId())) {
                if (idsDb.contains(a.getId())) update.add(a);
                else insert.add(a);
            }
        }

        Log.i("TAG", "Grupos Asignaciones manuales to update: " + update.size());
        Log.i("TAG", "Grupos Asignaciones manuales to insert: " + insert.size());
        db.insertLista(insert, true);
        db.updateLista(update, true);
        ApplicationData.setFechaActualizacionGrupoAsignacionesManuales(mContext, AppUtils.strDateNowColombia());
    }

    /**
     * Downloads menu permissions keyed by menu id. rolNumero ends as the role of the last local
     * row, or 0 when there are none.
     */
    public void getPermisosRolMenu() throws RetrofitError {
        PermisosRolMenuDB permisosRolMenuDB = PermisosRolMenuDB.getInstance(mContext);
        ArrayList<PermisoRolMenu> listPermisosDb = permisosRolMenuDB.getAllPermisos(null);
        ArrayList<PermisoRolMenu> listPermisosApi = api.getPermisosSync(mContext);
        List<Integer> idsInDB = new ArrayList<>();
        int rolNumero = 0;
        for (PermisoRolMenu p : listPermisosDb) {
            idsInDB.add(p.getIdMenu());
            rolNumero = p.getRolNumero();
        }

        // Wipes local permissions only when the API returned rows, a local role is known, and the
        // first API row's role differs. Example: local role 3 with menus {1,2} and API role 4 with
        // menus {1,5} clears everything and inserts [1,5]. With API role 3 instead, menu 1 is
        // updated and menu 5 inserted, while menu 2 stays.
        if(listPermisosApi.size()> 0 && (rolNumero != 0 && listPermisosApi.get(0).getRolNumero() != rolNumero)){
            //Se elimina los permisos que tiene insertado el celular ya que el usuario ha cambiado de rol en el servidor.
            permisosRolMenuDB.eliminarPermisos();
            // Cleared so that after the wipe every API permission goes to insert instead of
            // updating rows that no longer exist.
            idsInDB = new ArrayList<>();
        }

        List<PermisoRolMenu> insert = new ArrayList<>();
        List<PermisoRolMenu> update = new ArrayList<>();
        for (PermisoRolMenu p : listPermisosApi) {
            if (idsInDB.contains(p.getIdMenu())) update.add(p);
            else insert.add(p);
        }
        Log.i("TAG", "Permisos to update: " + update.size());
        Log.i("TAG", "Permisos to insert: " + insert.size());
        permisosRolMenuDB.insertPermiso(insert);
        permisosRolMenuDB.updatePermiso(update);
        ApplicationData.setFechaActualizacionPermisos(mContext, AppUtils.strDateNowColombia());
    }

    /**
     * Sends every stored log, using an empty filter, and deletes each accepted one by its
     * fechaAccion; rejected logs stay in LogsDB. A RetrofitError stops the loop and is left to
     * sendData's catch.
     */
    public void sendLogsApp() throws RetrofitError{
        LogsDB db = LogsDB.getInstance(mContext);
        List<LogApp> list = db.getAll(new HashMap<String, String>(), null, null);
        for(LogApp l: list){
            boolean response = api.sendLogApp(mContext, l).isSuccess();
            if(response) db.del(l.getFechaAccion());
        }
    }
}
