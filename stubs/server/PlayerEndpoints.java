/*
 * Part of the stand-in for the app's backend (see BackendServer): the movie detail with its play
 * sources and episodes, the play address of an episode, the play counts and the watch history.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Computed from the data file's "dramas" section.
 * <ul>
 * <li>GET /api/v3/drama/getDetail?id=N: the drama with its "videos": every episode on each of the
 * two play sources (line1 "线路一", line2 "线路二"); a movie (type 1) has one episode, another drama
 * as many as its remark tells ("全36集", "更新至17集"). An episode's path is
 * "vod:{id}/{source}/{episode}"; the same episodes stand in its "downloads", those offered for
 * download. For a signed-in user with the drama in the favourites it holds
 * "userFavorite": [{"id": favourite id}]. An unknown id answers 404 "影片不存在".</li>
 * <li>GET /api/ex/v3/security/videoUsableUrl?vodPlayFrom=S&amp;playUrl=P (data encoded): the play
 * address of the episode at path P on source S: the server's small video file
 * ({@link DownloadEndpoints#MOVIE}) with the path as its "v" parameter. A path of no known episode,
 * or of another source, answers 404.</li>
 * <li>GET /api/v3/drama/getShortVideo?page=P&amp;pagesize=S (default 20; orderBy=vod_id sorts by
 * id, else the data file's order): the short videos, one a drama, each a drama with one video, its
 * clip: the small video file with "short:{id}" as its "v" parameter. Answer {"list":[...]}.</li>
 * <li>GET /api/ex/v3/security/drama/recommend?id=N&amp;page=P&amp;pagesize=S (data encoded): the
 * dramas related to drama N, those of its type but itself, in the data file's order. Answer
 * {"list":[...]}; an unknown id answers 404 "影片不存在".</li>
 * <li>POST /api/v3/drama/statistics?type=T&amp;id=N: counts a view (type 0) of drama N.</li>
 * <li>POST /api/v3/history/sync (JSON body, one record of "username"), GET /api/v3/history/list
 * ?username=U and GET /api/v3/history/delete?username=U&amp;videoDramaIds=1,2: a user's watch
 * history, one record per drama (the newest sync replaces the older), newest first.</li>
 * </ul>
 */
public class PlayerEndpoints {

    /** The play sources every drama has: code and name. */
    static final String[][] SOURCES = {{"line1", "线路一"}, {"line2", "线路二"}};

    private final Store store;
    /** The server whose file server holds the video every play address points at. */
    private final BackendServer server;
    private final Map<Integer, Integer> views = new ConcurrentHashMap<>();
    /** username -> (drama id -> record), the newest last. */
    private final Map<String, LinkedHashMap<Integer, JsonObject>> histories = new HashMap<>();

    private PlayerEndpoints(BackendServer server) {
        this.store = server.getStore();
        this.server = server;
    }

    static void register(BackendServer server) {
        PlayerEndpoints player = new PlayerEndpoints(server);
        server.route("/api/v3/drama/getDetail", request -> {
            JsonObject drama = player.detail(intParam(request, "id"));
            Store.User user = server.getStore().userOf(request);
            Object favoriteId = drama == null || user == null ? null
                    : PersonalEndpoints.favoriteIdOf(server, user, intParam(request, "id"));
            if (favoriteId != null) {
                JsonObject favorite = new JsonObject();
                favorite.addProperty("id", (Number) favoriteId);
                JsonArray userFavorite = new JsonArray();
                userFavorite.add(favorite);
                drama.add("userFavorite", userFavorite);
            }
            return drama == null ? BackendServer.error(404, "影片不存在") : BackendServer.ok(drama);
        });
        server.route("/api/ex/v3/security/videoUsableUrl", request -> {
            Map<String, Object> address = player.playAddress(request);
            return address == null ? BackendServer.error(404, "播放地址无效") : BackendServer.okEncoded(address);
        });
        server.route("/api/ex/v3/security/drama/recommend", request -> {
            Map<String, Object> related = player.recommend(request);
            return related == null ? BackendServer.error(404, "影片不存在") : BackendServer.okEncoded(related);
        });
        server.route("/api/v3/drama/getShortVideo", request -> BackendServer.ok(player.shortVideos(request)));
        server.route("/api/v3/drama/statistics", request -> {
            int id = intParam(request, "id");
            if (intParam(request, "type") == 0) {
                player.views.merge(id, 1, Integer::sum);
            }
            return BackendServer.ok("");
        });
        server.route("/api/v3/history/sync", request -> BackendServer.ok(player.sync(request.json())));
        server.route("/api/v3/history/list", request -> BackendServer.ok(player.history(request.param("username"))));
        server.route("/api/v3/history/delete", request -> BackendServer.ok(player.delete(request.param("username"), request.param("videoDramaIds"))));
    }

