package com.meltaria.nfc_tasks.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Arma los SELECT de las clases DB a partir de un mapa de filtros. Una clave simple como
 * "estadoRegistro" compara con "= ?", una clave con operador como "estadoRegistro !=" lleva su
 * "?", y una clave con valor null, como "estadoRegistro in(1,4,5)", queda tal como esta escrita.
 * Los filtros se unen con AND, y los valores van como argumentos en el mismo orden.
 */
public class AppUtilsDB {

    public static String getQuery(String tabla, HashMap<String, String> filtros, String ordenarPor, String direccion) {
        StringBuilder query = new StringBuilder("SELECT * FROM " + tabla);
        List<String> condiciones = new ArrayList<>();
        if (filtros != null) {
            for (Map.Entry<String, String> filtro : filtros.entrySet()) {
                String clave = filtro.getKey().trim();
                if (filtro.getValue() == null) {
                    condiciones.add(clave);
                } else {
                    condiciones.add(clave + (clave.contains(" ") ? " ?" : " = ?"));
                }
            }
        }
        if (!condiciones.isEmpty()) {
            query.append(" WHERE ").append(AppUtils.join(" AND ", condiciones));
        }
        if (ordenarPor != null) {
            query.append(" ORDER BY ").append(ordenarPor);
            if (direccion != null) {
                query.append(" ").append(direccion);
            }
        }
        return query.toString();
    }

    public static String[] getSelectionArgs(HashMap<String, String> filtros) {
        List<String> args = new ArrayList<>();
        if (filtros != null) {
            for (String valor : filtros.values()) {
                if (valor != null) {
                    args.add(valor);
                }
            }
        }
        return args.toArray(new String[0]);
    }
}
