/*
 * Wraps a Retrofit 1 proxy of ApiService so the rest of the app can call the PHP web service with
 * the logged-in user's company and user numbers filled in. Most calls first read the user from
 * ApplicationData, then forward entity fields as form, query or multipart parameters. Fetch
 * methods turn a null or unsuccessful response into a new empty list, while send methods return
 * the server's response object. The endpoint comes from the static BASE_URL, which must be set
 * with setBaseUrl before an ApiClient is built. Every call except login is synchronous and blocks
 * its thread until the server answers or a RetrofitError is thrown.
 */
package com.meltaria.nfc_tasks.webservices;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.meltaria.nfc_tasks.BuildConfig;
import com.meltaria.nfc_tasks.modelo.Alerta;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionManual;
import com.meltaria.nfc_tasks.modelo.LogApp;
import com.meltaria.nfc_tasks.modelo.MyUser;
import com.meltaria.nfc_tasks.modelo.Novedad;
import com.meltaria.nfc_tasks.modelo.PermisoRolMenu;
import com.meltaria.nfc_tasks.modelo.PuntoChequeo;
import com.meltaria.nfc_tasks.modelo.PuntoChequeoBase;
import com.meltaria.nfc_tasks.modelo.TipoAsignacionManual;
import com.meltaria.nfc_tasks.modelo.TipoNovedad;
import com.meltaria.nfc_tasks.modelo.TipoPuntoChequeo;
import com.meltaria.nfc_tasks.util.AppUtils;
import com.meltaria.nfc_tasks.util.ApplicationData;
import com.meltaria.nfc_tasks.webservices.pojos.AsignacionManualResponse;
import com.meltaria.nfc_tasks.webservices.pojos.AsignacionResponse;
import com.meltaria.nfc_tasks.webservices.pojos.GenericResponse;
import com.meltaria.nfc_tasks.webservices.pojos.GrupoAsignacionManualResponse;
import com.meltaria.nfc_tasks.webservices.pojos.LoginResponse;
import com.meltaria.nfc_tasks.webservices.pojos.PermisosResponse;
import com.meltaria.nfc_tasks.webservices.pojos.PuntosChequeoBaseResponse;
import com.meltaria.nfc_tasks.webservices.pojos.SendAsignacionManualResponse;
import com.meltaria.nfc_tasks.webservices.pojos.SendGrupoAsignacionManualResponse;
import com.meltaria.nfc_tasks.webservices.pojos.SendPuntoChequeoResponse;
import com.meltaria.nfc_tasks.webservices.pojos.TipoNovedadResponse;
import com.meltaria.nfc_tasks.webservices.pojos.TipoPuntoChequeoResponse;
import com.meltaria.nfc_tasks.webservices.pojos.TiposAsignacionManualResponse;
import com.meltaria.nfc_tasks.webservices.pojos.UploadImageResponse;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.mime.TypedFile;

/**
 * Mediante este objeto podemos hacer las llamadas a los webServices.
 */
public class ApiClient {
    /**
     * Proxy built once per ApiClient and used by every method, so its endpoint, timeouts and error
     * handler are fixed when the client is constructed.
     */
    private ApiService apiService;

    /**
     * Shared by all instances and read only in the constructor, so changing it afterwards affects
     * only clients created later.
     */
    public static String BASE_URL;

    /**
     * Must run before the first ApiClient is constructed; otherwise the builder gets whatever
     * BASE_URL held before, which is null if it was never set.
     */
    public static void setBaseUrl(Context context){
        BASE_URL = AppUtils.getUrlServices(context);
    }

    /**
     * Chooses between two hard-coded roots by BuildConfig.BUILD_TYPE and does not touch BASE_URL.
     * "qa" and "debug" map to key "dev". "release" and any unlisted type leave a key other than
     * "dev", so a build type "staging" keeps key "" and gets the second root.
     */
    public static String getUrl(){
        String valorEntorno = BuildConfig.BUILD_TYPE;
        String key= "";
        switch (valorEntorno){
            case "qa":
                key = "dev";
                break;
            case "debug":
                key = "dev";
                break;
            case "release":
                key = "release";
                break;
        }

        String baseUrl = "";
        if(key.equals("dev")){
            baseUrl = "http://192.168.5.108/servicios/web_nfc";
        } else {
            baseUrl = "https://nfc-services.example/NFC";
        }
        return baseUrl;
    }


