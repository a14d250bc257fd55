/*
 * Holds one app log entry: its description, action date, action and module, set once in the
 * constructor and only read afterwards. The constants give two module names and three action
 * names, which the constructor does not check against.
 */
package com.meltaria.nfc_tasks.modelo;

public class LogApp {
    public static final String MODULO_ASIGNACIONES_MANUALES = "ASIGNACIONES_MANUALES_APP";
    public static final String MODULO_ASIGNACIONES = "ASIGNACIONES_APP";
    public static final String ACCION_CHECK_ASIGNACION = "check_asignacion";
    public static final String ACCION_EXITO_CHECK_ASIGNACION = "exito_check_asignacion";
    public static final String ACCION_FALLO_CHECK_ASIGNACION = "fallo_check_asignacion";

    private String descripcion;
    private String fechaAccion;
    private String accion;
    private String modulo;

    /**
     * Stores the four strings exactly as given, with no null or format checks.
     */
    public LogApp(String descripcion, String fechaAccion, String accion, String modulo) {
        this.descripcion = descripcion;
        this.fechaAccion = fechaAccion;
        this.accion = accion;
        this.modulo = modulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFechaAccion() {
        return fechaAccion;
    }

    public String getAccion() {
        return accion;
    }

    public String getModulo() {
        return modulo;
    }
}