    private static int intParam(BackendServer.Request request, String name) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? -1 : Integer.parseInt(value);
    }

    private JsonObject drama(int id) {
        for (JsonElement element : store.section("dramas").getAsJsonArray()) {
            JsonObject drama = element.getAsJsonObject();
            if (drama.get("id").getAsInt() == id) {
                return drama;
            }
        }
        return null;
    }

    /** Episodes of the drama: 1 for a movie, else the number its remark holds (at least 1). */
    static int episodeCount(JsonObject drama) {
        if (drama.get("type").getAsInt() == 1) {
            return 1;
        }
        String digits = drama.has("remark") ? drama.get("remark").getAsString().replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 1 : Math.max(1, Integer.parseInt(digits));
    }

    static String path(int dramaId, String source, int episode) {
        return "vod:" + dramaId + "/" + source + "/" + episode;
    }

    private JsonObject detail(int id) {
        JsonObject drama = drama(id);
        if (drama == null) {
            return null;
        }
        JsonObject detail = drama.deepCopy();
        int episodes = episodeCount(drama);
        JsonArray videos = new JsonArray();
        for (String[] source : SOURCES) {
            for (int episode = 1; episode <= episodes; episode++) {
                JsonObject video = new JsonObject();
                video.addProperty("dramaId", id);
                video.addProperty("title", episodes == 1 ? "正片" : "第" + episode + "集");
                video.addProperty("titleOld", episodes == 1 ? "正片" : "第" + episode + "集");
                video.addProperty("episode", episode);
                video.addProperty("season", 1);
                video.addProperty("path", path(id, source[0], episode));
                video.addProperty("source", source[0]);
                video.addProperty("sourceCn", source[1]);
                videos.add(video);
            }
        }
        detail.add("videos", videos);
        detail.add("downloads", videos.deepCopy());
        return detail;
    }

    private Map<String, Object> recommend(BackendServer.Request request) {
        JsonObject drama = drama(intParam(request, "id"));
        if (drama == null) {
            return null;
        }
        List<JsonObject> related = new ArrayList<>();
        for (JsonElement element : store.section("dramas").getAsJsonArray()) {
            JsonObject other = element.getAsJsonObject();
            if (other.get("type").getAsInt() == drama.get("type").getAsInt() && other.get("id").getAsInt() != drama.get("id").getAsInt()) {
                related.add(other);
            }
        }
        int page = Math.max(1, intParam(request, "page"));
        int size = intParam(request, "pagesize");
        size = size > 0 ? size : 10;
        Map<String, Object> answer = new HashMap<>();
        answer.put("list", related.subList(Math.min(related.size(), (page - 1) * size), Math.min(related.size(), page * size)));
        return answer;
    }

    private Map<String, Object> shortVideos(BackendServer.Request request) {
        List<JsonObject> dramas = new ArrayList<>();
        for (JsonElement element : store.section("dramas").getAsJsonArray()) {
            dramas.add(element.getAsJsonObject());
        }
        if ("vod_id".equals(request.param("orderBy"))) {
            dramas.sort((a, b) -> Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
        }
        int page = Math.max(1, intParam(request, "page"));
        int size = intParam(request, "pagesize");
        size = size > 0 ? size : 20;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(dramas.size(), page * size); i++) {
            JsonObject drama = dramas.get(i).deepCopy();
            JsonObject clip = new JsonObject();
            int id = drama.get("id").getAsInt();
            clip.addProperty("dramaId", id);
            clip.addProperty("title", "短片");
            clip.addProperty("episode", 1);
            clip.addProperty("path", DownloadEndpoints.of(server).getBaseUrl() + DownloadEndpoints.MOVIE + "?v=short:" + id);
            JsonArray videos = new JsonArray();
            videos.add(clip);
            drama.add("videos", videos);
            list.add(drama);
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("list", list);
        return answer;
    }

    private Map<String, Object> playAddress(BackendServer.Request request) {
        String source = request.param("vodPlayFrom");
        String path = request.param("playUrl");
        if (source == null || path == null || !path.startsWith("vod:")) {
            return null;
        }
        String[] parts = path.substring(4).split("/");
        if (parts.length != 3 || !parts[1].equals(source)) {
            return null;
        }
        JsonObject drama = drama(Integer.parseInt(parts[0]));
        int episode = Integer.parseInt(parts[2]);
        if (drama == null || episode < 1 || episode > episodeCount(drama)) {
            return null;
        }
        Map<String, Object> address = new HashMap<>();
        address.put("playUrl", DownloadEndpoints.of(server).getBaseUrl() + DownloadEndpoints.MOVIE + "?v=" + path);
        address.put("direct", 0);
        address.put("timeout", 30);
        address.put("fitMode", 0);
        address.put("mirrorMode", 0);
        address.put("androidPlayCore", "1");
        address.put("headers", new HashMap<>());
        return address;
    }

    private synchronized String sync(JsonObject record) {
        String username = record.has("username") ? record.get("username").getAsString() : "";
        LinkedHashMap<Integer, JsonObject> history = histories.computeIfAbsent(username, k -> new LinkedHashMap<>());
        int dramaId = record.get("videoDramaId").getAsInt();
        history.remove(dramaId);
        history.put(dramaId, record);
        return "";
    }

    private synchronized List<JsonObject> history(String username) {
        List<JsonObject> list = new ArrayList<>(histories.getOrDefault(username, new LinkedHashMap<>()).values());
        Collections.reverse(list);
        return list;
    }

    private synchronized String delete(String username, String ids) {
        LinkedHashMap<Integer, JsonObject> history = histories.get(username);
        if (history != null && ids != null) {
            for (String id : ids.split(",")) {
                history.remove(Integer.parseInt(id.trim()));
            }
        }
        return "";
    }
}
