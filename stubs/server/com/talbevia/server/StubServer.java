// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public final class StubServer {
    /** Every domain module; add one line per new module. */
    static final List<Supplier<Api>> MODULES = Arrays.<Supplier<Api>>asList(
            ConfigApi::new,
            LoginApi::new,
            UserApi::new,
            LiveApi::new,
            ChatApi::new,
            WishApi::new,
            RoomApi::new,
            GiftApi::new,
            HomeApi::new,
            RankApi::new,
            LinkMicApi::new,
            TaskApi::new,
            FanGroupApi::new,
            MaotaiApi::new,
            MomentApi::new
    );

    /** Reserved param holding the request's Host header. */
    public static final String HOST_PARAM = "_host";

    public interface Handler {
        Object handle(Map<String, String> params) throws ApiError;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final State state = new State();
    /** Run by stop(): what modules started beside the HTTP server. */
    public final List<Runnable> onStop = new java.util.ArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        for (Supplier<Api> m : MODULES) m.get().register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        onStop.forEach(Runnable::run);
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized void route(String method, String path, Handler h) {
        routes.put(key(method, path), h);
    }

    private static String key(String method, String path) {
        while (path.startsWith("/")) path = path.substring(1);
        return method.toUpperCase() + " " + path;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject env = new JsonObject();
        try {
            Handler h;
            synchronized (this) {
                h = routes.get(key(ex.getRequestMethod(), ex.getRequestURI().getRawPath()));
            }
            if (h == null) {
                status = 404;
                env = envelope(404, "not found: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), null);
            } else {
                Map<String, String> params = params(ex);
                synchronized (state) {
                    Object r = h.handle(params);
                    env = r instanceof Reply ? ((Reply) r).env : envelope(0, "success", GSON.toJsonTree(r));
                }
            }
        } catch (ApiError e) {
            env = envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            env = envelope(500, e.getMessage() != null ? e.getMessage() : e.toString(), null);
        }
        byte[] out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A handler's whole answer: its own message, and fields beside data (e.g. a list's frequence). */
    public static final class Reply {
        final JsonObject env;

        public Reply(String message, Object data, Object... extra) {
            env = json(extra);
            env.addProperty("code", 0);
            env.addProperty("message", message);
            env.add("data", GSON.toJsonTree(data));
        }
    }

    private static JsonObject envelope(int code, String message, com.google.gson.JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? com.google.gson.JsonNull.INSTANCE : data);
        return o;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = readAll(ex.getRequestBody());
            if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) parse(body, p);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        p.put(HOST_PARAM, host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        return p;
    }

    private static void parse(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Small helpers for modules. */
    public static String str(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    public static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }
}