    /**
     * Read and connect timeouts are each two minutes, so a synchronous call to an unreachable
     * server can block that long before a RetrofitError is thrown.
     */
    public ApiClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(2, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(2, TimeUnit.MINUTES);
        // BASIC logging records the request line and the response status. CustomErrorHandler
        // returns the error unchanged, so callers still catch RetrofitError.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(BASE_URL)
                .setClient(new OkClient(okHttpClient))
                .setErrorHandler(new CustomErrorHandler())
                .build();
        apiService = restAdapter.create(ApiService.class);
    }


    /**
     * This is the only asynchronous call. Retrofit runs it on its own executor and reports to the
     * callback, so this method returns at once. The action name travels as the form field
     * "action".
     */
    public void login(String identificacion, String codigo, Callback<LoginResponse> callback) throws RetrofitError {
        apiService.login(identificacion, codigo, "login_iniciar_session", callback);
    }

    /**
     * Blocks until the server answers, so on Android it must run off the main thread. The stored
     * last-update value for novedad types is sent as fecha_actualizacion.
     */
    public ArrayList<TipoNovedad> getTiposNovedadSync(Context context) throws RetrofitError {
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        ArrayList<TipoNovedad> tiposNovedad = new ArrayList<>();
        TipoNovedadResponse response = apiService.getTiposNovedades(idEmpresa, user.getUserNumber(), "get_tipos_novedades", ApplicationData.getFechaActualizacionTiposNovedad(context));
        // A null response and one whose isSuccess is false both yield the new empty list, so
        // callers get a list rather than null on those paths. On success the response's own list
        // is returned as is.
        if(response == null){
            return tiposNovedad;
        }
        if(!response.isSuccess()){
            return tiposNovedad;
        }
        return response.getTiposNovedades();
    }

    /**
     * Same pattern as getTiposNovedadSync, using the stored last-update value for check-point
     * types.
     */
    public ArrayList<TipoPuntoChequeo> getTiposPuntosChequeoSync(Context context) throws RetrofitError{
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        ArrayList<TipoPuntoChequeo> tiposPunto = new ArrayList<>();
        TipoPuntoChequeoResponse response = apiService.getTiposPuntosChequeo(idEmpresa, user.getUserNumber(), "get_tipos_puntos_chequeo", ApplicationData.getFechaActualizacionTiposPuntosChequeo(context));
        if(response == null){
            return tiposPunto;
        }
        if(!response.isSuccess()){
            return tiposPunto;
        }
        return response.getTiposPuntoChequeo();
    }

    /**
     * Same handling of null and unsuccessful responses; on success the list comes from
     * AsignacionResponse.getAsignaciones.
     */
    public ArrayList<Asignacion> getAsignacionSync(Context context) throws RetrofitError{
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        ArrayList<Asignacion> asignaciones = new ArrayList<>();
        AsignacionResponse response = apiService.getAsignaciones(idEmpresa,user.getUserNumber(), "get_asignaciones", ApplicationData.getFechaActualizacionAsignaciones(context));
        if(response == null){
            return asignaciones;
        }
        if(!response.isSuccess()){
            return asignaciones;
        }
        return response.getAsignaciones();
    }

    /**
     * Registers the push token for the current company and user, and reports the server's
     * isSuccess flag as the result.
     */
    public boolean insertRegisterUserGCMToken(Context context, String gcmToken) throws RetrofitError {
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        int idUser = user.getUserNumber();
        GenericResponse genericResponse = apiService.insertRegisterUserGCMToken(idEmpresa, idUser, gcmToken);
        return genericResponse.isSuccess();
    }

    /**
     * Logs the point, then posts it. The boolean checkpoint flag becomes 1 or 0 because the form
     * field is an int, and idAsignacion is passed separately from the point's own fields.
     */
    public SendPuntoChequeoResponse enviarPuntoChequeo(Context context, PuntoChequeo puntoChequeo, long idAsignacion) throws RetrofitError {
        Log.i("TAG","Insert/Update:" + puntoChequeo);
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        int idUser = user.getUserNumber();
        return apiService.sendPuntoChequeo(idEmpresa, idUser, puntoChequeo.getId(), puntoChequeo.getFecha(),puntoChequeo.isCheckpoint()? 1 : 0, idAsignacion, puntoChequeo.getOrden());
    }

