// Stand-in for the app's servers (the store, config and update, feedback, upload and download
// hosts), which cannot be reached from here. stubs/hosts points their names at this machine; this
// server answers each endpoint the app calls from the data in stubs/server-data.json, and keeps
// what it is sent (likes, downloads, feedback, uploads).
package com.netease.loftercam.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

    final JSONObject data;
    /** Feedback forms received, in order. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Uploaded objects by bucket/name. */
    public final Map<String, ByteArrayOutputStream> uploads = new LinkedHashMap<>();
    private final HttpServer http;

    public StubServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server-data.json").toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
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
            case "/update.apk":
            case "/companion.apk":
                return ("package " + path).getBytes(StandardCharsets.UTF_8);
            case "/service/token":
                return new JSONObject().put("status", 200).put("token", "token-" + form.get("bucket") + "-" + form.get("objectName"));
            case "/service/feedback":
                feedback.add(form);
                return new JSONObject().put("status", 200);
            default:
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
