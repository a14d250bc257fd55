package com.meltaria.nfc_tasks;

import com.meltaria.nfc_tasks.database.AsignacionDB;
import com.meltaria.nfc_tasks.database.PermisosRolMenuDB;
import com.meltaria.nfc_tasks.database.PuntoChequeoBaseDB;
import com.meltaria.nfc_tasks.database.TipoAsignacionManualDB;
import com.meltaria.nfc_tasks.database.TipoNovedadDB;
import com.meltaria.nfc_tasks.database.TipoPuntoChequeoDB;
import com.meltaria.nfc_tasks.modelo.Asignacion;
import com.meltaria.nfc_tasks.util.SyncUtil;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SyncUtilTest extends PruebaApp {

    @Test
    public void downloadDataLlenaLasTablasDelUsuario() {
        sesionIniciada();
        assertTrue(new SyncUtil(app).downloadData());
        List<Asignacion> asignaciones = AsignacionDB.getInstance(app).getAsignaciones(4);
        assertEquals(2, asignaciones.size());
        assertEquals(1, PermisosRolMenuDB.getInstance(app).getPermiso(17).getAgregar());
        assertEquals(2, TipoNovedadDB.getInstance(app).getAllTiposNovedades(1).size());
        assertEquals(2, TipoAsignacionManualDB.getInstance(app).getAll(null, null, null).size());
        assertEquals(5, PuntoChequeoBaseDB.getInstance(app).getAll(null, null, null).size());
        assertEquals(2, TipoPuntoChequeoDB.getInstance(app).getAll(null).size());
    }
}
