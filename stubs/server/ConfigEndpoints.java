/*
 * Part of the stand-in for the app's backend (see BackendServer): remote config and app version.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /api/v2/config/global: the data file's "config" section as a list of entries {key, value,
 * version}; a value that is an object or array goes as its JSON text. Each entry's version comes
 * from "configVersions" (default "1").
 * GET /api/v2/app/version: the data file's "version" section, with updateType computed from the
 * asking app's versionCode.
 */
class ConfigEndpoints {

    static void register(BackendServer server) {
        Store store = server.getStore();
        server.route("/api/v2/config/global", request -> BackendServer.ok(globalConfig(store)));
        server.route("/api/v2/app/version", request -> BackendServer.ok(version(store, request)));
    }

    private static Map<String, Object> globalConfig(Store store) {
        JsonObject config = store.section("config").getAsJsonObject();
        JsonElement versions = store.section("configVersions");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
            JsonElement value = entry.getValue();
            Map<String, String> item = new HashMap<>();
            item.put("key", entry.getKey());
            item.put("value", value.isJsonPrimitive() ? value.getAsString() : value.toString());
            JsonElement version = versions.isJsonObject() ? versions.getAsJsonObject().get(entry.getKey()) : null;
            item.put("version", version != null ? version.getAsString() : "1");
            list.add(item);
        }
        Map<String, Object> model = new HashMap<>();
        model.put("list", list);
        return model;
    }

    /**
     * updateType 0 when the app is up to date, 2 when it is below minVersionCode, else 1.
     */
    private static Map<String, Object> version(Store store, BackendServer.Request request) {
        JsonObject latest = store.section("version").getAsJsonObject();
        String asked = request.param("versionCode");
        int current = asked == null || asked.isEmpty() ? 0 : Integer.parseInt(asked);
        int versionCode = latest.get("versionCode").getAsInt();
        int updateType = current >= versionCode ? 0 : current < latest.get("minVersionCode").getAsInt() ? 2 : 1;
        Map<String, Object> answer = new HashMap<>();
        answer.put("versionCode", versionCode);
        answer.put("versionName", latest.get("versionName").getAsString());
        answer.put("updateType", updateType);
        answer.put("downloadUrl", latest.get("downloadUrl").getAsString());
        answer.put("description", latest.get("description").getAsString());
        return answer;
    }
}
