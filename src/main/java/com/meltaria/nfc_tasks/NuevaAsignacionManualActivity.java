/*
 * Lets the user build or edit a group of manual assignments, each made from a chosen type with
 * extra fields copied from that type's templates, and saves them to the local database. onCreate
 * loads an existing group and its assignments, initViews loads the active types and wires the
 * selection dialog, and crearViewsAsignaciones draws one card with field views for each assigned
 * entry. The dialog's choice reaches onClick, which rebuilds the list through generarAsignaciones
 * and redraws it. asignacionesManuales holds the models and icampos the live field views, and
 * setValoresEnCampos copies view values into the models before each redraw and before saving.
 */
package com.meltaria.nfc_tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaria.nfc_tasks.database.AsignacionManualDB;
import com.meltaria.nfc_tasks.database.GrupoAsignacionManualDB;
import com.meltaria.nfc_tasks.database.TipoAsignacionManualDB;
import com.meltaria.nfc_tasks.dialogs.DialogSeleccionTipoAsignacionManual;
import com.meltaria.nfc_tasks.items_campo_asig_manual.ICampoExtraAsignacionManual;
import com.meltaria.nfc_tasks.items_campo_asig_manual.TipoFirma;
import com.meltaria.nfc_tasks.items_campo_asig_manual.TipoNumero;
import com.meltaria.nfc_tasks.items_campo_asig_manual.TipoTexto;
import com.meltaria.nfc_tasks.modelo.AsignacionManual;
import com.meltaria.nfc_tasks.modelo.CampoExtra;
import com.meltaria.nfc_tasks.modelo.GrupoAsignacionManual;
import com.meltaria.nfc_tasks.modelo.PlantillaCampoExtra;
import com.meltaria.nfc_tasks.modelo.TipoAsignacionManual;
import com.meltaria.nfc_tasks.util.AppUtils;
import com.meltaria.nfc_tasks.util.ServiceSyncPuntosChequeo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class NuevaAsignacionManualActivity extends BaseAppCompatActivity implements DialogSeleccionTipoAsignacionManual.OnClickListener {

    /**
     * Stays null for a new group until guardarAsignacionManual creates and inserts one on save.
     */
    private GrupoAsignacionManual grupoAsignacionManual;
    private Button btnSeleccionarTipos;
    private LinearLayout liAsignacionesManuales;
    /**
     * Working list of models, including entries onClick marked with estado 3; only entries in the
     * ASIGNADA state get a card or count as assigned.
     */
    private List<AsignacionManual> asignacionesManuales = new ArrayList<>();
    /**
     * One view object per drawn field, matched by field id plus assignment id; it is cleared and
     * refilled on each redraw, so it only covers fields of ASIGNADA entries.
     */
    private List<ICampoExtraAsignacionManual> icampos = new ArrayList<>();
    private List<TipoAsignacionManual> tipoAsignacionManuals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra, or no row for the id, the group stays null and the list starts empty, so
        // the screen opens as a new group.
        String idGrupoAsignacionManual = getIntent().getStringExtra("idGrupoAsignacionManual");
        if (idGrupoAsignacionManual != null) {
            HashMap<String, String> querys = new HashMap<>();
            querys.put("id", idGrupoAsignacionManual);
            List<GrupoAsignacionManual> grupoAsignacionManuals = GrupoAsignacionManualDB.getInstance(this).getAll(querys, null, null, false);
            if (grupoAsignacionManuals.size() > 0) {
                grupoAsignacionManual = grupoAsignacionManuals.get(0);
            }

        }
        if (grupoAsignacionManual != null) {
            HashMap<String, String> querys = new HashMap<>();
            querys.put("idGrupoAsignacionManual", grupoAsignacionManual.getId());
            asignacionesManuales = AsignacionManualDB.getInstance(this).getAll(querys, null, null, false);
        }
        // initViews must run before crearViewsAsignaciones, because it assigns the container that
        // the drawing step clears and fills.
        initViews();
        crearViewsAsignaciones();
    }

    private void initViews() {

        liAsignacionesManuales = (LinearLayout) findViewById(R.id.liAsignacionesManuales);
        btnSeleccionarTipos = (Button) findViewById(R.id.btnSeleccionarTipos);

        HashMap<String, String> querys = new HashMap<>();
        querys.put("estado_registro", "1");
        // Only types with estado_registro 1 are offered, ordered by id; getTipoAsignacionManual
        // searches this same list.
        tipoAsignacionManuals = TipoAsignacionManualDB.getInstance(this).getAll(querys, "id", "asc");

        // The dialog receives the current assignment list so it can show and return the entries
        // already made for each type.
        btnSeleccionarTipos.setOnClickListener(v -> new DialogSeleccionTipoAsignacionManual(
                selecciones -> NuevaAsignacionManualActivity.this.onClick(selecciones),
                NuevaAsignacionManualActivity.this,
                NuevaAsignacionManualActivity.this.tipoAsignacionManuals,
                NuevaAsignacionManualActivity.this.asignacionesManuales
        ).showDialog());
    }

    /**
     * Builds cantidad entries for one type, reusing by position the ids passed in: with cantidad 3
     * and one earlier entry, index 0 reuses that entry if it is still in asignacionesManuales and
     * indexes 1 and 2 are new.
     */
    private List<AsignacionManual> generarAsignaciones(TipoAsignacionManual tipoAsignacionManual, List<AsignacionManual> asignacionesGeneradas, int cantidad) {
        List<AsignacionManual> asignacionManuals = new ArrayList<>();
        for (int i = 0; i < cantidad; i++) {
            String id_asignacion = null;
            // Indexes beyond the passed list keep a null id, which matches nothing in
            // getAsignacionManual, so a new entry is made.
            if (asignacionesGeneradas.size() > i) {
                id_asignacion = asignacionesGeneradas.get(i).getId();
            }
            AsignacionManual asignacionManual = getAsignacionManual(id_asignacion);
            if (asignacionManual == null) {
                try {
                    // Pauses one millisecond before taking a new uuid and timestamp for the entry.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                id_asignacion = AppUtils.uuid();
                asignacionManual = new AsignacionManual(
                        id_asignacion,
                        AppUtils.strDateNow(),
                        tipoAsignacionManual.getId(),
                        tipoAsignacionManual.getNombre(),
                        AsignacionManual.ASIGNADA
                );
                // Each new entry gets its own fresh field objects with empty values, one per
                // template, linked back by type id and template id.
                List<CampoExtra> camposExtra = new ArrayList<>();

                if (tipoAsignacionManual.getPlantillasCamposExtras() != null && tipoAsignacionManual.getPlantillasCamposExtras().size() > 0) {

                    // Sorts the type's own template list in place by id, so fields appear in
                    // template-id order and the stored type stays sorted for later calls.
                    Collections.sort(tipoAsignacionManual.getPlantillasCamposExtras(), new Comparator<PlantillaCampoExtra>() {
                        @Override
                        public int compare(PlantillaCampoExtra t1, PlantillaCampoExtra t2) {
                            return t1.getId() - t2.getId();
                        }
                    });

                    for (PlantillaCampoExtra campoExtra : tipoAsignacionManual.getPlantillasCamposExtras()) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        CampoExtra campoExtra1 = new CampoExtra(AppUtils.uuid(), campoExtra.getEtiqueta(),
                                campoExtra.getTipoCampo(), "", campoExtra.getValidarAlTerminarAsignacion(),
                                campoExtra.getObligatorio(), AppUtils.strDateNow(), tipoAsignacionManual.getId(),
                                campoExtra.getId());
                        camposExtra.add(campoExtra1);
                    }

                    asignacionManual.setCamposExtras(camposExtra);
                }
            } else {
                // A reused entry keeps its id, fields and values and only comes back from the 3
                // set in onClick to ASIGNADA.
                asignacionManual.setEstadoRegistro(AsignacionManual.ASIGNADA);
            }
            asignacionManuals.add(asignacionManual);
        }
        return asignacionManuals;
    }


    /**
     * Linear search of the working list by id; returns null when the id is null or absent.
     */
    private AsignacionManual getAsignacionManual(String id_asignacionM) {
        for (AsignacionManual asignacionManual : asignacionesManuales) {
            if (asignacionManual.getId().equals(id_asignacionM)) {
                return asignacionManual;
            }
        }
        return null;
    }

    /**
     * Redraws every card from scratch; the values typed so far survive only because
     * setValoresEnCampos runs first, before the old views and icampos are thrown away.
     */
    private void crearViewsAsignaciones() {
        setValoresEnCampos();
        liAsignacionesManuales.removeAllViews();
        icampos.clear();
        for (AsignacionManual asignacionManual : asignacionesManuales) {
            // Entries marked 3 by onClick stay in the list for saving but get no card and no field
            // views.
            if (asignacionManual.getEstadoRegistro() != AsignacionManual.ASIGNADA) {
                continue;
            }

            View viewAsignacion = getLayoutInflater().inflate(R.layout.item_nueva_asignacion_manual, null);
            TextView tvHora = (TextView) viewAsignacion.findViewById(R.id.tvHora);
            TextView tvTitulo = (TextView) viewAsignacion.findViewById(R.id.tvTitulo);
            tvTitulo.setText(Html.fromHtml("<b>Asignaci\u00f3n</b> (" +
                    asignacionManual.getNombreTipoAsignacionManual() + ")"));
            tvHora.setText(asignacionManual.getFecha());

            LinearLayout liCampos = (LinearLayout) viewAsignacion.findViewById(R.id.liCamposAsignacion);

            if (asignacionManual.getCamposExtras() != null && asignacionManual.getCamposExtras().size() > 0) {
                for (CampoExtra campoExtra : asignacionManual.getCamposExtras()) {
                    // Field types other than text, number or signature get no view and so are
                    // neither shown nor validated.
                    if (campoExtra.getTipoCampo().equals(CampoExtra.TIPO_TEXTO)) {
                        ICampoExtraAsignacionManual iCampoExtraAsignacion = new TipoTexto(this, campoExtra, asignacionManual.getId());
                        liCampos.addView(iCampoExtraAsignacion.getLayout());
                        // The view is filled from the model value, which is empty for a new entry
                        // and the copied value for a redrawn one.
                        iCampoExtraAsignacion.setValor(campoExtra.getValor());
                        icampos.add(iCampoExtraAsignacion);
                    } else if (campoExtra.getTipoCampo().equals(CampoExtra.TIPO_NUMERO)) {
                        ICampoExtraAsignacionManual iCampoExtraAsignacion = new TipoNumero(this, campoExtra, asignacionManual.getId());
                        liCampos.addView(iCampoExtraAsignacion.getLayout());
                        iCampoExtraAsignacion.setValor(campoExtra.getValor());
                        icampos.add(iCampoExtraAsignacion);
                    } else if (campoExtra.getTipoCampo().equals(CampoExtra.TIPO_FIRMA)) {
                        ICampoExtraAsignacionManual iCampoExtraAsignacion = new TipoFirma(this, campoExtra, asignacionManual.getId());
                        liCampos.addView(iCampoExtraAsignacion.getLayout());
                        iCampoExtraAsignacion.setValor(campoExtra.getValor());
                        icampos.add(iCampoExtraAsignacion);
                    }
                }
            }
            liAsignacionesManuales.addView(viewAsignacion);

        }
    }

    /**
     * Copies each view's current value into the matching model field; on first draw icampos is
     * empty, so nothing changes.
     */
    private void setValoresEnCampos() {
        for (AsignacionManual asignacionManual : asignacionesManuales) {
            if (asignacionManual.getCamposExtras() != null && asignacionManual.getCamposExtras().size() > 0) {
                for (CampoExtra campoExtra : asignacionManual.getCamposExtras()) {
                    String valorCampo = getValor(campoExtra.getId(), asignacionManual.getId());
                    if (valorCampo != null) {
                        campoExtra.setValor(valorCampo);
                    }
                }
            }
        }
    }

    /**
     * Returns the value of the view for this field in this assignment, or null when no such view
     * exists.
     */
    private String getValor(String id, String id_asignacionM) {
        for (ICampoExtraAsignacionManual iCampoExtraAsignacionManual : icampos) {
            if (iCampoExtraAsignacionManual.getCampoExtra().getId().equals(id) &&
                    iCampoExtraAsignacionManual.idAsignacionManual().equals(id_asignacionM)
            ) {
                return iCampoExtraAsignacionManual.getValor();
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nueva_asignacion_manual, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item returns true even when validation fails, so the menu event is consumed and
        // the screen stays open for correction.
        int id = item.getItemId();
        if (id == R.id.itemGuardar) {
            if (isValid()) {
                guardarAsignacionManual();
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void guardarAsignacionManual() {
        List<AsignacionManual> asignacionManuals = new ArrayList<>();
        List<AsignacionManual> asignacionManualsExist = new ArrayList<>();

        // A new group is inserted with the Colombia timestamp and status 1 before the assignments,
        // so each new assignment can take its id.
        if (grupoAsignacionManual == null) {
            String id = AppUtils.uuid();
            grupoAsignacionManual = new GrupoAsignacionManual(
                    id,
                    AppUtils.strDateNowColombia(),
                    "Nueva asignacion manual creada",
                    1
            );
            List<GrupoAsignacionManual> grupoAsignacionManualList = new ArrayList<>();
            grupoAsignacionManualList.add(grupoAsignacionManual);
            GrupoAsignacionManualDB.getInstance(this).insertLista(grupoAsignacionManualList, false);
        }

        // Overwrites each field with the value from its view. A field that has no view in icampos
        // keeps its value.
        setValoresEnCampos();
        for (AsignacionManual asignacionManual : asignacionesManuales) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", asignacionManual.getId());
            // Existence is checked per entry against the database by id, not by whether the screen
            // loaded it.
            List<AsignacionManual> asignacionManualList = AsignacionManualDB.getInstance(this).getAll(
                    hashMap, null, null, false
            );
            boolean exist = false;
            if (asignacionManualList.size() > 0) {
                exist = true;
            }


            if (!exist) {
                asignacionManual.setIdGrupoAsignacionManual(grupoAsignacionManual.getId());
                asignacionManuals.add(asignacionManual);
            } else {
                // An existing row is updated with the estadoRegistro already stored in the
                // database, not the in-memory one, unless onClick dropped it (3) or a row stored
                // as dropped was added back.
                if (asignacionManual.getEstadoRegistro() != 3 && asignacionManualList.get(0).getEstadoRegistro() != 3) {
                    asignacionManual.setEstadoRegistro(asignacionManualList.get(0).getEstadoRegistro());
                }
                asignacionManualsExist.add(asignacionManual);
            }
        }

        // New rows are inserted and known rows updated in two batch calls, after the whole list is
        // sorted into the two lists.
        AsignacionManualDB.getInstance(this).insertLista(asignacionManuals, false);
        AsignacionManualDB.getInstance(this).updateLista(asignacionManualsExist, false);


        HashMap<String, String> hashMap = new HashMap<>();
        // After saving, the query looks for rows not yet on the server (inServer 0) that are not
        // in state 3; if any exist, a sync is scheduled.
        hashMap.put("estadoRegistro !=", "3");
        hashMap.put("inServer", "0");
        List<AsignacionManual> asignacionLista = AsignacionManualDB.getInstance(this).getAll(
                hashMap,
                null, null, false
        );
        if (asignacionLista.size() > 0) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent pIntent = new Intent(this, ServiceSyncPuntosChequeo.class);
            // Using the fixed request code SERVICE_SYNC_ID, each save yields the same service
            // PendingIntent, and setting the alarm again replaces the earlier one.
            PendingIntent service = PendingIntent.getService(this, ServiceSyncPuntosChequeo.SERVICE_SYNC_ID, pIntent, 0);
            // RTC_WAKEUP with now plus 1000 ms starts ServiceSyncPuntosChequeo about one second
            // later, waking the device if needed.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000,
                    service);
        }
    }

    /**
     * Checks every rule and shows a toast for each failure instead of stopping at the first, so
     * the user sees all missing required fields at once.
     */
    private boolean isValid() {
        int asignacionesAsignadas = 0;

        for (AsignacionManual asignacionManual : asignacionesManuales) {
            if (asignacionManual.getEstadoRegistro() == AsignacionManual.ASIGNADA) {
                asignacionesAsignadas++;
            }
        }

        boolean isvalid = true;
        // Fails when no entry is in the ASIGNADA state, for example when the dialog left every
        // type at zero.
        if (asignacionesAsignadas == 0) {
            Toast.makeText(this, "Debes al menos agregar una asignaci\u00f3n", Toast.LENGTH_LONG).show();
            isvalid = false;
        }

        // Only fields that have a view, those of ASIGNADA entries, are checked.
        for (ICampoExtraAsignacionManual campoExtraAsignacionManual : icampos) {
            if (!campoExtraAsignacionManual.isValid()) {
                Toast.makeText(this, "Campo " + campoExtraAsignacionManual.getCampoExtra().getEtiqueta() + " es obligatorio", Toast.LENGTH_LONG).show();
                isvalid = false;
            }
        }

        return isvalid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A signature screen returns the field id, assignment id and image path; the path goes
            // into the matching view and reaches the model at the next setValoresEnCampos.
            if (requestCode == TipoFirma.RESULT_FIRMA) {
                String id = data.getStringExtra("id");
                String idAsignacionM = data.getStringExtra("idAsignacion");
                for (ICampoExtraAsignacionManual iCampoExtraAsignacionManual : icampos) {
                    if (iCampoExtraAsignacionManual.getCampoExtra().getId().equals(id) &&
                            iCampoExtraAsignacionManual.idAsignacionManual().equals(idAsignacionM)) {
                        iCampoExtraAsignacionManual.setValor(data.getStringExtra("IMAGE_PATH"));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(List<DialogSeleccionTipoAsignacionManual.SeleccionTipoAsignacionManual> selecciones) {
        // Every current entry is marked 3 first; generarAsignaciones sets the reused ones back to
        // 4. Entries left out of the new list stay in it with 3, so the save loop stores them so.
        for (AsignacionManual asignacionManual : asignacionesManuales) {
            asignacionManual.setEstadoRegistro(3);
        }

        List<AsignacionManual> asignacionManualList = new ArrayList<>();
        for (DialogSeleccionTipoAsignacionManual.SeleccionTipoAsignacionManual seleccion : selecciones) {
            // Types chosen with quantity 0 generate nothing, so all their earlier entries keep the
            // 3 set above.
            if (seleccion.getCantidad() > 0) {
                List<AsignacionManual> asignacionManuals = generarAsignaciones(
                        getTipoAsignacionManual(seleccion.getIdTipo()),
                        seleccion.getAsignaciones(),
                        seleccion.getCantidad()
                );
                asignacionManualList.addAll(asignacionManuals);
            }
        }
        // Entries not made again are appended after the generated ones, so the new list starts
        // with the selected types in dialog order.
        for (AsignacionManual asignacionManual : asignacionesManuales) {
            if (!asignacionManualList.contains(asignacionManual)) {
                asignacionManualList.add(asignacionManual);
            }
        }
        asignacionesManuales = asignacionManualList;
        crearViewsAsignaciones();
    }


    /**
     * Returns the active type with this id, or null when it is not in the list loaded by
     * initViews.
     */
    private TipoAsignacionManual getTipoAsignacionManual(int idTipoAsignacionM) {
        for (TipoAsignacionManual t : tipoAsignacionManuals) {
            if (t.getId() == idTipoAsignacionM) {
                return t;
            }
        }
        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        // Layout used by the base activity, which must contain the liAsignacionesManuales
        // container and the btnSeleccionarTipos button.
        return R.layout.activity_nueva_asignacion_manual2;
    }
}
