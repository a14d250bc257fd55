// Stand-in for the PHP web service WebServices_NFC.php, which can't be had here: a small HTTP
// server on loopback that serves every action of ApiService under any base path. It loads its data
// from stubs/datos.json (a row without fecha_actualizacion counts as updated at its start), checks
// the login, answers by company, user and fecha_actualizacion, keeps in memory what it is sent so
// that later reads return it, and stores uploaded images in a folder, a signature also as the value
// of its task's extra field.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

public class WebServicesNfcServer {
    public static final int PUERTO = 8089;
    private static final String SCRIPT = "WebServices_NFC.php";

    private final HttpServer server;
    private final JsonObject datos;
    private final File uploads;

    public WebServicesNfcServer(int puerto, File archivoDatos, File uploads) throws IOException {
        this.datos = JsonParser.parseString(new String(Files.readAllBytes(archivoDatos.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.uploads = uploads;
        uploads.mkdirs();
        for (String nombre : datos.keySet()) {
            for (JsonElement fila : datos.getAsJsonArray(nombre)) {
                if (!fila.getAsJsonObject().has("fecha_actualizacion")) {
                    fila.getAsJsonObject().addProperty("fecha_actualizacion", ahora());
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/", this::atender);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The rows of a table as the server holds them now.
     */
    public synchronized JsonArray tabla(String nombre) {
        if (!datos.has(nombre)) {
            datos.add(nombre, new JsonArray());
        }
        return datos.getAsJsonArray(nombre);
    }

    public File getUploads() {
        return uploads;
    }

    private void atender(HttpExchange ex) throws IOException {
        String ruta = ex.getRequestURI().getPath();
        byte[] respuesta;
        int estado = 200;
        String tipo = "application/json; charset=UTF-8";
        try {
            if (ruta.contains("/uploads/")) {
                File archivo = new File(uploads, new File(ruta).getName());
                respuesta = Files.readAllBytes(archivo.toPath());
                tipo = "application/octet-stream";
            } else if (!ruta.endsWith("/" + SCRIPT)) {
                estado = 404;
                respuesta = new byte[0];
            } else {
                Map<String, String> p = new HashMap<>();
                leerFormulario(ex.getRequestURI().getRawQuery(), p);
                byte[] cuerpo = ex.getRequestBody().readAllBytes();
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    leerMultipart(cuerpo, contentType.substring(contentType.indexOf("boundary=") + 9), p);
                } else {
                    leerFormulario(new String(cuerpo, StandardCharsets.UTF_8), p);
                }
                String host = ex.getRequestHeaders().getFirst("Host");
                respuesta = responder(p, "http://" + host).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            estado = 500;
            respuesta = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, respuesta.length == 0 ? -1 : respuesta.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(respuesta);
        }
    }

    private static void leerFormulario(String texto, Map<String, String> p) {
        if (texto == null || texto.isEmpty()) {
            return;
        }
        for (String par : texto.split("&")) {
            int i = par.indexOf('=');
            String clave = URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8);
            p.put(clave, i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /**
     * Text parts become parameters; a file part is stored and its stored name is the parameter.
     */
    private void leerMultipart(byte[] cuerpo, String boundary, Map<String, String> p) throws IOException {
        String texto = new String(cuerpo, StandardCharsets.ISO_8859_1);
        for (String parte : texto.split("--" + boundary.replace("\"", ""))) {
            int fin = parte.indexOf("\r\n\r\n");
            if (fin < 0 || !parte.contains("name=\"")) {
                continue;
            }
            String cabeceras = parte.substring(0, fin);
            String contenido = parte.substring(fin + 4, parte.lastIndexOf("\r\n"));
            int n = cabeceras.indexOf("name=\"") + 6;
            String nombre = cabeceras.substring(n, cabeceras.indexOf('"', n));
            int f = cabeceras.indexOf("filename=\"");
            if (f >= 0) {
                String archivo = System.currentTimeMillis() + "_" + new File(cabeceras.substring(f + 10, cabeceras.indexOf('"', f + 10))).getName();
                Files.write(new File(uploads, archivo).toPath(), contenido.getBytes(StandardCharsets.ISO_8859_1));
                p.put(nombre, archivo);
            } else {
                p.put(nombre, new String(contenido.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).replace("\"", ""));
            }
        }
    }

    private synchronized JsonObject responder(Map<String, String> p, String base) {
        String accion = p.getOrDefault("action", "");
        int empresa = entero(p.get("empresa"));
        int usuario = entero(p.get("usuario"));
        String desde = p.getOrDefault("fecha_actualizacion", "");
        Predicate<JsonObject> deEmpresa = fila -> entero(fila, "empresa") == empresa && actualizada(fila).compareTo(desde) >= 0;
        switch (accion) {
            case "login_iniciar_session": {
                JsonObject usuarioLogin = buscar("usuarios", u -> texto(u, "email").equalsIgnoreCase(p.getOrDefault("email", ""))
                        && texto(u, "codigo").equals(p.get("codigo")));
                if (usuarioLogin == null) {
                    return exito(false);
                }
                JsonObject r = usuarioLogin.deepCopy();
                r.remove("codigo");
                r.addProperty("success", true);
                return r;
            }
            case "get_permisos": {
                JsonObject u = buscar("usuarios", fila -> entero(fila, "usuario_numero") == usuario);
                int rol = u == null ? -1 : entero(u, "rol_numero");
                return listar("permisos", fila -> entero(fila, "rol_numero") == rol && actualizada(fila).compareTo(desde) >= 0);
            }
            case "get_asignaciones":
            case "get_asignaciones_manuales":
                return listar(accion.substring(4), deEmpresa.and(fila -> entero(fila, "usuario_numero") == usuario));
            case "get_grupos_asignacion_manual":
                return listar("grupos_asignacion_manual", deEmpresa.and(fila -> entero(fila, "usuario") == usuario));
            case "get_tipos_novedades":
            case "get_tipos_asignacion_manual":
            case "get_puntos_chequeo_base":
            case "get_tipos_puntos_chequeo":
                return listar(accion.substring(4), deEmpresa);
            case "registrar_token_GCM": {
                JsonObject token = guardar("tokens", "usuario_id", p.get("usuario_id"));
                token.addProperty("gcm_token", p.get("gcm_token"));
                token.addProperty("empresa", empresa);
                return exito(true);
            }
            case "send_asignacion": {
                JsonObject a = buscar("asignaciones", fila -> texto(fila, "id").equals(p.get("id")) && entero(fila, "empresa") == empresa);
                if (a == null) {
                    return exito(false);
                }
                a.addProperty("estado_registro", entero(p.get("estado_registro")));
                a.addProperty("fecha_actualizacion", ahora());
                return exito(true);
            }
            case "send_punto_chequeo": {
                JsonObject a = buscar("asignaciones", fila -> texto(fila, "id").equals(p.get("id_asignacion")));
                JsonObject punto = null;
                for (JsonElement e : a == null ? new JsonArray() : a.getAsJsonArray("puntos_chequeo")) {
                    if (texto(e.getAsJsonObject(), "id").equals(p.get("id"))) {
                        punto = e.getAsJsonObject();
                    }
                }
                if (punto == null) {
                    return exito(false);
                }
                punto.addProperty("checkpoint", "1".equals(p.get("checkpoint")));
                punto.addProperty("fecha", p.get("fecha"));
                punto.addProperty("orden", entero(p.get("orden")));
                a.addProperty("fecha_actualizacion", ahora());
                return exito(true);
            }
            case "send_grupo_asignacion_manual": {
                JsonObject g = guardar("grupos_asignacion_manual", "id", p.get("id"));
                g.addProperty("descripcion", p.get("descripcion"));
                g.addProperty("created_at", p.get("created_at"));
                g.addProperty("estado_registro", entero(p.get("estado_registro")));
                g.addProperty("empresa", empresa);
                g.addProperty("usuario", usuario);
                return exito(true);
            }
            case "send_asignacion_manual": {
                int idTipo = entero(p.get("id_tipo_asignacion_manual"));
                JsonObject tipo = buscar("tipos_asignacion_manual", t -> entero(t, "id") == idTipo);
                if (tipo == null || buscar("grupos_asignacion_manual", g -> texto(g, "id").equals(p.get("id_grupo_asignacion_manual"))) == null) {
                    return exito(false);
                }
                JsonObject a = guardar("asignaciones_manuales", "id", p.get("id"));
                a.addProperty("fecha", p.get("fecha"));
                a.addProperty("estado_registro", entero(p.get("estado_registro")));
                a.addProperty("id_tipo_asignacion_manual", idTipo);
                a.addProperty("nombre_tipo_asignacion_manual", texto(tipo, "nombre"));
                a.addProperty("id_grupo_asignacion_manual", p.get("id_grupo_asignacion_manual"));
                a.add("campos_extras", JsonParser.parseString(p.getOrDefault("campos_extra", "[]")));
                a.add("puntos_chequeo", JsonParser.parseString(p.getOrDefault("puntos_chequeo", "[]")));
                a.addProperty("usuario_numero", usuario);
                a.addProperty("empresa", empresa);
                return exito(true);
            }
            case "send_en_movil": {
                JsonObject a = buscar("asignaciones", fila -> texto(fila, "id").equals(p.get("id_asignacion")));
                if (a == null) {
                    return exito(false);
                }
                a.addProperty("en_movil", true);
                return exito(true);
            }
            case "Upload_Image": {
                if (p.get("imagen") == null) {
                    return exito(false);
                }
                String url = base + "/uploads/" + p.get("imagen");
                JsonObject r = exito(true);
                r.addProperty("url", url);
                tabla("imagenes").add(new Gson().toJsonTree(p));
                if ("FIRMA_CAMPO_EXTRA".equals(p.get("tipo"))) {
                    // The signature becomes the value of its extra field, which the next download
                    // brings down.
                    for (JsonElement tarea : tabla("asignaciones_manuales")) {
                        for (JsonElement campo : tarea.getAsJsonObject().getAsJsonArray("campos_extras")) {
                            if (texto(campo.getAsJsonObject(), "id").equals(p.get("id"))) {
                                campo.getAsJsonObject().addProperty("valor", url);
                                tarea.getAsJsonObject().addProperty("fecha_actualizacion", ahora());
                            }
                        }
                    }
                }
                return r;
            }
            case "send_alerta":
            case "send_novedad":
            case "insertar_log": {
                JsonObject fila = new Gson().toJsonTree(p).getAsJsonObject();
                fila.remove("action");
                tabla(accion.equals("send_alerta") ? "alertas" : accion.equals("send_novedad") ? "novedades" : "logs").add(fila);
                return exito(true);
            }
            default:
                return exito(false);
        }
    }

    private JsonObject listar(String nombre, Predicate<JsonObject> filtro) {
        JsonArray filas = new JsonArray();
        for (JsonElement e : tabla(nombre)) {
            if (filtro.test(e.getAsJsonObject())) {
                filas.add(e);
            }
        }
        JsonObject r = exito(true);
        r.add(nombre, filas);
        return r;
    }

    private JsonObject buscar(String nombre, Predicate<JsonObject> filtro) {
        for (JsonElement e : tabla(nombre)) {
            if (filtro.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The row with this key, new if there is none, stamped as updated now.
     */
    private JsonObject guardar(String nombre, String clave, String valor) {
        JsonObject fila = buscar(nombre, f -> texto(f, clave).equals(valor));
        if (fila == null) {
            fila = new JsonObject();
            fila.addProperty(clave, valor);
            tabla(nombre).add(fila);
        }
        fila.addProperty("fecha_actualizacion", ahora());
        return fila;
    }

    private static JsonObject exito(boolean success) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        return r;
    }

    private static String actualizada(JsonObject fila) {
        return texto(fila, "fecha_actualizacion");
    }

    private static String ahora() {
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formato.setTimeZone(TimeZone.getTimeZone("America/Bogota"));
        return formato.format(new Date());
    }

    private static String texto(JsonObject fila, String campo) {
        return fila.has(campo) && !fila.get(campo).isJsonNull() ? fila.get(campo).getAsString() : "";
    }

    private static int entero(JsonObject fila, String campo) {
        return entero(texto(fila, campo));
    }

    private static int entero(String valor) {
        try {
            return Integer.parseInt(valor.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Serves until stopped: args are the data file and the uploads folder.
     */
    public static void main(String[] args) throws IOException {
        File archivo = new File(args.length > 0 ? args[0] : "stubs/datos.json");
        File carpeta = new File(args.length > 1 ? args[1] : System.getProperty("java.io.tmpdir"), "nfc-uploads");
        new WebServicesNfcServer(PUERTO, archivo, carpeta).start();
        System.out.println("WebServices_NFC.php stand-in on http://127.0.0.1:" + PUERTO + "/<pais>/" + SCRIPT);
    }
}
