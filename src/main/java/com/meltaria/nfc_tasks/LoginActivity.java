/*
 * Login screen that accepts credentials online, or checks them against the stored username and
 * password hash when offline or when they are unchanged, and then opens MainActivity. An online
 * success stores the user data and credentials and runs AsyncGetData, which wipes the local
 * database and downloads data again only when the username differs from oldUser. isLogging and the
 * progress wheel track both the online login and the download, and each change to isLogging is
 * followed by invalidateOptionsMenu. The options menu lets the user pick a country, and a
 * confirmed change deletes all local data and calls ApiClient.setBaseUrl again.
 */
package com.meltaria.nfc_tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meltaria.nfc_tasks.database.DeleteDB;
import com.meltaria.nfc_tasks.modelo.MyUser;
import com.meltaria.nfc_tasks.modelo.PaisSeleccionado;
import com.meltaria.nfc_tasks.util.AppUtils;
import com.meltaria.nfc_tasks.util.ApplicationData;
import com.meltaria.nfc_tasks.util.Connectivity;
import com.meltaria.nfc_tasks.util.InternetUtils;
import com.meltaria.nfc_tasks.util.SyncUtil;
import com.meltaria.nfc_tasks.views.ProgressWheel;
import com.meltaria.nfc_tasks.webservices.ApiClient;
import com.meltaria.nfc_tasks.webservices.pojos.LoginResponse;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, OnCountryPickerListener {

    private EditText mEtUsername;
    private EditText mEtPassword;
    private Button mBtnLogin;
    private TextView mTvAppVersion;
    private boolean isLogging;
    /**
     * Username stored before this login. Compared with the typed name, it decides between offline
     * and online login and whether local data is wiped and downloaded again. It is re-read after a
     * country change.
     */
    private String oldUser;
    private ProgressWheel mWheel;
    /**
     * Country menu item, kept so that a later country choice can update its flag icon. It stays
     * null until onCreateOptionsMenu runs.
     */
    public MenuItem item;

    private Callback<LoginResponse> callback = new Callback<LoginResponse>() {
        @Override
        public void success(LoginResponse loginResponse, Response response) {
            // Both callback branches first clear isLogging and hide the wheel, so the screen is
            // usable again whatever the outcome.
            isLogging = false;
            invalidateOptionsMenu();
            mWheel.setVisibility(View.GONE);
            // A null response body ends here with no message.
            if (loginResponse != null) {
                if (loginResponse.isSuccess()) {
                    MyUser user = new MyUser(loginResponse.getName(), loginResponse.getUserNumber(),
                            loginResponse.getImageUrl(), loginResponse.getRole(), loginResponse.getBusiness(),
                            loginResponse.getEmpresaBackgroundMovil(), loginResponse.getId(), loginResponse.getState());
                    // The typed username still holds the submitted value. A different user from
                    // the stored one clears all stored app data before the new user's data is
                    // saved.
                    if (!oldUser.equals(mEtUsername.getText().toString())){
                        ApplicationData.clearAll(getBaseContext());
                    }
                    ApplicationData.setUserData(getBaseContext(), user);
                    ApplicationData.setUsername(getBaseContext(), mEtUsername.getText().toString());
                    ApplicationData.setPassword(getBaseContext(), mEtPassword.getText().toString());
                    // Runs only after the new username is saved, because the task compares oldUser
                    // with the stored name to decide whether to wipe and download.
                    new AsyncGetData().execute();
                } else {
                    Toast.makeText(getBaseContext(), "Usuario o contraseña incorrecto", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            isLogging = false;
            invalidateOptionsMenu();
            mWheel.setVisibility(View.GONE);
            Toast.makeText(getBaseContext(), "Ocurrio un error, intenta mas tarde", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        isLogging = false;
        initViews();
        // checkCountry runs first, so a country is already stored when ApiClient.setBaseUrl runs.
        checkCountry();
        ApiClient.setBaseUrl(this);
    }

    private void initViews() {
        mEtUsername = (EditText) findViewById(R.id.etUsername);
        mEtPassword = (EditText) findViewById(R.id.etPassword);
        mBtnLogin = (Button) findViewById(R.id.btnLogin);
        mTvAppVersion = (TextView) findViewById(R.id.tvAppVersion);

        mEtUsername.setText(ApplicationData.getUsername(this));
        mTvAppVersion.setText("v" + AppUtils.getAppVersion(this));
        mWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        mBtnLogin.setOnClickListener(this);
        isLogging = false;
        oldUser = ApplicationData.getUsername(this);
        // A user who is already logged in skips this screen at once.
        if (ApplicationData.isLogged(this)) {
            goToNextScreen();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // The typed password is hashed once and compared with the stored hash.
                boolean claveGuardada = ApplicationData.getPassword(this).equals(ApplicationData.hashPassword(this, mEtPassword.getText().toString()));
                // Log in online when connected and the credentials differ from the stored ones
                if (InternetUtils.checkInternetConnection(this)
                        && (!oldUser.equals(mEtUsername.getText().toString())
                        || !claveGuardada)) {

                    // A slow connection only shows a warning, and the login still goes ahead.
                    if (!Connectivity.isConnectedFast(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "Conexión lenta.", Toast.LENGTH_LONG).show();
                    }

                    isLogging = true;
                    invalidateOptionsMenu();
                    mWheel.setVisibility(View.VISIBLE);
                    new ApiClient().login(mEtUsername.getText().toString(), mEtPassword.getText().toString(), callback);

                } else {
                    // Reached when offline, or when online with the same user and a matching
                    // password. A different user cannot log in without a connection, and the same
                    // user with a wrong password is rejected. For example, offline with the same
                    // user and a matching hash sets the logged flag and opens MainActivity with no
                    // network call.
                    if (!oldUser.equals(mEtUsername.getText().toString())) {
                        Toast.makeText(this, "No hay conexión a internet", Toast.LENGTH_LONG).show();
                    } else {
                        if (!claveGuardada) {
                            Toast.makeText(this, "Contraseña incorrecta", Toast.LENGTH_LONG).show();
                        } else {
                            ApplicationData.setLogged(getApplicationContext(), true);
                            goToNextScreen();
                        }
                    }
                }
                break;
        }
    }

    private void goToNextScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes this activity and anything under it from the
        // back stack, so Back from MainActivity does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    /* Country Picker code*/
    private void checkCountry() {
        PaisSeleccionado pais = ApplicationData.getConfigCountry(getApplicationContext());
        // A stored country with a non-empty code is kept. Otherwise the country is taken from the
        // SIM, and any exception there falls back to Colombia and its flag drawable.
        if (pais == null || TextUtils.isEmpty(pais.getCodigo())) {
            try {
                CountryPicker picker = new CountryPicker.Builder().with(getApplicationContext()).build();
                Country country = picker.getCountryFromSIM();
                pais = new PaisSeleccionado(country.getCode(), country.getName(), country.getFlag());
            } catch (Exception e) {
                pais = new PaisSeleccionado("CO", "Colombia", R.drawable.flag_co);
            }
            Log.d("TAG", "Locale: " + pais.getNombre());
            ApplicationData.setConfigCountry(getApplicationContext(), pais);
            // If the menu item already exists, it shows the new flag. Otherwise
            // onCreateOptionsMenu later sets the icon from the stored country.
            setViewPaisSeleccionado(ApplicationData.getConfigCountry(getBaseContext()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pais, menu);
        item = menu.getItem(0);
        // Relies on a stored country, which checkCountry in onCreate saves whenever one is
        // missing.
        item.setIcon(ApplicationData.getConfigCountry(getBaseContext()).getFlag());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itemPais) {

            CountryPicker picker = new CountryPicker.Builder().with(getApplicationContext())
                    .listener(this::onSelectCountry).build();
            picker.showDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelectCountry(Country country) {
        PaisSeleccionado paisSeleccionado = new PaisSeleccionado(country.getCode(), country.getName(), country.getFlag());
        // Choosing the country already configured, with codes compared ignoring case, does
        // nothing. Only a different country asks for confirmation.
        if (!ApplicationData.getConfigCountry(getApplicationContext()).getCodigo().equalsIgnoreCase(paisSeleccionado
                .getCodigo())) {
            confirmarCambioPais(paisSeleccionado);
        }
    }

    private void confirmarCambioPais(PaisSeleccionado paisSeleccionado) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Cambio de País");
        alert.setMessage("Tus datos de aplicación serán eliminados y deberás loguearte nuevamente. ¿Está seguro que desea " +
                "cambiar de país? ");
        alert.setCancelable(true);

        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The new country is saved only after clearAll, so the wipe does not erase it.
                dialog.cancel();
                // 1. Borrar todo
                DeleteDB.getInstance(getApplicationContext()).deleteAll();
                ApplicationData.clearAll(getApplicationContext());
                // The next login, even with the same user, downloads the data again.
                oldUser = ApplicationData.getUsername(getApplicationContext());
                // 2. Guradar configuracion de pais
                ApplicationData.setConfigCountry(getApplicationContext(), paisSeleccionado);
                // 3. setBaseUrl
                setViewPaisSeleccionado(paisSeleccionado);
                // Called after the new country has been stored.
                ApiClient.setBaseUrl(getBaseContext());
                Toast.makeText(getApplicationContext(), "El pais fue cambiado correctamente.", Toast.LENGTH_SHORT).show();
            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.create().show();
    }

    private void setViewPaisSeleccionado(PaisSeleccionado pais) {
        if (pais == null) return;
        if (item != null) {
            item.setIcon(pais.getFlag());
        }
    }


    /**
     * Runs after a successful online login. It shows the wheel, does any wipe and download on a
     * background thread, then marks the user as logged in and opens MainActivity on the main
     * thread.
     */
    private class AsyncGetData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            isLogging = true;
            invalidateOptionsMenu();
            mWheel.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            long tiempo1 = System.currentTimeMillis();
            SyncUtil syncUtil = new SyncUtil(getBaseContext());
            // oldUser still holds the name from before this login, while the callback has already
            // saved the typed one. A new user therefore triggers deleteAll followed by
            // downloadData, while the same user skips both. The elapsed time is only logged.
            if (!oldUser.equals(ApplicationData.getUsername(getBaseContext()))) {
                DeleteDB.getInstance(getBaseContext()).deleteAll();
                syncUtil.downloadData();
            }

            long tiempo2 = System.currentTimeMillis();
            long tiempo = tiempo2 - tiempo1;
            Log.i("TAG_TIME", "Time: " + tiempo);
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mWheel.setVisibility(View.GONE);
            isLogging = false;
            invalidateOptionsMenu();
            // The logged flag is set here, after any needed download has finished, or in the
            // offline branch of onClick.
            ApplicationData.setLogged(getBaseContext(), true);
            goToNextScreen();
        }
    }


}
