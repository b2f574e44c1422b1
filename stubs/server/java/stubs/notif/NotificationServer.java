// Stands in for the push library's notification server (the routes of closer.com.notiflib.ws.API).
package stubs.notif;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes (by last path segment, so any base path works):
 * POST RegisterDevice {AppID, IsTablet, DeviceToken, UDID, AppUserID}      -> "1"
 * POST SendCountOfAppStarts {LastDate, NumOpens, AppID, UDID}              -> "1" (NumOpens added to LastDate's day)
 * POST SendNotificationClick {FK_Notification, AppID, UDID}               -> "1"
 * POST UpdateLocation {AppID, UDID, Latitude, Longitude}                  -> "1"
 * POST SendQuizResults (any text)                                         -> "1"
 * GET  GetInAppMessages?AppID=&UDID=&AppUserID=                           -> {"Link": ...} or {}
 * POST SetInAppMessage {AppID, User, Link} (admin; User is an AppUserID or a UDID) -> "1"
 * "1" is the JSON string, quotes included, as the client compares it.
 */
public class NotificationServer {
    private static final String OK = "\"1\"";

    private final HttpServer server;
    private final List<Map<String, String>> registrations = new ArrayList<>();
    // app ID -> UDID -> last registration
    private final Map<String, Map<String, Map<String, String>>> devices = new HashMap<>();
    // app ID + "/" + UDID + "/" + day (yyyy-MM-dd) -> app starts
    private final Map<String, Integer> appStarts = new LinkedHashMap<>();
    private final List<Map<String, String>> clicks = new ArrayList<>();
    private final List<Map<String, String>> locations = new ArrayList<>();
    private final List<String> quizResults = new ArrayList<>();
    // app ID + "/" + user -> link
    private final Map<String, String> inAppMessages = new HashMap<>();

    private NotificationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static NotificationServer start(int port) {
        try {
            NotificationServer s = new NotificationServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        NotificationServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("notification server on http://127.0.0.1:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String route = path.substring(path.lastIndexOf('/') + 1);
        String method = ex.getRequestMethod();
        String body = read(ex.getRequestBody());
        synchronized (this) {
            if (method.equals("GET") && route.equals("GetInAppMessages")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String link = inAppMessages.get(q.get("AppID") + "/" + q.get("AppUserID"));
                if (link == null) link = inAppMessages.get(q.get("AppID") + "/" + q.get("UDID"));
                JsonObject answer = new JsonObject();
                if (link != null) answer.addProperty("Link", link);
                send(ex, 200, answer.toString());
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "");
                return;
            }
            switch (route) {
                case "RegisterDevice": {
                    Map<String, String> b = fields(body);
                    registrations.add(b);
                    devices.computeIfAbsent(b.get("AppID"), k -> new HashMap<>()).put(b.get("UDID"), b);
                    break;
                }
                case "SendCountOfAppStarts": {
                    Map<String, String> b = fields(body);
                    String date = b.get("LastDate");
                    String day = date == null ? null : date.substring(0, Math.min(10, date.length()));
                    appStarts.merge(b.get("AppID") + "/" + b.get("UDID") + "/" + day, Integer.parseInt(b.get("NumOpens")), Integer::sum);
                    break;
                }
                case "SendNotificationClick":
                    clicks.add(fields(body));
                    break;
                case "UpdateLocation":
                    locations.add(fields(body));
                    break;
                case "SendQuizResults":
                    quizResults.add(body);
                    break;
                case "SetInAppMessage": {
                    Map<String, String> b = fields(body);
                    setInAppMessage(b.get("AppID"), b.get("User"), b.get("Link"));
                    break;
                }
                default:
                    send(ex, 404, "");
                    return;
            }
        }
        send(ex, 200, OK);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // top-level JSON members as text; JSON nulls are left out
    private static Map<String, String> fields(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            if (!e.getValue().isJsonNull()) {
                map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return map;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    // user: the AppUserID or, for a device without user, its UDID
    public synchronized void setInAppMessage(String appId, String user, String link) {
        inAppMessages.put(appId + "/" + user, link);
    }

    public synchronized List<Map<String, String>> getRegistrations() {
        return new ArrayList<>(registrations);
    }

    // last registration of the device, or null
    public synchronized Map<String, String> getDevice(String appId, String udid) {
        return devices.getOrDefault(appId, Collections.emptyMap()).get(udid);
    }

    // key: app ID + "/" + UDID + "/" + yyyy-MM-dd
    public synchronized Map<String, Integer> getAppStarts() {
        return new LinkedHashMap<>(appStarts);
    }

    public synchronized List<Map<String, String>> getClicks() {
        return new ArrayList<>(clicks);
    }

    public synchronized List<Map<String, String>> getLocations() {
        return new ArrayList<>(locations);
    }

    public synchronized List<String> getQuizResults() {
        return new ArrayList<>(quizResults);
    }
}
