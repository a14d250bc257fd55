/*
 * Declares the web service's operations for Retrofit 1, which turns each method into an HTTP
 * request against BASE_URL plus a single PHP script path. The server picks the operation from an
 * "action" value, which arrives as a form field, as a query parameter, or as a fixed query string
 * in the path. Methods that return a response type run synchronously and throw RetrofitError on
 * failure, while the one method that takes a Callback runs asynchronously. Form posts carry their
 * parameters as @Field, GET requests as @Query, and the image upload as multipart @Part.
 */
package com.meltaria.nfc_tasks.webservices;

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

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface ApiService {
    /**
     * Every endpoint path is built from this name, so renaming the script only means changing this
     * constant.
     */
    String nombreWebService = "WebServices_NFC.php";

    /**
     * A void return plus a Callback makes Retrofit run this in the background and deliver the
     * LoginResponse to the callback.
     */
    @FormUrlEncoded
    @POST("/"+nombreWebService)
    void login(@Field("email") String identificacion, @Field("codigo") String codigo, @Field("action") String action, Callback<LoginResponse> callback);

    /**
     * The operation name is a form field here, so the caller must pass the right action string.
     */
    @FormUrlEncoded
    @POST("/"+nombreWebService)
    TipoNovedadResponse getTiposNovedades(@Field("empresa") int idEmpresa, @Field("usuario") int idUsuario, @Field("action") String action, @Field("fecha_actualizacion") String fechaActualizacion);

    @FormUrlEncoded
    @POST("/"+nombreWebService)
    TipoPuntoChequeoResponse getTiposPuntosChequeo(@Field("empresa") int idEmpresa, @Field("usuario") int idUsuario, @Field("action") String action, @Field("fecha_actualizacion") String fechaActualizacion);

    @FormUrlEncoded
    @POST("/"+nombreWebService)
    AsignacionResponse getAsignaciones(@Field("empresa") int idEmpresa, @Field("usuario") int idUsuario,  @Field("action") String action, @Field("fecha_actualizacion") String fechaActualizacion);

    /**
     * The action is fixed in the path's query string and the other values are form fields. The
     * user field here is "usuario_id", not "usuario".
     */
    @FormUrlEncoded
    @POST("/"+nombreWebService+"?action=registrar_token_GCM")
    GenericResponse insertRegisterUserGCMToken(@Field("empresa") int idEmpresa, @Field("usuario_id") int idUser, @Field("gcm_token") String gcmToken);

    /**
     * checkpoint is an int field, so ApiClient converts its boolean to 1 or 0.
     */
    @FormUrlEncoded
    @POST("/"+nombreWebService+"?action=send_punto_chequeo")
    SendPuntoChequeoResponse sendPuntoChequeo(@Field("empresa") int idEmpresa, @Field("usuario") int idUser, @Field("id") String idPuntoChequeo, @Field("fecha") String fecha, @Field("checkpoint") int checkpoint, @Field("id_asignacion") long idAsignacion, @Field("orden") int orden);

    @FormUrlEncoded
    @POST("/"+nombreWebService+"?action=send_alerta")
    GenericResponse sendAlerta(@Field("empresa") int idEmpresa, @Field("usuario") int idUser, @Field("observacion") String observacion, @Field("fecha") String fecha, @Field("responsable") int responsable, @Field("id_asignacion") int idAsignacion);

    /**
     * responsable and id_asignacion are Strings here, while sendAlerta declares them as ints.
     */
    @FormUrlEncoded
    @POST("/"+nombreWebService+"?action=send_novedad")
    GenericResponse sendNovedad(@Field("empresa") int idEmpresa, @Field("usuario") int idUser, @Field("observacion") String observacion, @Field("fecha") String fecha, @Field("responsable") String responsable, @Field("id_asignacion") String idAsignacion, @Field("id_tipo_novedad") int idTipoNovedad, @Field("asignacion_manual") int asignacionManual);

    @FormUrlEncoded
    @POST("/"+nombreWebService+"?action=send_asignacion")
    GenericResponse sendAsignacion(@Field("empresa") int idEmpresa, @Field("usuario") int idUser, @Field("estado_registro") int estadoRegistro, @Field("cedula") String cedula, @Field("id") long idAsignacion, @Field("asunto") String asunto);

    /**
     * Posts no company field, only the action, user and last-update date.
     */
    @FormUrlEncoded
    @POST("/"+nombreWebService)
    PermisosResponse getPermisosRolMenuSync(@Field("action") String action, @Field("usuario") int idUsuario, @Field("fecha_actualizacion") String fechaActualizacion);

    /**
     * This GET variant sends the same parameter names as URL query parameters instead of a form
     * body.
     */
    @GET("/"+nombreWebService)
    AsignacionManualResponse getAsignacionesManuales(@Query("empresa") int idEmpresa, @Query("usuario") int idUsuario, @Query("action") String action, @Query("fecha_actualizacion") String fechaActualizacion);

    /**
     * campos_extra and puntos_chequeo carry JSON text prepared by the caller.
     */
    @FormUrlEncoded
    @POST("/"+nombreWebService+"?action=send_asignacion_manual")
    SendAsignacionManualResponse sendAsignacionManual(@Field("empresa") int idEmpresa, @Field("usuario") int idUsuario, @Field("estado_registro") int estadoRegistro, @Field("fecha") String fecha, @Field("id") String idAsignacionManual, @Field("id_tipo_asignacion_manual") int idTipoAsignacionManual, @Field("id_grupo_asignacion_manual") String idGrupoAsignacionManual, @Field("campos_extra") String camposExtra, @Field("puntos_chequeo") String puntosChequeoJson);

    @GET("/"+nombreWebService)
    TiposAsignacionManualResponse getTiposAsignacionesManuales(@Query("empresa") int idEmpresa, @Query("usuario") int idUsuario, @Query("action") String action, @Query("fecha_actualizacion") String fechaActualizacion);

    /**
     * Only the company, action and date are sent; there is no user parameter.
     */
    @GET("/"+nombreWebService)
    PuntosChequeoBaseResponse getPuntosChequeoBase(@Query("empresa") int idEmpresa, @Query("action") String action, @Query("fecha_actualizacion") String fechaActualizacion);

    /**
     * The only field sent is the assignment id.
     */
    @FormUrlEncoded
    @POST("/"+nombreWebService+"?action=send_en_movil")
    GenericResponse sendEnMovil(@Field("id_asignacion") long idAsignacion);

    /**
     * The multipart body holds the file part plus the company, user, tipo and id parts.
     */
    @Multipart
    @POST("/"+nombreWebService+"?action=Upload_Image")
    UploadImageResponse uploadImage(@Part("imagen") TypedFile file, @Part("empresa") int idEmpresa, @Part("usuario") int idUser, @Part("tipo") String tipo, @Part("id") String id);

    @FormUrlEncoded
    @POST("/"+nombreWebService+"?action=send_grupo_asignacion_manual")
    SendGrupoAsignacionManualResponse sendGrupoAsignacionManual(@Field("empresa") int idEmpresa, @Field("usuario") int idUsuario, @Field("descripcion") String descripcion, @Field("created_at") String fecha, @Field("estado_registro") int estadoRegistro, @Field("id") String id);

    @GET("/"+nombreWebService)
    GrupoAsignacionManualResponse getGruposAsignacionesManuales(@Query("empresa") int idEmpresa, @Query("usuario") int idUsuario, @Query("action") String action, @Query("fecha_actualizacion") String fechaActualizacion);

    /**
     * The action is a form field, and the remaining fields describe one log entry, including the
     * app version.
     */
    @FormUrlEncoded
    @POST("/"+nombreWebService)
    GenericResponse sendLogApp(@Field("action") String action, @Field("empresa") int idEmpresa, @Field("usuario") int idUsuario, @Field("version") String version, @Field("fecha_accion") String fecha, @Field("accion") String accion, @Field("modulo") String modulo, @Field("descripcion") String descripcion);
}
