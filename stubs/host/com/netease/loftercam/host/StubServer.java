// Stand-in for the app's servers (the store, config and update, feedback, upload and download
// hosts), which cannot be reached from here. stubs/hosts points their names at this machine; this
// server answers each endpoint the app calls from the data in stubs/server-data.json, and keeps
// what it is sent (likes, downloads, feedback, uploads).
package com.netease.loftercam.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves one handler on both a plain HTTP and an HTTPS listener bound to 127.0.0.1. handle merges
 * the URL-encoded body and query into one form map, where the query wins on a duplicate key, and
 * passes it to route. It then turns a null answer into a 404, a byte array into a 200
 * octet-stream, any other object into a 200 JSON reply, and any exception into a 500 carrying the
 * exception's text. route is synchronized, so the like and download counts it adds into the loaded
 * teams, and the feedback and uploads it records, change one request at a time. A PUT to the
 * nos-upload.example host is stored only when its x-nos-token header equals the token
 * /service/token gives for that bucket and object. Each chunk's offset must also equal the bytes
 * already kept, so chunks append strictly in order.
 */
public class StubServer {

    final JSONObject data;
    /** Feedback forms received, in order. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Uploaded objects by bucket/name. */
    public final Map<String, ByteArrayOutputStream> uploads = new LinkedHashMap<>();
    private final HttpServer http;
    private final HttpsServer https;

