/*
 * Part of the stand-in for the app's backend (see BackendServer): the app's own ads and their
 * show and click reports.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * GET /api/v2/adv/list: the data file's "advs" section: the ad positions with their ads, and the
 * download page of download ads. Paths (adPic, adUrl, the download page) starting with "/" are
 * answered as URLs on this server.
 * POST /api/v2/statistic/adv?id=&action=: counts one show or click of an ad, kept in memory; the
 * answer holds the count so far.
 * The remote ad config (ad ids and show intervals of the ad SDK's scenes) and the splash picture
 * are entries of the "config" section: "config.ad.setting.android" and "app.config.starupPic".
 */
public class AdsEndpoints {

    private static final Map<BackendServer, AdsEndpoints> INSTANCES = new WeakHashMap<>();

    private final Store store;
    /** "id:action" -> count. */
    private final Map<String, Integer> reports = new HashMap<>();

    private AdsEndpoints(Store store) {
        this.store = store;
    }

    /** The state of the given server's endpoints, for tests. */
    public static AdsEndpoints of(BackendServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    static void register(BackendServer server) {
        AdsEndpoints endpoints = new AdsEndpoints(server.getStore());
        synchronized (INSTANCES) {
            INSTANCES.put(server, endpoints);
        }
        server.route("/api/v2/adv/list", endpoints::list);
        server.route("/api/v2/statistic/adv", endpoints::report);
    }

    /** How many reports of action ("show" or "click") the ad id has had. */
    public synchronized int reportCount(int id, String action) {
        return reports.getOrDefault(id + ":" + action, 0);
    }

    private Object list(BackendServer.Request request) {
        String base = "http://" + request.header("Host");
        JsonObject advs = store.section("advs").deepCopy().getAsJsonObject();
        absolute(advs, "downloadPageUrl", base);
        JsonArray positions = advs.getAsJsonArray("list");
        for (JsonElement position : positions) {
            JsonArray items = position.getAsJsonObject().getAsJsonArray("adItems");
            if (items == null) {
                continue;
            }
            for (JsonElement item : items) {
                absolute(item.getAsJsonObject(), "adPic", base);
                absolute(item.getAsJsonObject(), "adUrl", base);
            }
        }
        return BackendServer.ok(advs);
    }

    private static void absolute(JsonObject object, String field, String base) {
        JsonElement value = object.get(field);
        if (value != null && value.getAsString().startsWith("/")) {
            object.addProperty(field, base + value.getAsString());
        }
    }

    private synchronized Object report(BackendServer.Request request) {
        String id = request.param("id");
        String action = request.param("action");
        if (id == null || !("show".equals(action) || "click".equals(action))) {
            return BackendServer.error(400, "id and action (show or click) are needed");
        }
        String key = Integer.parseInt(id) + ":" + action;
        int count = reports.getOrDefault(key, 0) + 1;
        reports.put(key, count);
        Map<String, Object> answer = new HashMap<>();
        answer.put("id", Integer.parseInt(id));
        answer.put("action", action);
        answer.put("count", count);
        return BackendServer.ok(answer);
    }
}