    /**
     * Posts the alert's observation, date, responsible and assignment id, and returns the server's
     * reply unchanged.
     */
    public GenericResponse enviarAlerta(Context context, Alerta alerta) throws RetrofitError {
        Log.i("TAG", "Insert/Update:" + alerta);
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        int idUser = user.getUserNumber();
        return apiService.sendAlerta(idEmpresa, idUser, alerta.getObservacion(), alerta.getFecha(), alerta.getResponsable(), alerta.getIdAsignacion());
    }

    /**
     * Needs no user data; only the assignment id is posted.
     */
    public GenericResponse enviarEnMovil(long idAsignacion) throws RetrofitError {
        return apiService.sendEnMovil(idAsignacion);
    }

    /**
     * Besides the observation data, it also sends the novelty type and the asignacion-manual value
     * read from the Novedad.
     */
    public GenericResponse enviarNovedad(Context context, Novedad novedad) throws RetrofitError {
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        int idUser = user.getUserNumber();
        return apiService.sendNovedad(idEmpresa, idUser, novedad.getObservacion(), novedad.getFecha(), novedad.getResponsable(), novedad.getIdAsignacion(), novedad.getIdTipoNovedad(),novedad.getAsignacionManual());
    }

    /**
     * Sends the registry state, cedula, id and subject together with the company and user numbers.
     */
    public GenericResponse enviarAsignacion(Context context, Asignacion asignacion) throws RetrofitError {
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        int idUser = user.getUserNumber();
        return apiService.sendAsignacion(idEmpresa, idUser, asignacion.getEstadoRegistro(), asignacion.getCedula(), asignacion.getId(), asignacion.getAsunto());
    }

    /**
     * Fetched by GET with query parameters. A null or unsuccessful response gives an empty
     * ArrayList.
     */
    public List<TipoAsignacionManual> getTiposAsignacionesManualesSync(Context context) throws RetrofitError {
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();

        List<TipoAsignacionManual> tipoAsignacionesManuales = new ArrayList<>();
        TiposAsignacionManualResponse response = apiService.getTiposAsignacionesManuales(idEmpresa, user.getUserNumber(), "get_tipos_asignacion_manual", ApplicationData.getFechaActualizacionTiposAsignacionManual(context));
        if(response == null){
            return tipoAsignacionesManuales;
        }
        if(!response.isSuccess()){
            return tipoAsignacionesManuales;
        }
        return response.getTiposAsignacionManual();
    }

    /**
     * Scoped by company only, since no user number is sent, so every user of one company requests
     * the same base points.
     */
    public List<PuntoChequeoBase> getPuntosChequeoBaseSync(Context context) throws RetrofitError{
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        List<PuntoChequeoBase> puntosChequeoBases = new ArrayList<>();
        PuntosChequeoBaseResponse response = apiService.getPuntosChequeoBase(idEmpresa, "get_puntos_chequeo_base", ApplicationData.getFechaActualizacionPuntosChequeoBase(context));
        if(response == null){
            return puntosChequeoBases;
        }
        if(!response.isSuccess()){
            return puntosChequeoBases;
        }
        return response.getPuntoChequeoBases();
    }

    /**
     * The date goes unformatted, and the extra fields and check points are sent as JSON strings
     * taken from the entity.
     */
    public SendAsignacionManualResponse enviarAsignacionManual(Context context, AsignacionManual asignacionManual) throws RetrofitError{
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        int idUser = user.getUserNumber();
        return apiService.sendAsignacionManual(idEmpresa, idUser, asignacionManual.getEstadoRegistro(), asignacionManual.getFechaSinFormato(), asignacionManual.getId(), asignacionManual.getIdTipoAsignacionManual(),
                asignacionManual.getIdGrupoAsignacionManual(), asignacionManual.getCamposExtrasJson(), asignacionManual.getPuntosChequeoJson());
    }

    /**
     * tipo decides how rutaImagen is read, and the same tipo and id are posted alongside the file.
     */
    public UploadImageResponse uploadImage(Context context, String rutaImagen, String tipo, String id) throws RetrofitError {
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        int idUser = user.getUserNumber();
        File imagen;
        // "IMAGEN" in any letter case means rutaImagen is a URI string, which is resolved to a
        // filesystem path through the content resolver.
        if(tipo.equalsIgnoreCase("IMAGEN")){
            String path = getRealPathFromURI(context, Uri.parse(rutaImagen));
            imagen = new File(path);
        } else {
            // Any other tipo treats rutaImagen as a file name inside the app's private files
            // directory.
            imagen = context.getFileStreamPath(rutaImagen);
        }

        // The file is sent as the multipart part "imagen" with a generic binary MIME type,
        // whatever its real format.
        TypedFile typedFile = new TypedFile("application/octet-stream", imagen);
        return apiService.uploadImage(typedFile, idEmpresa, idUser, tipo, id);
    }