    /** Plain HTTP on one port and HTTPS, with the certificate of -Dstub.keystore, on the other. */
    public StubServer(int httpPort, int httpsPort) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server-data.json").toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        // The JVM's own TLS: under Robolectric the default provider is the Android one.
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
    }

    public StubServer start() {
        http.start();
        https.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                form.putAll(parseForm(query));
            }
            Object reply = route(exchange.getRequestHeaders().getFirst("Host"), path, form, body, exchange);
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) reply);
            } else {
                send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer for one request: a JSON object, bytes, or null for no such endpoint. */
    synchronized Object route(String host, String path, Map<String, String> form, byte[] body, HttpExchange exchange)
            throws Exception {
        switch (path) {
            case "/Server/getFilterTeamMaxVersion":
                return ok("result", new JSONObject().put("maxversion", String.valueOf(data.getInt("filterStoreVersion"))));
            case "/Server/config":
                return ok("response", new JSONObject().put("loftcamVersion", data.getString("latestVersion"))
                        .put("loftcamUpdateTitle", data.getString("updateTitle"))
                        .put("loftcamUpdateDesc", data.getString("updateDesc")));
            case "/Server/checkUpdate":
                return ok("response", new JSONObject().put("loftcamVersion", data.getString("latestVersion"))
                        .put("loftcamUpdateUrl", data.getString("updateUrl"))
                        .put("loftcamUpdateDesc", data.getString("updateDesc")));
            case "/Server/ad":
                return new JSONObject().put("status", "200").put("result", new JSONArray().put(data.getJSONObject("ad")));
            case "/Server/FilterTeams":
                return ok("result", teams(Integer.parseInt(form.get("offset")), Integer.parseInt(form.get("page_size"))));
            case "/Server/FilterTeamDetail":
                return ok("result", detail(team(form.get("aft_id"))));
            case "/Server/AddHot": {
                JSONObject team = team(form.get("aft_id"));
                team.put("like", team.getInt("like") + Integer.parseInt(form.get("add_hot")));
                return ok("result", team.getInt("like"));
            }
            case "/Server/FilterTeamDownOver": {
                JSONObject team = team(form.get("aft_id"));
                team.put("download", team.getInt("download") + 1);
                return ok("result", team.getInt("download"));
            }
            case "/update.apk":
            case "/companion.apk":
                return ("package " + path).getBytes(StandardCharsets.UTF_8);
            case "/service/token":
                return new JSONObject().put("status", 200).put("token", "token-" + form.get("bucket") + "-" + form.get("objectName"));
            case "/service/feedback":
                feedback.add(form);
                return new JSONObject().put("status", 200);
            default:
                if (path.startsWith("/lut/") || path.startsWith("/img/")) {
                    // Lookup images, and the pictures of the store (any image will do), from the
                    // app's own lookup tables.
                    String name = path.startsWith("/lut/") ? path.substring(5) : "fade.jpg";
                    return Files.readAllBytes(new File("src/main/assets/res", new File(name).getName()).toPath());
                }
                if (exchange.getRequestMethod().equals("PUT") && "nos-upload.example".equals(hostName(host))) {
                    return upload(path, form, body, exchange);
                }
                return null;
        }
    }

    /** A chunk of an upload: appended at its offset when the token names this object. */
    private Object upload(String path, Map<String, String> form, byte[] body, HttpExchange exchange) throws Exception {
        String[] parts = path.substring(1).split("/", 2);
        String expected = "token-" + URLDecoder.decode(parts[0], "UTF-8") + "-" + URLDecoder.decode(parts[1], "UTF-8");
        if (!expected.equals(exchange.getRequestHeaders().getFirst("x-nos-token"))) {
            return null;
        }
        String key = URLDecoder.decode(parts[0], "UTF-8") + "/" + URLDecoder.decode(parts[1], "UTF-8");
        ByteArrayOutputStream object = uploads.computeIfAbsent(key, k -> new ByteArrayOutputStream());
        if (Long.parseLong(form.get("offset")) != object.size()) {
            return null;
        }
        object.write(body);
        return new JSONObject().put("offset", object.size());
    }

    private static String hostName(String host) {
        return host == null ? "" : host.split(":")[0];
    }

    public JSONObject team(String id) throws Exception {
        JSONArray teams = data.getJSONArray("teams");
        for (int i = 0; i < teams.length(); i++) {
            if (String.valueOf(teams.getJSONObject(i).getInt("aft_id")).equals(id)) {
                return teams.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no team " + id);
    }

    /** A page of the team list, as FilterTeams gives it. */
    JSONArray teams(int offset, int size) throws Exception {
        JSONArray all = data.getJSONArray("teams");
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(all.length(), offset + size); i++) {
            JSONObject team = all.getJSONObject(i);
            int id = team.getInt("aft_id");
            page.put(new JSONObject().put("aft_id", id).put("aft_up_date", team.getLong("aft_up_date"))
                    .put("aft_name", team.getString("aft_name")).put("aft_simple_instruction", team.getString("aft_simple_instruction"))
                    .put("au_msg", team.getString("au_msg")).put("aft_show_pic", "http://cdn.photoapp.example/img/cover" + id + ".jpg")
                    .put("aft_sort", team.getInt("aft_sort")).put("au_head_small", "http://cdn.photoapp.example/img/head" + id + ".jpg")
                    .put("aft_version", team.getInt("aft_version")));
        }
        return page;
    }

    JSONObject detail(JSONObject team) throws Exception {
        int id = team.getInt("aft_id");
        JSONArray filters = new JSONArray();
        JSONArray kept = team.getJSONArray("filters");
        for (int i = 0; i < kept.length(); i++) {
            JSONObject filter = kept.getJSONObject(i);
            filters.put(new JSONObject().put("fi_id", filter.getInt("fi_id")).put("fi_name", filter.getString("fi_name"))
                    .put("fi_color", filter.getString("fi_color"))
                    .put("fi_url", "http://cdn.photoapp.example/lut/" + filter.getString("lut"))
                    .put("fi_sample", "http://cdn.photoapp.example/img/sample" + filter.getInt("fi_id") + ".jpg"));
        }
        return new JSONObject().put("aft_name", team.getString("aft_name"))
                .put("aft_instruction", team.getString("aft_simple_instruction")).put("au_name", team.getString("au_name"))
                .put("aft_like", team.getInt("like")).put("aft_download", team.getInt("download")).put("aft_hot", team.getInt("hot"))
                .put("au_head", "http://cdn.photoapp.example/img/head" + id + ".jpg").put("au_weibo", team.getString("au_weibo"))
                .put("au_weixin", team.getString("au_weixin")).put("au_link", team.getString("au_link")).put("filters", filters);
    }

    static JSONObject ok(String key, Object value) throws Exception {
        return new JSONObject().put("code", 200).put(key, value);
    }

    static Map<String, String> parseForm(String text) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
