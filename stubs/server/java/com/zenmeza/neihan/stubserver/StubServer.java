/*
 * Each request passes through handle, which trims slashes from the path and either streams a file
 * from the media folder or builds a Call, which parses the query, the base URL and the caller from
 * the bearer token. Handle then turns the path into a route key such as "POST posts/{id}/like",
 * where the second segment becomes the id unless it is through or top, and route passes the parsed
 * values to a matching Store method. A Store.HttpError becomes a JSON body with state and code,
 * and any other runtime error becomes a 500 whose body is the JSON null. Tokens are HMAC-SHA256
 * signed with a key drawn for each instance, so a token stops working once the server restarts.
 */
package com.zenmeza.neihan.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stand-in for the app's REST server, which can't be had: a small HTTP server (the JDK's
 * HttpServer and Gson) that answers every call of data.network.ApiService from its own in-memory
 * Store, seeded from stubs/server/data/posts.json, and serves the media in stubs/server/media
 * (paths relative to the project root). Media URLs are built from the Host the client used.
 * Requests carry "Authorization: Bearer &lt;jwt&gt;" (issued by POST auth/token, signed with a
 * key made at each start); without a valid one they act as one anonymous user.
 * By hand: main [port] (18080 by default, the port of the app's api_base_url). Tests: start(port), stop().
 */
public class StubServer {
    public static final int DEFAULT_PORT = 18080;
    private static final Path DATA = Paths.get("stubs/server/data/posts.json");
    private static final Path MEDIA = Paths.get("stubs/server/media");
    private static final String ANONYMOUS = "anonymous";

    private final Gson gson = new Gson();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final byte[] key = new byte[32];

    private StubServer(int port) throws IOException {
        store = new Store(DATA);
        new SecureRandom().nextBytes(key);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stub server on http://localhost:" + port + "/");
    }

    /** One request: its query, its body, and who sends it. */
    private class Call {
        final HttpExchange exchange;
        final Map<String, List<String>> query;
        final String base;
        final Store.User user;
        final String who;
        private String body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            query = parseForm(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "localhost:" + http.getAddress().getPort()) + "/";
            user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
            who = user == null ? ANONYMOUS : String.valueOf(user.id);
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        int intParam(String name, int fallback, int max) {
            String value = param(name);
            try {
                return value == null ? fallback : Math.max(1, Math.min(max, Integer.parseInt(value)));
            } catch (NumberFormatException e) {
                throw new Store.HttpError(400, "bad_" + name);
            }
        }

        Set<String> excluded() {
            List<String> values = query.get("exclude");
            return values == null ? new HashSet<>() : new HashSet<>(values);
        }

        String body() throws IOException {
            if (body == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            return body;
        }

        JsonObject json() throws IOException {
            JsonObject o;
            try {
                o = gson.fromJson(body(), JsonObject.class);
            } catch (JsonParseException e) {
                throw new Store.HttpError(400, "bad_body");
            }
            if (o == null) throw new Store.HttpError(400, "no_body");
            return o;
        }

        String jsonString(JsonObject o, String name) {
            JsonElement e = o == null ? null : o.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("media/")) {
                serveMedia(exchange, path.substring("media/".length()));
                return;
            }
            Call call = new Call(exchange);
            String route = exchange.getRequestMethod() + " " + path.replaceAll("^(posts|comments)/(?!through$|top$)[^/]+", "$1/{id}");
            String id = path.contains("/") ? path.split("/")[1] : null;
            send(exchange, 200, route(route, id, call));
        } catch (Store.HttpError e) {
            JsonObject error = new JsonObject();
            error.addProperty("state", e.getMessage());
            error.addProperty("code", e.code);
            send(exchange, e.code, error);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, null);
        } finally {
            exchange.close();
        }
    }

    private JsonElement route(String route, String id, Call c) throws IOException {
        switch (route) {
            case "GET posts":
                return store.posts(c.who, c.base, c.param("last_id"), c.intParam("count", 30, 100), c.excluded());
            case "GET posts/through":
                return store.through(c.who, c.base, c.intParam("page", 1, Integer.MAX_VALUE),
                        c.intParam("per_page", 10, 100), c.param("date"), c.excluded());
            case "GET posts/top":
                return store.top(c.who, c.base, c.intParam("count", 50, 100));
            case "GET posts/{id}":
                return store.detail(c.who, c.base, id, c.param("after"), c.intParam("count", 20, 100));
            case "POST posts/{id}/like":
                return store.like(c.who, id, true);
            case "POST posts/{id}/unlike":
                return store.like(c.who, id, false);
            case "POST posts/{id}/report": {
                List<String> reason = parseForm(c.body()).get("reason");
                return store.report(c.who, id, reason == null ? null : reason.get(0));
            }
            case "POST comments/{id}/like":
                return store.likeComment(c.who, id);
            case "POST comments": {
                JsonObject o = c.json();
                return store.comment(c.user, c.base, c.jsonString(o, "post_id"), c.jsonString(o, "comment_id"),
                        c.jsonString(o, "content"));
            }
            case "POST auth/token": {
                JsonObject auth = c.json().getAsJsonObject("auth");
                Store.User user = store.login(c.jsonString(auth, "facebook_id"));
                JsonObject o = store.updateProfile(user, c.base, null, null);
                o.addProperty("jwt", token(user.id));
                return o;
            }
            case "PUT me/profile": {
                JsonObject o = c.json();
                return store.updateProfile(c.user, c.base, c.jsonString(o, "name"), c.jsonString(o, "avatar_url"));
            }
            case "GET audit":
                return store.auditQueue(c.who, c.base);
            case "POST audit/like":
            case "POST audit/dislike":
            case "POST audit/boring":
                return store.vote(c.who, c.base, c.jsonString(c.json(), "id"), route.substring("POST audit/".length()));
            default:
                throw new Store.HttpError(404, "no_such_call");
        }
    }

    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        Path file = MEDIA.resolve(name).normalize();
        if (!file.startsWith(MEDIA) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "video/mp4";
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, List<String>> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, List<String>> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    // ---------------------------------------------------------------- JWT (HS256)

    private String token(long userId) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String claims = b64.encodeToString(("{\"sub\":\"" + userId + "\",\"iat\":" + Instant.now().getEpochSecond() + "}")
                .getBytes(StandardCharsets.UTF_8));
        return head + "." + claims + "." + b64.encodeToString(sign(head + "." + claims));
    }

    /** The user of a valid "Bearer" token, else null. */
    private Store.User userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String[] parts = authorization.substring("Bearer ".length()).trim().split("\\.");
        if (parts.length != 3) return null;
        try {
            byte[] signature = Base64.getUrlDecoder().decode(parts[2]);
            if (!MessageDigest.isEqual(signature, sign(parts[0] + "." + parts[1]))) return null;
            JsonObject claims = gson.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8),
                    JsonObject.class);
            return store.user(Long.parseLong(claims.get("sub").getAsString()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
