package com.meltaria.nfc_tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltaria.nfc_tasks.database.AsignacionManualDB;
import com.meltaria.nfc_tasks.database.LogsDB;
import com.meltaria.nfc_tasks.database.PuntoChequeoBaseDB;
import com.meltaria.nfc_tasks.database.TipoAsignacionManualDB;
import com.meltaria.nfc_tasks.dialogs.DialogNovedadAsignacionManual;
import com.meltaria.nfc_tasks.items_campo_asig_manual.ICampoExtraAsignacionManual;
import com.meltaria.nfc_tasks.items_campo_asig_manual.TipoFirma;
import com.meltaria.nfc_tasks.items_campo_asig_manual.TipoNumero;
import com.meltaria.nfc_tasks.items_campo_asig_manual.TipoTexto;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.CampoExtra;
import com.meltaria.nfc_tasks.modelo.LogApp;
import com.meltaria.nfc_tasks.modelo.Novedad;
import com.meltaria.nfc_tasks.modelo.PuntoChequeo;
import com.meltaria.nfc_tasks.modelo.PuntoChequeoBase;
import com.meltaria.nfc_tasks.modelo.TipoAsignacionManual;
import com.meltaria.nfc_tasks.util.AppUtils;
import com.meltaria.nfc_tasks.util.HandlerNFCCheckpointManual;
import com.meltaria.nfc_tasks.util.ServiceSyncPuntosChequeo;
import com.meltaria.nfc_tasks.views.ProgressWheel;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the NFC handler's listener through check, as the shared checkbox listener of every
 * task card, and as the listener of the incident dialog opened from each card's icon.
 */
public class GestionAsignacionesManualesActivity extends BaseAppCompatActivity  implements HandlerNFCCheckpointManual.Listener, CompoundButton.OnCheckedChangeListener, DialogNovedadAsignacionManual.OnClickListener{

    private static final String TAG = GestionAsignacionesManualesActivity.class.getSimpleName();
    /**
     * Request code for the wireless settings screen opened when NFC is off; onActivityResult runs
     * the NFC setup again only for this code together with RESULT_OK.
     */
    private static int REQUEST_CONNECTION = 10;
    private NfcAdapter mNfcAdapter;
    private LinearLayout liAsignacionesManuales;
    /**
     * Widgets for the extra fields of the cards now shown, each tied to a field id and a task id.
     * They are the live source of typed values, so they are cleared and rebuilt only after
     * setValoresEnCampos has read them.
     */
    private List<ICampoExtraAsignacionManual> icampos = new ArrayList<>();
    /**
     * Ticked state per task id; crearViewsAsignaciones resets every loaded task to false, so
     * lookups in conAsignacionesChequeadas and MarcarPuntosTask find a key for each task in
     * asignacionManuals.
     */
    private HashMap<String, Boolean> checkboxsEstados = new HashMap<>();
    private TextView tvSugerencias;
    /**
     * Group whose tasks are listed; a missing intent extra becomes an empty string, and the value
     * is also written into the check logs.
     */
    private String idGrupo = "";
    private ProgressWheel progressWheel;
    private Menu menu;

    /**
     * Package-visible so TagAleatorioClickListener can push a tag into the same handler that NFC
     * intents use.
     */
    HandlerNFCCheckpointManual nfcCheckpoint;
    /**
     * Filled only in onCreate from the first load. MarcarPuntosTask reads it to limit which
     * checkpoint types a task may mark, and a task whose type is not found maps to null and is not
     * limited.
     */
    HashMap<String, TipoAsignacionManual> tiposAsignacionPorAsignacion; //Hash map con asignacion manual id, tipo asignacion
    /**
     * Current tasks of the group, newest id first; replaced on each setAsignacionesManuales call,
     * while the field values in these models are refreshed from icampos.
     */
    List<AsignacionManual> asignacionManuals;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_gestion_asignaciones_manuales_activity;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        idGrupo = getIntent().getStringExtra("idGrupo");
        if(idGrupo == null) idGrupo = "";

        liAsignacionesManuales = (LinearLayout) findViewById(R.id.liAsignacionesManuales);
        tvSugerencias = (TextView) findViewById(R.id.tvSugerencia);
        tvSugerencias.setOnClickListener(new TagAleatorioClickListener(this));
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        // Must run before the type map is filled and before initViews, because both iterate
        // asignacionManuals.
        setAsignacionesManuales();

