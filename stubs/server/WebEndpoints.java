/*
 * Part of the stand-in for the app's backend (see BackendServer): the few plain web pages the
 * in-app browser opens, on a page server of their own, and the config entries that name them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A page server beside the API, on its own localhost port ({@link #getBaseUrl()}), answering
 * text/html from the data file's "web" section:
 * <ul>
 * <li>each page of "web.pages" at its path: its title and text, and for a page with "video" a
 * video element playing the download server's movie.mp4 and a link to its m3u8 playlist;</li>
 * <li>/web/search?q=WORDS: the pages whose title or text holds the words, as links;</li>
 * <li>an unknown path: 404.</li>
 * </ul>
 * At start it puts into the config the entries that point the app here, unless the data file
 * has them: "config.web.home" (the pages as sites: the home page type 0, the others type 1) and
 * "config.btweb.setting.v2" (the search page as the search site).
 */
public class WebEndpoints {

    public static final String SEARCH = "/web/search";
    private static final Map<BackendServer, WebEndpoints> INSTANCES = new WeakHashMap<>();

    private final HttpServer http;
    private final JsonArray pages;
    private final String filesBase;

    private WebEndpoints(JsonObject web, String filesBase) throws IOException {
        this.pages = web.getAsJsonArray("pages");
        this.filesBase = filesBase;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    static void register(BackendServer server) throws IOException {
        JsonElement section = server.getStore().section("web");
        if (!section.isJsonObject()) {
            return;
        }
        DownloadEndpoints files = DownloadEndpoints.of(server);
        WebEndpoints endpoints = new WebEndpoints(section.getAsJsonObject(), files == null ? "" : files.getBaseUrl());
        synchronized (INSTANCES) {
            INSTANCES.put(server, endpoints);
        }
        server.onStop(() -> endpoints.http.stop(0));
        endpoints.addConfig(server.getStore().section("config").getAsJsonObject(), section.getAsJsonObject());
        BackendServer.log("web pages on " + endpoints.getBaseUrl());
    }

    /** The page server of the given server. */
    public static WebEndpoints of(BackendServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    /** The pages' base, e.g. "http://127.0.0.1:40125"; a page's url is the base plus its path. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void addConfig(JsonObject config, JsonObject web) {
        if (!config.has("config.web.home")) {
            JsonArray sites = new JsonArray();
            for (JsonElement element : pages) {
                JsonObject page = element.getAsJsonObject();
                JsonObject site = new JsonObject();
                site.addProperty("name", page.get("title").getAsString());
                site.addProperty("url", getBaseUrl() + page.get("path").getAsString());
                site.addProperty("icon", "");
                site.addProperty("type", page.has("type") ? page.get("type").getAsInt() : 1);
                sites.add(site);
            }
            config.add("config.web.home", sites);
        }
        if (!config.has("config.btweb.setting.v2") && web.has("searchTitle")) {
            JsonObject engine = new JsonObject();
            engine.addProperty("webTitle", web.get("searchTitle").getAsString());
            engine.addProperty("webUrl", getBaseUrl() + SEARCH + "?q={key}");
            engine.addProperty("keyEncode", true);
            engine.addProperty("enable", true);
            JsonArray engines = new JsonArray();
            engines.add(engine);
            JsonObject setting = new JsonObject();
            setting.add("btSearch", engines);
            setting.add("superRegex", new JsonArray());
            config.add("config.btweb.setting.v2", setting);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String html = null;
        if (SEARCH.equals(path)) {
            html = searchPage(query(exchange.getRequestURI().getRawQuery(), "q"));
        } else {
            for (JsonElement element : pages) {
                JsonObject page = element.getAsJsonObject();
                if (page.get("path").getAsString().equals(path)) {
                    html = page(page);
                }
            }
        }
        int status = html == null ? 404 : 200;
        byte[] bytes = (html == null ? document("404", "<p>no such page: " + escape(path) + "</p>") : html)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The HTML of one page of the data. */
    String page(JsonObject page) {
        StringBuilder body = new StringBuilder("<h1>").append(escape(page.get("title").getAsString())).append("</h1>")
                .append("<p>").append(escape(page.get("text").getAsString())).append("</p>");
        if (page.has("video")) {
            body.append("<video controls src=\"").append(filesBase).append(DownloadEndpoints.MOVIE).append("\"></video>")
                    .append("<p><a href=\"").append(filesBase).append(DownloadEndpoints.PLAYLIST).append("\">")
                    .append(escape(page.get("video").getAsString())).append("</a></p>");
        }
        for (JsonElement element : pages) {
            JsonObject other = element.getAsJsonObject();
            if (other != page) {
                body.append("<p><a href=\"").append(other.get("path").getAsString()).append("\">")
                        .append(escape(other.get("title").getAsString())).append("</a></p>");
            }
        }
        return document(page.get("title").getAsString(), body.toString());
    }

    /** The search result page: the pages whose title or text holds words (ignoring case). */
    String searchPage(String words) {
        String wanted = words == null ? "" : words.trim().toLowerCase(Locale.ROOT);
        StringBuilder body = new StringBuilder("<h1>").append(escape(wanted)).append("</h1><ul>");
        int found = 0;
        for (JsonElement element : pages) {
            JsonObject page = element.getAsJsonObject();
            String title = page.get("title").getAsString();
            String text = (title + " " + page.get("text").getAsString()).toLowerCase(Locale.ROOT);
            if (!wanted.isEmpty() && text.contains(wanted)) {
                body.append("<li><a href=\"").append(page.get("path").getAsString()).append("\">")
                        .append(escape(title)).append("</a></li>");
                found++;
            }
        }
        body.append("</ul><p>").append(found).append(" results</p>");
        return document(wanted, body.toString());
    }

    private static String document(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String query(String raw, String name) throws IOException {
        if (raw == null) {
            return null;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
