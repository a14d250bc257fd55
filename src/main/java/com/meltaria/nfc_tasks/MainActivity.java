/*
 * Main screen after login. On creation it sends the push token when a user is logged in, starts
 * the app-run service and a periodic worker, runs AsyncTaskSendAsignacionEnMovil, and schedules
 * ServiceSync for two minutes later. Each onResume rebuilds the views and fills the list from the
 * local database: rows from AsignacionDB plus manual assignment groups that still have unfinished
 * items, sorted by date through this class's own compare. Swipe-to-refresh uploads and then
 * downloads before reloading the list. Logout from the menu runs only when nothing is pending;
 * otherwise a dialog explains why or offers to sync first.
 */
package com.meltaria.nfc_tasks;

import static android.Manifest.permission.NFC;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.meltaria.nfc_tasks.adapters.GruposAsignacionesAdapter;
import com.meltaria.nfc_tasks.asynctasks.AsyncTaskSendAsignacionEnMovil;
import com.meltaria.nfc_tasks.asynctasks.SincronizarDatosPendientes;
import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.database.AsignacionManualDB;
import com.meltaria.nfc_tasks.database.GrupoAsignacionManualDB;
import com.meltaria.nfc_tasks.database.PermisosRolMenuDB;
import com.meltaria.nfc_tasks.firebase_gcm.AsyncRegisterTokenGcm;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionManual;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionParaVista;
import com.meltaria.nfc_tasks.modelo.MyUser;
import com.meltaria.nfc_tasks.modelo.PermisoRolMenu;
import com.meltaria.nfc_tasks.util.AppUtils;
import com.meltaria.nfc_tasks.util.ApplicationData;
import com.meltaria.nfc_tasks.util.InternetUtils;
import com.meltaria.nfc_tasks.util.ServiceSync;
import com.meltaria.nfc_tasks.util.SyncUtil;
import com.meltaria.nfc_tasks.util.WorkerVerificacionAppRun;
import com.meltaria.nfc_tasks.util.mocks.AsignacionesMock;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseAppCompatActivity implements Comparator<GrupoAsignacionParaVista>, View.OnClickListener, GruposAsignacionesAdapter.OnItemClickListener, GruposAsignacionesAdapter.OnItemLongClickListener {

    MyUser myUser;
    private TextView tvSector, tvDia, tvDiaNumero, tvAnio, tvUsuario;
    private GruposAsignacionesAdapter adapter;
    private RecyclerView rvGruposAsignaciones;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton fabCrearAsignacion;
    private ImageView imgActividades;
    /**
     * Request code passed to requestPermissions; the result callback below does nothing with it.
     */
    public static final int INITIAL_REQUEST=1337;
    private static final String[] PERMISOS = {
            READ_PHONE_STATE,
            NFC
    };
    /**
     * Read once when the instance is built; it gates the runtime-permission calls, which exist
     * only from Marshmallow on.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; the token callback in registerGCM and initViews use this same object
        // later.
        myUser = ApplicationData.getUserData(getApplicationContext());
        FirebaseCrashlytics.getInstance().setUserId(ApplicationData.getUsername(getApplicationContext()));
        Log.d("MENU CREATEA", "onCreate: ");


        AsignacionesMock.generarDatos();
        verificarPermisos();
        registerGCM();
        AppUtils.initServiceAppRun(getApplicationContext());
        // With KEEP, work already enqueued under this unique name stays as it is, so recreating
        // the activity does not restart the period; 15 minutes is the smallest interval
        // WorkManager accepts for periodic work.
        WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork(WorkerVerificacionAppRun.class.getSimpleName(),
                ExistingPeriodicWorkPolicy.KEEP, new PeriodicWorkRequest.Builder(WorkerVerificacionAppRun.class, 15, TimeUnit.MINUTES).build());

        new AsyncTaskSendAsignacionEnMovil(getApplicationContext()).execute();

        // Schedule the sync service in two minutes
        AlarmManager alarmMgr = (AlarmManager) getSystemService( Context.ALARM_SERVICE);
        Intent intent = new Intent(this, ServiceSync.class);
        // The same request code and intent yield the same PendingIntent, so each onCreate replaces
        // the pending alarm rather than adding another.
        PendingIntent alarmIntent =  PendingIntent.getService(getApplicationContext(),ServiceSync.SERVICE_SYNC_ID, intent,0);
        // 120000 ms is two minutes from now; RTC_WAKEUP wakes the device if it is asleep at that
        // moment.
        alarmMgr.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+120000L,alarmIntent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.setOpenMain(getApplicationContext(), true);
        // initViews runs on every resume, not only in onCreate, so the list is reloaded from the
        // database whenever the user comes back from another screen.
        initViews();
    }

    private void registerGCM() {
        // The result arrives asynchronously; myUser and the logged flag are checked when it
        // arrives, so a token is sent only while a user is logged in.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("MainActivity", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Log.w("MainActivity", "Refreshed token");

                        if(myUser!=null){
                            if(ApplicationData.isLogged(MainActivity.this.getApplicationContext())){
                                AsyncRegisterTokenGcm registerTokenGcm = new AsyncRegisterTokenGcm(token, MainActivity.this.getApplicationContext());
                                registerTokenGcm.execute();
                            }
                        }

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so the flag is true only while this screen is in the foreground.
        ApplicationData.setOpenMain(getApplicationContext(), false);

    }

    private void initViews(){
        tvUsuario = (TextView) findViewById(R.id.tvUsuario);
        tvSector = (TextView) findViewById(R.id.tvSeccion);
        tvDia = (TextView) findViewById(R.id.tvDia);
        tvDiaNumero = (TextView) findViewById(R.id.tvDiaNumero);
        tvAnio = (TextView) findViewById(R.id.tvAnio);
        rvGruposAsignaciones = (RecyclerView) findViewById(R.id.rvGrupoAsignaciones);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshActividades);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.anaranjado));
        swipeRefreshLayout.setColorSchemeResources(R.color.blanco);
        fabCrearAsignacion = findViewById(R.id.fabCrearAsignacion);

        imgActividades = findViewById(R.id.imgListaActividades);

        Calendar calendar = Calendar.getInstance();
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        String diastring[] = {"", "Domingo", "Lunes","Martes","Miércoles","Jueves","Viernes","Sabado"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so index 0 is an unused placeholder; a Tuesday
        // gives 3, which selects "Martes".
        String dia2 = diastring[calendar.get(Calendar.DAY_OF_WEEK)];
        int anio = calendar.get(Calendar.YEAR);
        String mestring[] = {"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre",
                "Octubre","Noviembre","Diciembre"};
        // MONTH is zero-based, so January (0) maps directly to "Enero".
        String mes = mestring[calendar.get(Calendar.MONTH)];

        tvDiaNumero.setText(dia+"");
        tvAnio.setText(mes + " " +anio);
        tvDia.setText(dia2);

        tvUsuario.setText(myUser.getName());
        tvSector.setText("");


        ArrayList<GrupoAsignacionParaVista> grupo=new ArrayList<>();

        rvGruposAsignaciones.setHasFixedSize(true);
        rvGruposAsignaciones.setItemAnimator(new DefaultItemAnimator());
        rvGruposAsignaciones.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts empty and must exist before setDataAdapter, which replaces its
        // contents through setmAll.
        adapter = new GruposAsignacionesAdapter(MainActivity.this, grupo, this, this);
        rvGruposAsignaciones.setAdapter(adapter);

        imgActividades.setOnClickListener(this);
        setDataAdapter();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        fabCrearAsignacion.setOnClickListener(this);


    }

    private void setDataAdapter(){


        try {
            // The create button is hidden first and shown only when permission record 17 exists
            // with agregar equal to 1; if the lookup throws, the trace is printed and the list is
            // still built.
            PermisoRolMenu permiso = PermisosRolMenuDB.getInstance(this).getPermiso(17);
            fabCrearAsignacion.setVisibility(View.GONE);
            if (permiso != null && permiso.getAgregar() == 1) {
                fabCrearAsignacion.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        List<GrupoAsignacionParaVista> lista = new ArrayList<>();
        // Each Asignacion returned by getAsignaciones(4) becomes a row of its own.
        ArrayList<Asignacion> asig = AsignacionDB.getInstance(getBaseContext()).getAsignaciones(4);

        for(Asignacion asignacion:asig){
            GrupoAsignacionParaVista grupo = new GrupoAsignacionParaVista(asignacion);
            lista.add(grupo);
        }

        HashMap<String, String> filtros = new HashMap<>();
        filtros.put("estadoRegistro", "1");

        // Only groups whose estadoRegistro is "1" are read, ordered by id descending.
        ArrayList<GrupoAsignacionManual> grupos = GrupoAsignacionManualDB.getInstance(this).getAll(filtros, "id", "desc", false);
        for (GrupoAsignacionManual grupoAsignacionManual: grupos) {
            HashMap<String, String> filtro = new HashMap<>();
            // The key holds a whole IN condition with a null value; together with the group id, it
            // selects that group's manual assignments.
            filtro.put("estadoRegistro in(1,4,5)", null);
            filtro.put("idGrupoAsignacionManual", grupoAsignacionManual.getId());

            List<AsignacionManual> asignacionesTodasManuales = AsignacionManualDB.getInstance(this).getAll(filtro, "id", "desc", false);
            int asignacionesRealizadas=0;
            // Counts the FINALIZADA ones. For example, 1 finished out of 3 gives 1 != 3, so the
            // group is shown; 2 out of 2 hides it. An empty group is also skipped, because 0
            // equals its size of 0.
            for(AsignacionManual asignacionManual: asignacionesTodasManuales){
                if(asignacionManual.getEstadoRegistro()==AsignacionManual.FINALIZADA){
                    asignacionesRealizadas++;
                }
            }
            // Only groups that still have unfinished assignments are shown
            if(asignacionesRealizadas!=asignacionesTodasManuales.size()){
                if(asignacionesTodasManuales!=null){
                    if(asignacionesTodasManuales.size()>0) {
                        lista.add(new GrupoAsignacionParaVista(asignacionesTodasManuales));
                    }
                }
            }

        }

        // Sorts ascending by date using compare below, so the earliest row comes first; rows whose
        // dates fail to parse compare as equal.
        Collections.sort(lista,this);
        adapter.setmAll(lista);

    }

    private void refreshContent(){
        if(InternetUtils.checkInternetConnection(getApplicationContext())){
            // Runs in the background. sendData and downloadData are both called before their
            // results are combined, so a failed send does not stop the download; the list reloads
            // only when both return true.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    SyncUtil syncUtil = new SyncUtil(getApplicationContext());
                    Boolean enviados = syncUtil.sendData();
                    Boolean descargados = syncUtil.downloadData();
                    return enviados && descargados;
                }

                @Override
                protected void onPostExecute(Boolean ok) {
                    if(ok){
                        setDataAdapter();
                    }else{
                        Toast.makeText(getApplicationContext(), "No se pudo sincronizar datos", Toast.LENGTH_LONG).show();
                    }
                    // The spinner stops in both outcomes, as it does in the offline branch below.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }.execute();
        }else{
            Toast.makeText(getApplicationContext(), "No se pudo sincronizar datos", Toast.LENGTH_LONG).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void clickAsignacion(Asignacion asignacion){
        // Only an assignment with at least one checkpoint opens PuntosChequeoActivity. It travels
        // in the "ASIGNACION" extra, the same key NovedadesFragment reads from its host's intent.
        if(asignacion.getPuntosChequeo().size() > 0){
            Intent intent = new Intent(this, PuntosChequeoActivity.class);
            intent.putExtra("ASIGNACION", asignacion);
            startActivity(intent);
        }else{
            Toast.makeText(getApplicationContext(), "La asignación no tiene Puntos de Chequeo", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main,menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itemSalir  ) {
            // Gathers four counts: unsynced assignments, manual ones with inServer 0, rows from
            // getAsignaciones(4), and manual ones with estadoRegistro 4.
            int cantidadAsignaciones = AsignacionDB.getInstance(getApplicationContext()).getNoSyncAsignaciones().size();
            HashMap<String, String> filtros = new HashMap<>();
            filtros.put("inServer", "0");
            int cantidadManuales = AsignacionManualDB.getInstance(getApplicationContext()).getAll(filtros,null,null,false).size();

            int cantidadAsignacionesNoTerminadas = AsignacionDB.getInstance(getApplicationContext()).getAsignaciones(4).size();
            HashMap<String, String> filtros1 = new HashMap<>();
            filtros1.put("estadoRegistro", "4");
            int cantidadManualesNoTerminadas = AsignacionManualDB.getInstance(getApplicationContext()).getAll(filtros1,null,null,false).size();

            // The first two counts checked take priority: if either is nonzero, only the info
            // dialog appears and logout cannot happen from here. Otherwise nonzero unsynced counts
            // lead to the sync offer; for example, 0 and 0 with 2 unsynced calls alertaSalir(2).
            // Logout runs directly only when all four counts are zero.
            if (cantidadAsignacionesNoTerminadas > 0 || cantidadManualesNoTerminadas > 0) {
                alertaSalirNoTerminadas(cantidadAsignacionesNoTerminadas + cantidadManualesNoTerminadas);
            }else{
                if (cantidadManuales > 0 || cantidadAsignaciones > 0){
                    alertaSalir(cantidadManuales + cantidadAsignaciones);
                }else{
                    logout();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void logout(){
        // The logged flag is cleared before initServiceAppRun, so that call sees nobody logged in.
        ApplicationData.setLogged(this, false);
        ApplicationData.clearAllFechasActualizaciones(this);
        // With nobody logged in this stops ServiceAppRun.
        AppUtils.initServiceAppRun(getApplicationContext());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so Back from the login screen does not
        // return here.
        finish();
    }

    public void alertaSalir(int cantidad) {
        String numero = "";
        // The plural is used only above 1; any count of 1 or less gets the singular text, though
        // the menu handler always passes at least 1.
        if(cantidad > 1){
            numero = cantidad + " asignaciones pendientes";
        }else{
            numero = "1 asignación pendiente";
        }

        AlertDialog.Builder constructor = new AlertDialog.Builder(this);
        constructor.setMessage("Tienes "+numero+" por sincronizar, no puedes cerrar sesión sin antes sincronizar");
        constructor.setTitle("Sincronización pendiente");
        // Agregamos un botón positivo
        constructor.setPositiveButton("Sincronizar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Tries to sync; logout follows only if that succeeds.
                intentoEnvioDatos();
            }
        });
        // Crea el objeto AlertDialog
        AlertDialog dialog = constructor.create();
        // Muestra el mensaje
        dialog.show();
    }

    public void alertaSalirNoTerminadas(int cantidad) {
        String numero = "";
        if(cantidad > 1){
            numero = cantidad + " asignaciones pendientes";
        }else{
            numero = "1 asignación pendiente";
        }

        AlertDialog.Builder constructor = new AlertDialog.Builder(this);
        constructor.setMessage("Tienes "+numero+" por finalizar, no puedes cerrar sesión sin antes finalizar las asignaciones");
        constructor.setTitle("Asignaciones pendientes");
        // Agregamos un botón positivo
        constructor.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            // This button only dismisses the dialog; this dialog offers no way to log out.
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        // Crea el objeto AlertDialog
        AlertDialog dialog = constructor.create();
        // Muestra el mensaje
        dialog.show();
    }

    private void intentoEnvioDatos(){
        // The refresh spinner serves as progress. On success the user is logged out; on error the
        // spinner just stops and the session stays open.
        swipeRefreshLayout.setRefreshing(true);
        new SincronizarDatosPendientes(getApplicationContext(), new SincronizarDatosPendientes.Listener() {
            @Override
            public void onSuccess() {
                swipeRefreshLayout.setRefreshing(false);

                logout();
            }

            @Override
            public void onError() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        // Both the create button and the activities image are routed here by view id.
        switch (v.getId()){

            case R.id.fabCrearAsignacion:
                crearAsignacion();
                break;
            case R.id.imgListaActividades:
                Intent intent = new Intent(this, AsignacionesActivity.class);
                startActivity(intent);
                break;
        }
    }

    public boolean canPermisos(){
        // Before Marshmallow, permissions are granted at install, so this is true. Thanks to the
        // short-circuit, hasPermission (checkSelfPermission, API 23) is reached only on
        // Marshmallow or newer.
        return(currentapiVersion < android.os.Build.VERSION_CODES.M || (hasPermission(READ_PHONE_STATE) && hasPermission(NFC)));
    }

    private boolean hasPermission(String permission){
        return (PackageManager.PERMISSION_GRANTED == checkSelfPermission(permission));
    }

    private void verificarPermisos(){
        if(!canPermisos()){
            if(currentapiVersion>=Build.VERSION_CODES.M){
                // Asks for both permissions at once. The answer is not handled, so they are
                // checked again only on the next onCreate.
                requestPermissions(PERMISOS, INITIAL_REQUEST);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onItemClick(GrupoAsignacionParaVista grupoAsignacionParaVista) {
        // A row holds either one assignment or a list of manual ones. For a list, the group id
        // comes from its first element, since all of them were fetched by the same group id.
        if(grupoAsignacionParaVista.getAsignacion()!=null){
            clickAsignacion(grupoAsignacionParaVista.getAsignacion());
        }else{
            if(grupoAsignacionParaVista.getAsignacionesManuales()!=null){
                if(grupoAsignacionParaVista.getAsignacionesManuales().size()>0) {
                    Intent i = new Intent(this, GestionAsignacionesManualesActivity.class);
                    i.putExtra("idGrupo", grupoAsignacionParaVista.getAsignacionesManuales().get(0).getIdGrupoAsignacionManual());
                    startActivity(i);
                }

            }
        }
    }

    @Override
    public void onItemLongClick(GrupoAsignacionParaVista item) {

    }

    @Override
    public int compare(GrupoAsignacionParaVista o1, GrupoAsignacionParaVista o2) {
        // A new formatter is built on every call; it parses in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Long o1Time = 0L;
        Long o2Time = 0L;

        // Both dates are parsed before any time is taken, so a failure leaves both at 0
        try {
            Date date1 = simpleDateFormat.parse(o1.getFecha());
            Date date2 = simpleDateFormat.parse(o2.getFecha());
            o1Time = date1.getTime();
            o2Time = date2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Ascending order by time; equal times, or two unparseable dates, give 0.
        return o1Time.compareTo(o2Time);
    }


    private void crearAsignacion(){
        // A new manual assignment shows up in the list on return, because onResume reloads it.
        Intent i  = new Intent(this, NuevaAsignacionManualActivity.class);
        startActivity(i);
    }

}