        //Llenar hashmap de tipos de asignaciones
        tiposAsignacionPorAsignacion = new HashMap<>();
        for(AsignacionManual asignacionManual: asignacionManuals){
            tiposAsignacionPorAsignacion.put(asignacionManual.getId(), getTipoAsignacionManual(asignacionManual.getIdTipoAsignacionManual()));
        }

        initIntentNfc();
        initViews();
    }

    private void setAsignacionesManuales(){
        // Excludes records whose estadoRegistro is 3 and keeps only this group's tasks, ordered by
        // id descending.
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put("estadoRegistro !=", "3");
        parametros.put("idGrupoAsignacionManual", idGrupo);

        //Primero buscamos las tareas por el id del grupo
        asignacionManuals = AsignacionManualDB.getInstance(this).getAll(parametros, "id", "desc", false);

        //Si encontro tareas para el respectivo grupo termina, de lo contrario repite la busqueda
        if(asignacionManuals.size() > 0)
            return;

        HashMap<String, String> parametros2 = new HashMap<>();
        parametros2.put("estadoRegistro !=", "3");
        parametros2.put("idGrupoAsignacionManual", idGrupo);
        asignacionManuals = AsignacionManualDB.getInstance(this).getAll(parametros2, "id", "desc", false);
    }

    private void initViews(){
        crearViewsAsignaciones();
    }

    private void crearViewsAsignaciones(){

        // Reads the widgets still on screen into the freshly loaded models before they are
        // cleared, so values typed but not yet saved survive a reload; running it after
        // icampos.clear() would lose them.
        setValoresEnCampos();

        liAsignacionesManuales.removeAllViews();
        icampos.clear();

        for(final AsignacionManual asignacionManual : asignacionManuals){
            // Every task gets a false entry even when no card is drawn for it, which keeps later
            // lookups non-null and drops any earlier ticks on each rebuild.
            checkboxsEstados.put(asignacionManual.getId(), false);

                // Only ACTIVA, ASIGNADA and FINALIZADA tasks get a card; finished ones are drawn
                // and then disabled below.
                if (asignacionManual.getEstadoRegistro() == AsignacionManual.ACTIVA || asignacionManual.getEstadoRegistro() == AsignacionManual.ASIGNADA || asignacionManual.getEstadoRegistro() == AsignacionManual.FINALIZADA) {

                    View itemGestionAsignacionManual = getLayoutInflater().inflate(R.layout.item_gestion_asignacion_manual, null);

                    //Params
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 16 dp side and bottom margins, converted to pixels for this screen.
                    layoutParams.setMargins(AppUtils.getPixels(16, this), 0, AppUtils.getPixels(16, this), AppUtils.getPixels(16, this));
                    itemGestionAsignacionManual.setLayoutParams(layoutParams);
                    //Fin Params

                    //Inicializar views
                    LinearLayout liCamposExtras = (LinearLayout) itemGestionAsignacionManual.findViewById(R.id.liCamposExtras);

                    LinearLayout liPunto1 = (LinearLayout) itemGestionAsignacionManual.findViewById(R.id.liPunto1);

                    LinearLayout liPunto2 = (LinearLayout) itemGestionAsignacionManual.findViewById(R.id.liPunto2);


                    CheckBox cbSeleccion = (CheckBox) itemGestionAsignacionManual.findViewById(R.id.cbSeleccion);
                    // The task id stored as the tag tells the shared onCheckedChanged which task
                    // was toggled.
                    cbSeleccion.setTag(asignacionManual.getId());
                    cbSeleccion.setOnCheckedChangeListener(this);

                    TextView tvTitulo = (TextView) itemGestionAsignacionManual.findViewById(R.id.tvTitulo);
                    TextView tvNombrePunto1 = (TextView) itemGestionAsignacionManual.findViewById(R.id.tvNombrePunto1);
                    TextView tvNombrePunto2 = (TextView) itemGestionAsignacionManual.findViewById(R.id.tvNombrePunto2);

                    ImageView ivNovedad = (ImageView) itemGestionAsignacionManual.findViewById(R.id.ivNovedad);
                    ivNovedad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the incident dialog for this card's task; the final loop
                            // variable keeps each listener bound to its own task.
                            new DialogNovedadAsignacionManual(GestionAsignacionesManualesActivity.this, GestionAsignacionesManualesActivity.this, asignacionManual).showDialog();
                        }
                    });
                    //Fin inicializar views

                    tvTitulo.setText(Html.fromHtml("<b>Tarea manual </b> (" + TextUtils.htmlEncode(asignacionManual.getNombreTipoAsignacionManual()) + ")"));

                    //Bucle campos extras
                    if (asignacionManual.getCamposExtras() != null && asignacionManual.getCamposExtras().size() > 0) {
                        // Sorts the model's own list in place by template id, ascending, so fields
                        // appear in template order; for ids 7 and 3 the difference is 4, positive,
                        // so 3 comes first.
                        Collections.sort(asignacionManual.getCamposExtras(), new Comparator<CampoExtra>() {
                            @Override
                            public int compare(CampoExtra campo1, CampoExtra campo2) {
                                return campo1.getIdPlantillaCampoExtra() - campo2.getIdPlantillaCampoExtra();
                            }
                        });

                        // Text fields, number fields and signatures each get their own widget; any
                        // other field type gets none, so it is neither shown nor checked by
                        // validarParaCerrar. Each widget starts with the model value, which may
                        // hold text carried over by setValoresEnCampos.
                        for (final CampoExtra campoExtra : asignacionManual.getCamposExtras()) {
                            if (!campoExtra.getTipoCampo().equals(CampoExtra.TIPO_TEXTO)) {
                                if (campoExtra.getTipoCampo().equals(CampoExtra.TIPO_NUMERO)) {
                                    TipoNumero icampoExtra = new TipoNumero(this, campoExtra, asignacionManual.getId(), true);
                                    liCamposExtras.addView(icampoExtra.getLayout());
                                    icampoExtra.setValor(campoExtra.getValor());
                                    icampos.add(icampoExtra);
                                } else if (campoExtra.getTipoCampo().equals(CampoExtra.TIPO_FIRMA)) {
                                    TipoFirma icampoExtra2 = new TipoFirma(this, campoExtra, asignacionManual.getId(), true);
                                    liCamposExtras.addView(icampoExtra2.getLayout());
                                    icampoExtra2.setValor(campoExtra.getValor());
                                    icampos.add(icampoExtra2);
                                }
                            } else {
                                TipoTexto icampoExtra = new TipoTexto(this, campoExtra, asignacionManual.getId(), true);
                                liCamposExtras.addView(icampoExtra.getLayout());
                                icampoExtra.setValor(campoExtra.getValor());
                                icampos.add(icampoExtra);
                            }
                        }
                    }
                    //Fin bucle campos extras

                    liPunto1.setVisibility(View.GONE);
                    // Both point rows start hidden; only tasks with exactly one or two checkpoints
                    // show them, so a list of zero or three points shows neither.
                    liPunto2.setVisibility(View.GONE);

                    if (asignacionManual.getPuntosChequeo() != null && asignacionManual.getPuntosChequeo().size() == 1) {
                        liPunto1.setVisibility(View.VISIBLE);

                        PuntoChequeo puntoChequeo = asignacionManual.getPuntosChequeo().get(0);
                        tvNombrePunto1.setText(puntoChequeo.getDescripcion());

                    } else if (asignacionManual.getPuntosChequeo() != null && asignacionManual.getPuntosChequeo().size() == 2) {
                        liPunto1.setVisibility(View.VISIBLE);

                        PuntoChequeo puntoChequeo = asignacionManual.getPuntosChequeo().get(0);
                        tvNombrePunto1.setText(puntoChequeo.getDescripcion());

                        liPunto2.setVisibility(View.VISIBLE);

                        PuntoChequeo puntoChequeo2 = asignacionManual.getPuntosChequeo().get(1);
                        tvNombrePunto2.setText(puntoChequeo2.getDescripcion());
                    }

                    liAsignacionesManuales.addView(itemGestionAsignacionManual);

                    if (asignacionManual.getEstadoRegistro() == AsignacionManual.FINALIZADA) {
                        // Disabling recurses through the whole card, so a finished task's checkbox
                        // and field widgets cannot be changed.
                        disableView(itemGestionAsignacionManual);
                    }

                }

        }

        // Hides the wheel that MarcarPuntosTask shows, since a successful mark ends in a rebuild
        // here.
        progressWheel.setVisibility(View.GONE);
    }

    /**
     * Copies each widget's current value into the matching CampoExtra of asignacionManuals; fields
     * with no widget, where getValor returns null, keep their model value. Called before rebuilds,
     * ticks, signature results and saves so the models that get saved hold what the user typed.
     */
    private void setValoresEnCampos(){
        Log.d(TAG, "setValoresEnCampos");
        for(AsignacionManual asignacionManual : asignacionManuals){
            if(asignacionManual.getCamposExtras() != null && asignacionManual.getCamposExtras().size() > 0){
                for(CampoExtra campoExtra : asignacionManual.getCamposExtras()){
                    String valorCampo = getValor(campoExtra.getId(), asignacionManual.getId());
                    Log.d(TAG, "campo " + campoExtra.getEtiqueta() + " - Valor: " + valorCampo);
                    if(valorCampo != null){
                        campoExtra.setValor(valorCampo);
                    }
                }
            }
        }
    }

    /**
     * Both the field id and the task id must match, because one field id can appear in several
     * tasks.
     */
    private String getValor(String id, String idAsignacionManual){

        // Linear search over the shown widgets; returns the first match, or null when no widget
        // matches, as for a task that has no card.
        for(ICampoExtraAsignacionManual iCampoAsignacion : icampos){
            if(iCampoAsignacion.getCampoExtra().getId().equals(id) && iCampoAsignacion.idAsignacionManual().equals(idAsignacionManual)){
                return iCampoAsignacion.getValor();
            }
        }

        return null;
    }

    /**
     * Reloads the group's tasks from the database, rebuilds all cards carrying over typed values,
     * and offers to leave when every task is finished; MarcarPuntosTask.onPostExecute calls it
     * after marking.
     */
    public void updateGestiones(){
        setAsignacionesManuales();
        initViews();

        if(tareasFinalizadas()){
            alertaTareasFinalizadas();
        }
    }

    /**
     * True only when the list is non-empty and every task is FINALIZADA: 3 of 3 finished gives
     * true, while 2 of 3 or an empty list gives false.
     */
    private boolean tareasFinalizadas(){
        int contadorFinalizadas = 0;

        for(final AsignacionManual asignacionManual : asignacionManuals) {

            if(asignacionManual.getEstadoRegistro() == AsignacionManual.FINALIZADA){
                contadorFinalizadas += 1;
            }
        }

        if(contadorFinalizadas == asignacionManuals.size() && contadorFinalizadas > 0){
            return true;
        }

        return false;
    }

    private void alertaTareasFinalizadas(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Tareas finalizadas");
        // set dialog message
        alertDialogBuilder
                .setMessage("Se han finalizado todas las tareas")
                .setPositiveButton("Salir", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        GestionAsignacionesManualesActivity.this.finish();
                    }
                });
        // Not cancelable, so the dialog closes only through the exit button, which finishes the
        // activity.
        alertDialogBuilder.setCancelable(false);

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
    private void initIntentNfc(){

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // The handler is created even when the device has no NFC adapter, so the suggestion text
        // listener can still feed tags through it.
        nfcCheckpoint = new HandlerNFCCheckpointManual(this::check);

        // Check for available NFC Adapter
        if (mNfcAdapter == null) {
            Toast.makeText(this, "Este dispositivo no soporta NFC.", Toast.LENGTH_LONG).show();
            return;
        }

        // Modo NFC desabilitado
        if(!mNfcAdapter.isEnabled()) {
            Toast.makeText(this, "NFC esta desactivado.", Toast.LENGTH_LONG).show();
            // The settings screen reports back under REQUEST_CONNECTION, and onActivityResult then
            // calls this method again, which builds a new handler.
            startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), REQUEST_CONNECTION);
        }

        // Passes the launching intent to the handler as well, not only the later ones that arrive
        // through onNewIntent.
        nfcCheckpoint.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent){
        // While foreground dispatch is on, tag reads are delivered here instead of starting
        // another activity.
        nfcCheckpoint.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch is held only between onResume and onPause, as Android requires it to
        // be stopped before the activity pauses; both steps are skipped when there is no adapter.
        if(mNfcAdapter != null)
            HandlerNFCCheckpointManual.setupForegroundDispatch(this, mNfcAdapter);
    }

    @Override
    protected void onPause() {
        if(mNfcAdapter != null)
            HandlerNFCCheckpointManual.stopForegroundDispatch(this, mNfcAdapter);

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Three independent checks run in turn: the return from NFC settings, a signature result,
        // and last the barcode scanner.
        if(requestCode == REQUEST_CONNECTION
                && resultCode == RESULT_OK){
            initIntentNfc();
        }
        if (resultCode == RESULT_OK && requestCode == TipoFirma.RESULT_FIRMA){
            // The signature screen returns the field id, the task id and the saved image path; the
            // path becomes the value of each widget matching both ids, then setValoresEnCampos
            // pushes it into the models.
            String claveCampo = data.getStringExtra("id");
            String idAsignacionManual = data.getStringExtra("idAsignacion");
            for(ICampoExtraAsignacionManual iCampoAsignacion : icampos){
                if(iCampoAsignacion.getCampoExtra().getId().equals(claveCampo) && iCampoAsignacion.idAsignacionManual().equals(idAsignacionManual)){
                    iCampoAsignacion.setValor(data.getStringExtra("IMAGE_PATH"));
                }
            }
            setValoresEnCampos();
        }

        // parseActivityResult returns null unless the request code is the scanner's, so the other
        // results skip this block; a cancelled scan gives a result with null contents and shows
        // the error toast.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningResult != null) {
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Error al leer QR", Toast.LENGTH_LONG).show();
            } else {
                // Scanned text takes the same path as a tag read, labelled QR for the reading-type
                // check in check.
                check(scanningResult.getContents(), "QR");
            }
        }
    }

    /**
     * Deshabilita la vista en todo su arbol de hijos.
     */
    protected void disableView(View view){
        // A null argument disables the whole task list.
        if(view == null)
            view = liAsignacionesManuales;

        view.setEnabled(false);
        if ( view instanceof ViewGroup ){
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
                disableView(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox tag is the task id set in crearViewsAsignaciones.
        checkboxsEstados.put(buttonView.getTag().toString(), isChecked);
        // Also copies typed values into the models whenever a task is ticked or unticked.
        setValoresEnCampos();
    }

    /**
     * Returns false if any shown field widget of the given task reports isValid false, and true
     * when all are valid or the task has no widgets; once one field fails, the flag stays false
     * for the rest of the loop.
     */
    public boolean validarParaCerrar(String idAsignacionManual){
        boolean validarCerrar = true;

        for(ICampoExtraAsignacionManual campoExtra : icampos){
            if(campoExtra.idAsignacionManual().equals(idAsignacionManual)){
                boolean esValido = campoExtra.isValid();

                if(validarCerrar && esValido){

                }else{
                    validarCerrar = false;
                }
            }
        }

        return validarCerrar;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From Android O the receiver is registered on the context instead of
        // LocalBroadcastManager; onStop unregisters through the same branch, since each registry
        // removes only its own registrations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mMessageReceiver, new IntentFilter("sync_asignaciones_manuales"));
        } else {
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                    new IntentFilter("sync_asignaciones_manuales"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unregisterReceiver(mMessageReceiver);
        } else {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        }
    }


    /**
     * Only logs the action of sync broadcasts; it changes no state here.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("mMessageReceiver", "Broadcast action: " + intent.getAction());
        }
    };

    /**
     * True as soon as one loaded task is ticked; relies on checkboxsEstados having an entry for
     * each task in asignacionManuals.
     */
    private boolean conAsignacionesChequeadas(){
        for(AsignacionManual asignacionManual : asignacionManuals){
            if(checkboxsEstados.get(asignacionManual.getId())){
                return true;
            }
        }

        return false;
    }

    @Override
    public void check(String tag, String tipoLectura) {
        Toast.makeText(this, "Tag leido: " + tag, Toast.LENGTH_SHORT).show();
        // The read is logged before any validation, so rejected reads are recorded too.
        LogsDB.getInstance(getApplicationContext()).insert(new LogApp("Lectura de check. Codigo: " + tag + ". Tipo lectura: " + tipoLectura + ". ID GRUPO: " + idGrupo, AppUtils.strDateNow(), LogApp.ACCION_CHECK_ASIGNACION, LogApp.MODULO_ASIGNACIONES_MANUALES));
        //Confirmar si esta seleccionada alguna
        if(!conAsignacionesChequeadas()){
            Toast.makeText(this, "Debes seleccionar al menos una tarea", Toast.LENGTH_SHORT).show();
            return;
        }

        PuntoChequeo puntoChequeoAMarcar = generarPuntoChequeoManual(tag);
        if(puntoChequeoAMarcar == null){
            Toast.makeText(this, "Punto con tag " + tag + " no encontrado", Toast.LENGTH_SHORT).show();
            return;
        }

        // AppUtils.codigoTipoLecturaValido decides whether this kind of reading, such as QR, is
        // accepted for the point found.
        if(!AppUtils.codigoTipoLecturaValido(getApplicationContext(), puntoChequeoAMarcar, tipoLectura)){
            Toast.makeText(this, "Lectura " + tipoLectura + " no permitida para punto "+ puntoChequeoAMarcar.getDescripcion(), Toast.LENGTH_SHORT).show();
        }else {
            // Values typed after ticking reach the model that MarcarPuntosTask saves.
            setValoresEnCampos();
            new MarcarPuntosTask(puntoChequeoAMarcar).execute();
        }

    }

    /**
     * Marks every checked task in the background, then refreshes the list when tasks were saved
     * and shows any failure messages.
     */
    private class MarcarPuntosTask extends AsyncTask<Void, Void, List<String>>{

        /**
         * Template point built from the tag; each task gets its own copy of it with a new id.
         */
        private PuntoChequeo puntoChequeoAMarcar;
        // Set once the checked tasks are saved, even when some others were denied.
        private boolean guardadas;

        public MarcarPuntosTask(PuntoChequeo puntoChequeoAMarcar) {
            this.puntoChequeoAMarcar = puntoChequeoAMarcar;
        }

        @Override
        protected void onPreExecute(){
            // Stays visible until onPostExecute or the rebuild in crearViewsAsignaciones hides it.
            progressWheel.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<String> doInBackground(Void... params) {

            // A null point yields null, which onPostExecute treats as no errors, so the list is
            // simply rebuilt.
            if(puntoChequeoAMarcar == null)
                return null;

            return marcarAsignacionesManuales();
        }

        /**
         * Builds the updates for all ticked tasks first, then writes them only if none of the
         * ticked, type-permitted tasks failed, so one failure leaves every task unsaved. Example:
         * three ticked tasks, one of a type that may not mark this point, give canChequeados 2. If
         * both others are queued they are saved and the permission message is returned; if one
         * lacks required fields, 2 differs from 1 and nothing is saved.
         */
        private List<String> marcarAsignacionesManuales(){
            List<String> mensajesFallidos = new ArrayList<>();
            List<AsignacionManual> asignacionAGuardar = new ArrayList<>();

            int canChequeados = 0;

            for(AsignacionManual asignacionManual : asignacionManuals) {

                // A fresh copy per task, since each gets its own id and order and ends up in its
                // own points list.
                PuntoChequeo puntoChequeoFicticio = new PuntoChequeo(puntoChequeoAMarcar);
                HashMap<String, String> parametros = new HashMap<>();
                parametros.put("id", asignacionManual.getId());
                // Reloads the task by id, so its stored points are current rather than those
                // loaded when the screen was built.
                List<AsignacionManual> asignacionManualsDb = AsignacionManualDB.getInstance(GestionAsignacionesManualesActivity.this).getAll(parametros, "id", "desc", false);

                //Si estaba en la base de datos
                if(asignacionManualsDb.size() > 0){

                    AsignacionManual asignacionManualDb = asignacionManualsDb.get(0);

                    // Lookup by task id; every loaded task has an entry from
                    // crearViewsAsignaciones.
                    boolean isChecked = checkboxsEstados.get(asignacionManualDb.getId());

                    if(isChecked) {
                        TipoAsignacionManual tipoAsignacionManual = tiposAsignacionPorAsignacion.get(asignacionManual.getId()); //Tipo asignacion asociado al asignacionManual
                        //Si la asignacion tiene tipo
                        if(tipoAsignacionManual != null){
                            // Allowed point types are a comma-separated list compared as exact
                            // strings: "A,B" allows types A and B, while "A, B" splits into "A"
                            // and " B", so type B does not match.
                            List<String> puntosPermitidosPorTipoAsignacion = Arrays.asList(tipoAsignacionManual.getTipoPuntosPermitidos().split(","));
                            //Si el tipo asociado del asignacionManual no contiene el tipo de asignacionManual puntoChequeo lo excluye
                            if(!puntosPermitidosPorTipoAsignacion.contains(puntoChequeoFicticio.getTipo())){
                                mensajesFallidos.add("Tarea manual "+ asignacionManual.getNombreTipoAsignacionManual() +" no tiene permisos para marcar punto " + puntoChequeoFicticio.getDescripcion() + " de tipo " + puntoChequeoFicticio.getTipo());
                                continue;
                            }
                        }

                        // Counted only after the type check, so tasks denied by type do not block
                        // saving the others.
                        canChequeados++;

                        // Each stored point gets its own id even though all ticked tasks share one
                        // read.
                        puntoChequeoFicticio.setId(AppUtils.uuid());
                        Log.d("marc_punto_uuid", puntoChequeoFicticio.getId());

                        //Cargando campos extras actualizados del objeto en memoria con los datos en la base de datos
                        asignacionManualDb.setCamposExtras(asignacionManual.getCamposExtras());
                        //Cargando estado registro actualizado del objeto en memoria con la base de datos
                        asignacionManualDb.setEstadoRegistro(asignacionManual.getEstadoRegistro());

                        // State steps: with no points, point 1 is added and the task becomes
                        // ASIGNADA; with one point, valid fields add point 2 and set FINALIZADA;
                        // with two or more points on an unfinished task, valid fields alone finish
                        // it; any other case is reported as already done.
                        if(asignacionManualDb.getPuntosChequeo() != null && asignacionManualDb.getPuntosChequeo().size() !=0 ){
                            //Si aun tiene un solo punto chequeo y esta seleccionada agrega el segundo punto y cierra la asignacion
                            if(asignacionManualDb.getPuntosChequeo().size() == 1) {
                                if(validarParaCerrar(asignacionManualDb.getId())){
                                    puntoChequeoFicticio.setOrden(2);
                                    asignacionManualDb.getPuntosChequeo().add(puntoChequeoFicticio);
                                    asignacionManualDb.setEstadoRegistro(AsignacionManual.FINALIZADA);
                                    asignacionAGuardar.add(asignacionManualDb);
                                }else{
                                    mensajesFallidos.add("Para poder finalizar la tarea " + asignacionManualDb.getNombreTipoAsignacionManual() + " debes completar los campos obligatorios");
                                }
                            }else if(asignacionManualDb.getPuntosChequeo().size() > 1 && asignacionManualDb.getEstadoRegistro() != AsignacionManual.FINALIZADA){
                                if(validarParaCerrar(asignacionManualDb.getId())){
                                    asignacionManualDb.setEstadoRegistro(AsignacionManual.FINALIZADA);
                                    asignacionAGuardar.add(asignacionManualDb);
                                }else{
                                    mensajesFallidos.add("Para poder finalizar la tarea " + asignacionManualDb.getNombreTipoAsignacionManual() + " debes completar los campos obligatorios");
                                }
                            }else{
                                // Counted in canChequeados but never queued, so this message also
                                // stops the whole batch from being saved.
                                mensajesFallidos.add("Tarea Manual" + asignacionManualDb.getNombreTipoAsignacionManual() + " ya fue realizada");
                            }
                        }else{
                            ArrayList<PuntoChequeo> puntoChequeos = new ArrayList<>();
                            puntoChequeoFicticio.setOrden(1);
                            puntoChequeos.add(puntoChequeoFicticio);
                            asignacionManualDb.setPuntosChequeo(puntoChequeos);
                            asignacionManualDb.setEstadoRegistro(AsignacionManual.ASIGNADA);
                            asignacionAGuardar.add(asignacionManualDb);
                        }


                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

            // Any counted task left unqueued means failure: the messages are joined with "." and
            // logged, and nothing is written.
            if (canChequeados != asignacionAGuardar.size()){
                LogsDB.getInstance(GestionAsignacionesManualesActivity.this.getApplicationContext()).insert(new LogApp(AppUtils.join(".", mensajesFallidos), AppUtils.strDateNow(), LogApp.ACCION_FALLO_CHECK_ASIGNACION, LogApp.MODULO_ASIGNACIONES_MANUALES));
                return mensajesFallidos;
            } else {
                Log.d(TAG, "canChequeados: " + canChequeados);
                // Writes all queued tasks in one call, then sets guardadas so onPostExecute still
                // rebuilds when permission messages are returned.
                AsignacionManualDB.getInstance(GestionAsignacionesManualesActivity.this).updateLista(asignacionAGuardar, false);
                guardadas = true;
                LogsDB.getInstance(GestionAsignacionesManualesActivity.this.getApplicationContext()).insert(new LogApp("Cantidad de asignaciones checkeadas: " + canChequeados + ". ID GRUPO: " + idGrupo, AppUtils.strDateNow(), LogApp.ACCION_EXITO_CHECK_ASIGNACION, LogApp.MODULO_ASIGNACIONES_MANUALES));

                //Si quedaron asignaciones por sincronizar, sincronizamos
                HashMap<String, String> parametros = new HashMap<>();
                // Any non-deleted task not yet on the server, inServer 0, makes AlarmManager start
                // ServiceSyncPuntosChequeo about one second later.
                parametros.put("estadoRegistro !=", "3");
                parametros.put("inServer", "0");
                if (AsignacionManualDB.getInstance(GestionAsignacionesManualesActivity.this).getAll(parametros, null, null, false).size() > 0) {
                    AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, PendingIntent.getService(GestionAsignacionesManualesActivity.this, ServiceSyncPuntosChequeo.SERVICE_SYNC_ID, new Intent(GestionAsignacionesManualesActivity.this, ServiceSyncPuntosChequeo.class), 0));
                }

                return mensajesFallidos;
            }
        }

        @Override
        protected void onPostExecute(List<String> mensajesErrores){
            // With any message the wheel is hidden, and the list is rebuilt only when other tasks
            // were saved beside the denied ones.
            if(mensajesErrores != null && mensajesErrores.size() > 0){
                for (String mensajesError : mensajesErrores)
                    Toast.makeText(getApplicationContext(), mensajesError, Toast.LENGTH_LONG).show();
                progressWheel.setVisibility(View.GONE);
                if (guardadas) {
                    updateGestiones();
                }
            } else {
                updateGestiones();
            }
        }

    }

    /**
     * Finds the first non-deleted base checkpoint with this tag and builds a PuntoChequeo from it,
     * with a new id and the current local time formatted as yyyy-MM-dd HH:mm:ss; returns null when
     * no base point has that tag.
     */
    private PuntoChequeo generarPuntoChequeoManual(String tag){

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        Date fecha = calendar.getTime();

        HashMap<String, String> parametrosBusquedaPuntoChequeoBase = new HashMap<>();
        parametrosBusquedaPuntoChequeoBase.put("estadoRegistro !=", "3");
        parametrosBusquedaPuntoChequeoBase.put("tag", tag);
        List<PuntoChequeoBase> puntosChequeoBase = PuntoChequeoBaseDB.getInstance(this).getAll(parametrosBusquedaPuntoChequeoBase, null, null);

        if(puntosChequeoBase.size() > 0){
            //Encontro el punto por tag
            PuntoChequeoBase puntoChequeoBase = puntosChequeoBase.get(0);
            return new PuntoChequeo( AppUtils.uuid(), puntoChequeoBase.getNombre(), puntoChequeoBase.getDescripcion(), puntoChequeoBase.getIdArea(), puntoChequeoBase.getPiso(),
                    puntoChequeoBase.getTag(), puntoChequeoBase.getNombreArea(), true, 0, "", "00:00:00", dateFormat.format(fecha), false, puntoChequeoBase.getId(), puntoChequeoBase.getTipo());
        }

        return null;
    }

    @Override
    public void onClick(Novedad novedad){
    }


    /**
     * Returns the first non-deleted type with the given id, or null when none is found.
     */
    private TipoAsignacionManual getTipoAsignacionManual(int tipoAsignacionManualID){
        //Se buscan tipos de asignaciones manuales que correspondan con los mismos id de tipo de asignacion manual del AsignacionManual
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put("estado_registro !=", "3");
        parametros.put("id", String.valueOf(tipoAsignacionManualID));
        ArrayList<TipoAsignacionManual> tipoAsignacionManuals = TipoAsignacionManualDB.getInstance(getApplicationContext()).getAll(parametros, null, null);
        //Si se encontro algun tipo retorna el primero, si no retorna null
        if(tipoAsignacionManuals.size() > 0){
            return tipoAsignacionManuals.get(0);
        }else {

            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gestion_asignacion_manual, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The QR action starts the scanner, whose result comes back through onActivityResult; the
        // event is then still passed to the superclass.
        switch (item.getItemId()) {
            case R.id.action_qr:
                this.openQrReader();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openQrReader() {
        // Accepts every barcode format, not only QR, and leaves screen rotation free during the
        // scan.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.initiateScan();
    }





}
