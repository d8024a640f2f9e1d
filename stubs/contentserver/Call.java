/*
 * Part of the stand-in for the app's content server (which can't be had): one request, with what
 * the app sent (query, body, device, session) and the replies in the app's envelope
 * {code, msg, data}, data encrypted as the app decrypts it.
 */
package contentserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Call {

    static final String SESSION_COOKIE = "GSESSION";

    final ContentServer server;
    final HttpExchange exchange;
    private final Map<String, String> query = new HashMap<>();
    private byte[] body;
    private State.Device device;

    Call(ContentServer server, HttpExchange exchange) {
        this.server = server;
        this.exchange = exchange;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(decode(name), decode(value));
            }
        }
    }

    String path() {
        return exchange.getRequestURI().getPath();
    }

    String method() {
        return exchange.getRequestMethod();
    }

    String query(String name) {
        return query.get(name);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    byte[] body() throws IOException {
        if (body == null) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            body = out.toByteArray();
        }
        return body;
    }

    JsonElement jsonBody() throws IOException {
        return new JsonParser().parse(new String(body(), StandardCharsets.UTF_8));
    }

    /**
     * The device: its id is the first field of X-User-Agent's first "(...)" group, encrypted with
     * the default key (RequestConfig.getXUserAgent).
     */
    State.Device device() {
        if (device == null) {
            String deviceId = "";
            String xUserAgent = header("X-User-Agent");
            if (xUserAgent != null) {
                int open = xUserAgent.indexOf('(');
                int end = xUserAgent.indexOf(';', open + 1);
                if (open >= 0 && end > open) {
                    String plain = Crypto.decrypt(xUserAgent.substring(open + 1, end), Crypto.DEFAULT_KEY);
                    if (plain != null) {
                        deviceId = plain;
                    }
                }
            }
            device = server.state.device(deviceId);
        }
        return device;
    }

    /** The app version and channel from User-Agent: "<pkg>/<ver> NetType/<type> (<deviceId>;<channel>)". */
    String clientVersion() {
        String userAgent = header("User-Agent");
        if (userAgent == null || userAgent.indexOf('/') < 0) {
            return "";
        }
        int space = userAgent.indexOf(' ');
        return userAgent.substring(userAgent.indexOf('/') + 1, space < 0 ? userAgent.length() : space);
    }

    String channel() {
        String userAgent = header("User-Agent");
        if (userAgent == null) {
            return "";
        }
        int semicolon = userAgent.lastIndexOf(';');
        int close = userAgent.lastIndexOf(')');
        return semicolon >= 0 && close > semicolon ? userAgent.substring(semicolon + 1, close) : "";
    }

    /**
     * The signed-in user of this request: from the session cookie, else from X-Authorization
     * (then a new session is set). With neither, answers 401 so that the app sends
     * X-Authorization, and returns null; with a refused X-Authorization answers code 1.
     */
    State.User user() throws IOException {
        State.User user = server.state.sessionUser(cookie(SESSION_COOKIE));
        if (user != null) {
            return user;
        }
        String authorization = header("X-Authorization");
        if (authorization == null) {
            send(401, "text/plain", "login required".getBytes(StandardCharsets.UTF_8));
            return null;
        }
        String json = Crypto.decrypt(authorization, device().key.getBytes(StandardCharsets.UTF_8));
        JsonElement parsed = json == null ? null : new JsonParser().parse(json);
        if (parsed != null && parsed.isJsonObject()) {
            JsonObject auth = parsed.getAsJsonObject();
            user = server.state.authorize(auth.get("type").getAsInt(),
                    auth.has("username") ? auth.get("username").getAsString() : null,
                    auth.has("password") ? auth.get("password").getAsString() : "");
        }
        if (user == null) {
            fail(1, "login expired");
            return null;
        }
        startSession(user);
        return user;
    }

    void startSession(State.User user) {
        exchange.getResponseHeaders().add("Set-Cookie",
                SESSION_COOKIE + "=" + server.state.newSession(user) + "; Path=/; HttpOnly");
    }

    /** Success, data encrypted with the device's session key. */
    void ok(JsonElement data) throws IOException {
        envelope(0, "", Crypto.encrypt(data.toString(), device().key.getBytes(StandardCharsets.UTF_8)));
    }

    /** Success, data encrypted with the default key (/extra/key.json, /extra/init.json). */
    void okDefaultKey(JsonElement data) throws IOException {
        envelope(0, "", Crypto.encrypt(data.toString(), Crypto.DEFAULT_KEY));
    }

    void fail(int code, String msg) throws IOException {
        envelope(code, msg, null);
    }

    void notFound() throws IOException {
        send(404, "text/plain", ("no such path " + path()).getBytes(StandardCharsets.UTF_8));
    }

    private void envelope(int code, String msg, String data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.addProperty("data", data);
        send(200, "application/json; charset=UTF-8", new GsonBuilder().disableHtmlEscaping().create().toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    void send(int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                String trimmed = part.trim();
                if (trimmed.startsWith(name + "=")) {
                    return trimmed.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
