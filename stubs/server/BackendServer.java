/*
 * Stands in for the app's own backend (the servers behind DataApi, UserApiService, BaseApiService
 * and the other Retrofit services), which is not reachable here. A small HTTP server on localhost
 * (the JDK's com.sun.net.httpserver): it answers from its data file (stubs/server/data/backend.json)
 * and keeps what the app writes in memory.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server's frame: start, stop, routing and the answer envelope {"code","msg","data"} that the
 * app reads as BaseResult. An endpoint is one {@link #route} call with a handler that computes the
 * answer from the {@link Request} and the {@link Store}; each area registers its own in
 * {@link #registerEndpoints()}.
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 18080;
    public static final Path DEFAULT_DATA = Paths.get("stubs", "server", "data", "backend.json");

    /** Computes the answer to one request: a value for {@link #ok}, or {@link #error}. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Store store;
    private final List<Runnable> stopHooks = new CopyOnWriteArrayList<>();

    private BackendServer(int port, Path dataFile) throws IOException {
        store = new Store(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        registerEndpoints();
    }

    private void registerEndpoints() throws IOException {
        ConfigEndpoints.register(this);
        UserEndpoints.register(this);
        FeedEndpoints.register(this);
        AdsEndpoints.register(this);
        TaskEndpoints.register(this);
        DownloadEndpoints.register(this);
        WebEndpoints.register(this);
        PlayerEndpoints.register(this);
        CommentEndpoints.register(this);
        LiveEndpoints.register(this);
        PersonalEndpoints.register(this);
    }

    /**
     * Starts on port (0: a free one) with the default data file.
     */
    public static BackendServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    public static BackendServer start(int port, Path dataFile) throws IOException {
        BackendServer server = new BackendServer(port, dataFile);
        server.http.start();
        log("listening on " + server.getBaseUrl());
        return server;
    }

    public void stop() {
        for (Runnable hook : stopHooks) {
            hook.run();
        }
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the app's api_host setting, e.g. "http://127.0.0.1:18080". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Store getStore() {
        return store;
    }

    /** Runs hook when the server stops (an area's own listener, for example). */
    public void onStop(Runnable hook) {
        stopHooks.add(hook);
    }

    /** Answers requests to path (any method) with handler. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The success envelope around data. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 200);
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }

    /**
     * The success envelope of a protected call (path under /security/): data goes as Base64 of its
     * JSON text, the encoding of the app's ResponseDecodeManager.
     */
    public static Map<String, Object> okEncoded(Object data) {
        String json = GSON.toJson(data);
        return ok(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    public static Map<String, Object> error(int code, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    static void log(String line) {
        System.out.println("[server] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.path);
            if (handler == null) {
                status = 404;
                body = GSON.toJson(error(404, "no such endpoint: " + request.path));
            } else {
                body = GSON.toJson(handler.handle(request));
            }
        } catch (Exception e) {
            status = 500;
            body = GSON.toJson(error(500, String.valueOf(e.getMessage())));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * One request: path, query parameters (an encoded "query" parameter is opened into its pairs),
     * headers and body.
     */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final String body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parsePairs(exchange.getRequestURI().getRawQuery());
            String query = params.remove("query");
            if (query != null) {
                parsePairs(new String(Base64.getDecoder().decode(query), StandardCharsets.UTF_8));
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                body = out.toString(StandardCharsets.UTF_8.name());
            }
        }

        private void parsePairs(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object (empty when there is none). */
        public JsonObject json() {
            if (body == null || body.trim().isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        /** A string field of the JSON body, or null. */
        public String field(String name) {
            JsonElement value = json().get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    /**
     * java server.BackendServer [port] [data file]: runs until stopped.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        start(port, data);
    }
}