    /**
     * The "_data" column of the first row is read. If the resolver returns no cursor, no row, no
     * such column or no value, the URI's own path is used. A cursor that was returned is closed.
     */
    private String getRealPathFromURI(Context context, Uri contentUri) throws RetrofitError {
        String res = null;
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if(cursor == null){
            res = contentUri.getPath();
        } else {
            int column_index = cursor.getColumnIndex("_data");
            if (cursor.moveToFirst() && column_index >= 0) res = cursor.getString(column_index);
            cursor.close();
        }
        if (res == null) res = contentUri.getPath();

        return res;
    }

    /**
     * Scoped by user number only; no company is sent.
     */
    public ArrayList<PermisoRolMenu> getPermisosSync(Context context) throws RetrofitError{
        MyUser user = ApplicationData.getUserData(context);
        int idUser = user.getUserNumber();
        ArrayList<PermisoRolMenu> permisoRolMenu = new ArrayList<>();
        PermisosResponse response = apiService.getPermisosRolMenuSync("get_permisos", idUser, ApplicationData.getFechaActualizacionPermisos(context));
        if(response == null){
            return permisoRolMenu;
        }
        if(!response.isSuccess()){
            return permisoRolMenu;
        }
        return response.getPermisos();
    }

    /**
     * Same empty-list handling for null or unsuccessful responses, using the stored last-update
     * value for manual assignments.
     */
    public ArrayList<AsignacionManual> getAsignacionManualSync(Context context) throws RetrofitError{
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        ArrayList<AsignacionManual> asignaciones = new ArrayList<>();
        AsignacionManualResponse response = apiService.getAsignacionesManuales(idEmpresa, user.getUserNumber(), "get_asignaciones_manuales", ApplicationData.getFechaActualizacionAsignacionesManuales(context));
        if(response == null){
            return asignaciones;
        }
        if(!response.isSuccess()){
            return asignaciones;
        }
        return response.getAsignacionesManuales();
    }

    /**
     * Logs only the group description, then posts the description, creation date, state and id.
     */
    public SendGrupoAsignacionManualResponse enviarGrupoAsignacionManual(Context context, GrupoAsignacionManual grupoAsignacionManual) throws RetrofitError {
        Log.i("TAG","Insert/Update:" + grupoAsignacionManual.getDescripcion());
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        int idUser = user.getUserNumber();
        return apiService.sendGrupoAsignacionManual(idEmpresa, idUser, grupoAsignacionManual.getDescripcion(), grupoAsignacionManual.getCreatedAt(), grupoAsignacionManual.getEstadoRegistro(), grupoAsignacionManual.getId());
    }

    /**
     * Same empty-list handling, using the stored last-update value for manual-assignment groups.
     */
    public ArrayList<GrupoAsignacionManual> getGrupoAsignacionManualSync(Context context) throws RetrofitError{
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        ArrayList<GrupoAsignacionManual> gruposAsignacionesManuales = new ArrayList<>();
        GrupoAsignacionManualResponse response = apiService.getGruposAsignacionesManuales(idEmpresa, user.getUserNumber(), "get_grupos_asignacion_manual", ApplicationData.getFechaActualizacionGrupoAsignacionesManuales(context));
        if(response == null){
            return gruposAsignacionesManuales;
        }
        if(!response.isSuccess()){
            return gruposAsignacionesManuales;
        }
        return response.getGrupoAsignacionManuals();
    }

    /**
     * Adds the app version from AppUtils to each log entry.
     */
    public GenericResponse sendLogApp(Context context, LogApp logApp){
        MyUser user = ApplicationData.getUserData(context);
        int idEmpresa = user.getBusiness();
        int idUser = user.getUserNumber();
        String appVersion = AppUtils.getAppVersion(context);
        GenericResponse response = apiService.sendLogApp("insertar_log", idEmpresa, idUser, appVersion, logApp.getFechaAccion(), logApp.getAccion(), logApp.getModulo(), logApp.getDescripcion());
        // A null reply is replaced by a fresh GenericResponse, so callers never receive null from
        // this method.
        if(response == null){
            response = new GenericResponse();
        }
        return response;
    }
}
