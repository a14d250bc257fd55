package com.meltaria.nfc_tasks;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import dalvik.system.CloseGuard;

import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.modelo.MyUser;
import com.meltaria.nfc_tasks.util.ApplicationData;
import com.meltaria.nfc_tasks.webservices.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import stub.WebServicesNfcServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh app, database and stand-in server on loopback, with automatic date and
 * time zone on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();
    protected WebServicesNfcServer servidor;
    protected Application app;

    @Before
    public void prepararApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // WorkManager's databases, dropped with its singleton below, are never closed; their leak
        // reports would bury the test output.
        CloseGuard.setEnabled(false);
        // The DB classes, WorkManager and androidx.startup are singletons bound to the first
        // context: a new app needs new ones.
        for (String nombre : new String[]{"AlertaDB", "AsignacionDB", "AsignacionManualDB", "DeleteDB", "GrupoAsignacionManualDB",
                "LogsDB", "NovedadDB", "PermisosRolMenuDB", "PuntoChequeoBaseDB", "TipoAsignacionManualDB", "TipoNovedadDB",
                "TipoPuntoChequeoDB", "UsuarioDB", "androidx.work.impl.WorkManagerImpl", "androidx.startup.AppInitializer"}) {
            Class<?> clase = Class.forName(nombre.contains(".") ? nombre : AsignacionDB.class.getPackage().getName() + "." + nombre);
            for (Field campo : clase.getDeclaredFields()) {
                if (Modifier.isStatic(campo.getModifiers()) && campo.getType() == clase) {
                    campo.setAccessible(true);
                    campo.set(null, null);
                }
            }
        }
        arrancarProveedores(app);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        servidor = new WebServicesNfcServer(WebServicesNfcServer.PUERTO, new File("stubs/datos.json"), carpeta.newFolder("uploads"));
        servidor.start();
        ApiClient.setBaseUrl(app);
    }

    /**
     * Android creates the manifest's content providers, WorkManager's initializer among them, as
     * the app starts; Robolectric leaves that to the test.
     */
    static void arrancarProveedores(Application app) throws Exception {
        for (ProviderInfo proveedor : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(proveedor.name).asSubclass(ContentProvider.class), proveedor.authority);
        }
    }

    @After
    public void detenerServidor() {
        servidor.stop();
    }

    /**
     * The session LoginActivity leaves for the stand-in's user 7 (Ana).
     */
    protected void sesionIniciada() {
        ApplicationData.setUserData(app, new MyUser("Ana Pérez", 7, "", "Enfermera", 1, "", 1, 1));
        ApplicationData.setUsername(app, "ana@clinica.co");
        ApplicationData.setPassword(app, "1234");
        ApplicationData.setLogged(app, true);
    }

    /**
     * Runs the main looper until the condition holds, while background tasks and the network work.
     */
    protected void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("La condición no se cumplió a tiempo");
    }
}
