// Stand-in for the app's server (which can't be had here): a small working replacement, started by the tests and the README's start command.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    public static final String DATA_FILE = "stubs/server/data.json";

    /** The loaded data file; tests may change it before the app asks. */
    public JSONObject data;
    /** Each accepted upload: form fields (minus "image"), "imageSize", and "gps" once its track arrived. */
    public final List<JSONObject> uploads = Collections.synchronizedList(new ArrayList<>());
    /** loginId -> GCM registration id. */
    public final Map<String, String> gcm = Collections.synchronizedMap(new HashMap<>());
    /** How many registerGcm requests were accepted. */
    public int gcmRegistrations;

    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    /** Functional interface for a JSON endpoint: form fields in, reply out. */
    private interface JsonEndpoint {
        JSONObject handle(Map<String, String> form) throws Exception;
    }

    public static StubServer start(String baseUrl) throws Exception {
        StubServer s = new StubServer();
        s.data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        URI uri = URI.create(baseUrl);
        int port = uri.getPort() == -1 ? 80 : uri.getPort();
        String prefix = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        if (!prefix.endsWith("/")) prefix += "/";
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.json(prefix + "login", s::login);
        s.json(prefix + "settings", s::settings);
        s.json(prefix + "categories", s::categories);
        s.json(prefix + "upload", s::upload);
        s.json(prefix + "gpsData", s::gpsData);
        s.json(prefix + "locationInfo", s::locationInfo);
        s.json(prefix + "registerGcm", s::registerGcm);
        final String listPath = prefix + "list";
        s.server.createContext(listPath, ex -> s.guard(ex, listPath, () -> s.list(ex)));
        s.server.createContext("/", ex -> s.guard(ex, null, () -> send(ex, 404, "text/plain; charset=utf-8", "Not found")));
        s.pool = Executors.newCachedThreadPool();
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The live session id of that login (null if none). */
    public String sessionOf(String loginId) {
        return loginId == null ? null : sessions.get(loginId);
    }

    public static void main(String[] args) throws Exception {
        String base = args.length > 0 ? args[0] : "http://localhost:8089/";
        start(base);
        System.out.println("StubServer listening at " + base + " (data: " + DATA_FILE + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- plumbing

    private interface Body {
        void run() throws Exception;
    }

    private void json(String path, JsonEndpoint endpoint) {
        server.createContext(path, ex -> guard(ex, path, () ->
                send(ex, 200, "application/json; charset=utf-8", endpoint.handle(form(ex)).toString())));
    }

    /** Runs a handler; a path not exactly the context's gets 404, a crash gets 500. */
    private void guard(HttpExchange ex, String exactPath, Body body) throws IOException {
        try {
            if (exactPath != null && !exactPath.equals(ex.getRequestURI().getPath())) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
            } else {
                body.run();
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query string fields, then form body fields (the body wins). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), fields);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        return fields;
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> cookies(HttpExchange ex) {
        Map<String, String> jar = new HashMap<>();
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) jar.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return jar;
    }

    private static JSONObject reply(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private JSONObject user(String loginId) throws JSONException {
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.optString("loginId").equals(loginId)) return u;
        }
        return null;
    }

    /** loginId names a user and sessionId is that user's live session. */
    private boolean valid(String loginId, String sessionId) throws JSONException {
        return loginId != null && sessionId != null && user(loginId) != null
                && sessionId.equals(sessions.get(loginId));
    }

    private boolean valid(Map<String, String> f) throws JSONException {
        return valid(f.get("loginId"), f.get("sessionId"));
    }

    private JSONObject findUpload(String id) {
        synchronized (uploads) {
            for (JSONObject u : uploads) if (u.optString("id").equals(id)) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject login(Map<String, String> f) throws JSONException {
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.optString("email").equals(f.get("email")) && u.optString("password").equals(f.get("password"))) {
                String session = newId();
                sessions.put(u.getString("loginId"), session);
                return reply("success", "Welcome " + u.optString("name"))
                        .put("loginId", u.getString("loginId")).put("sessionId", session);
            }
        }
        return reply("failed", "Incorrect email or password");
    }

    private JSONObject settings(Map<String, String> f) throws JSONException {
        if (!valid(f)) return reply("failed", "Invalid session");
        JSONArray list = new JSONArray().put(data.getJSONObject("settings"));
        return new JSONObject().put("jsonObject1", new JSONObject().put("settings", list));
    }

    private JSONObject categories(Map<String, String> f) throws Exception {
        if (!valid(f)) return reply("failed", "Invalid session");
        JSONArray cats = data.getJSONArray("categories");
        JSONArray cities = data.getJSONArray("cities");
        JSONArray cityCats = data.getJSONArray("cityCats");
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(
                (cats.toString() + cities.toString() + cityCats.toString()).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return new JSONObject()
                .put("jsonObject1", new JSONObject().put("categories", cats))
                .put("jsonObject2", new JSONObject().put("cities", cities))
                .put("jsonObject3", new JSONObject().put("cityCats", cityCats))
                .put("jsonObject4", new JSONObject().put("hash",
                        new JSONArray().put(new JSONObject().put("name", hex.toString()))));
    }

    private JSONObject upload(Map<String, String> f) throws JSONException {
        String id = f.getOrDefault("id", "");
        String reason = null;
        byte[] image = null;
        if (!valid(f)) {
            reason = "Invalid session";
        } else {
            try {
                image = Base64.getMimeDecoder().decode(f.getOrDefault("image", ""));
            } catch (IllegalArgumentException e) {
                image = null;
            }
            if (image == null || image.length < 2 || (image[0] & 0xFF) != 0xFF || (image[1] & 0xFF) != 0xD8) {
                reason = "Invalid image";
            }
        }
        if (reason != null) {
            return reply("failed", reason).put("image", id).put("id", "0");
        }
        JSONObject kept = new JSONObject();
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!e.getKey().equals("image")) kept.put(e.getKey(), e.getValue());
        }
        kept.put("imageSize", image.length);
        int count;
        synchronized (uploads) {
            int at = -1;
            for (int i = 0; i < uploads.size(); i++) if (uploads.get(i).optString("id").equals(id)) at = i;
            if (at >= 0) uploads.set(at, kept); else uploads.add(kept);
            count = uploads.size();
        }
        return new JSONObject().put("status", "success").put("image", id)
                .put("id", Integer.toString(count)).put("message", "Image uploaded");
    }

    private JSONObject gpsData(Map<String, String> f) throws JSONException {
        JSONObject upload = findUpload(f.get("id"));
        if (upload == null) return reply("failed", "Unknown image");
        JSONObject gps = new JSONObject();
        for (Map.Entry<String, String> e : f.entrySet()) gps.put(e.getKey(), e.getValue());
        synchronized (uploads) {
            upload.put("gps", gps);
        }
        return reply("success", "Track saved");
    }

    private JSONObject locationInfo(Map<String, String> f) throws JSONException {
        if (!valid(f)) return reply("failed", "Invalid session");
        JSONArray cities = data.optJSONArray("cities");
        if (cities == null || cities.length() == 0) return reply("failed", "No cities known");
        double lat, lon;
        try {
            lat = Double.parseDouble(f.getOrDefault("lat", ""));
            lon = Double.parseDouble(f.getOrDefault("lon", ""));
        } catch (NumberFormatException e) {
            return reply("failed", "Invalid location");
        }
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            double dLat = Double.parseDouble(c.get("lat").toString()) - lat;
            double dLon = Double.parseDouble(c.get("lon").toString()) - lon;
            double d = dLat * dLat + dLon * dLon;
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return new JSONObject().put("status", "success")
                .put("cityId", best.getInt("id")).put("cityName", best.optString("name"));
    }

    private JSONObject registerGcm(Map<String, String> f) throws JSONException {
        if (!valid(f)) return reply("failed", "Invalid session");
        synchronized (this) {
            gcm.put(f.get("loginId"), f.getOrDefault("regId", ""));
            gcmRegistrations++;
        }
        return reply("success", "Registered");
    }

    // ---------------------------------------------------------------- web page

    private void list(HttpExchange ex) throws Exception {
        Map<String, String> f = form(ex);
        Map<String, String> jar = cookies(ex);
        String loginId = f.get("loginId") != null && !f.get("loginId").isEmpty() ? f.get("loginId") : jar.get("loginId");
        String sessionId = f.get("sessionId") != null && !f.get("sessionId").isEmpty() ? f.get("sessionId") : jar.get("sessionId");
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Uploads</title></head><body>\n");
        if (valid(loginId, sessionId)) {
            html.append("<h1>Uploads of ").append(esc(user(loginId).optString("name"))).append("</h1>\n");
            List<JSONObject> mine = new ArrayList<>();
            synchronized (uploads) {
                for (JSONObject u : uploads) if (loginId.equals(u.optString("loginId"))) mine.add(u);
            }
            if (mine.isEmpty()) {
                html.append("<p>No uploads yet</p>\n");
            } else {
                html.append("<ul>\n");
                for (JSONObject u : mine) {
                    html.append("<li>").append(esc(u.optString("id"))).append(" | ")
                            .append(esc(u.optString("category"))).append(" | ")
                            .append(esc(u.optString("description"))).append(" | ")
                            .append(esc(u.optString("capturedTimeStamp"))).append("</li>\n");
                }
                html.append("</ul>\n");
            }
        } else {
            html.append("<h1>Please log in</h1>\n");
        }
        html.append("</body></html>\n");
        ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + newId() + "; Path=/");
        send(ex, 200, "text/html; charset=utf-8", html.toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
