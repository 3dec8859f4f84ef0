/*
 * Part of the stand-in for the app's backend (see BackendServer): the drama lists of the home
 * feed, the category and filter pages, the filter menus, the categories and the rankings.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Everything is computed from the data file's "dramas" and "categories" sections and its
 * "config.ranking" entry.
 * <ul>
 * <li>GET /api/v3/drama/list and /api/ex/v3/security/drama/list (data encoded): the dramas that
 * pass every filter given, sorted and paged: typeId1 (root category = drama type), typeId (type or
 * sub category cateType2), vodYear, vodArea, vodLang, vodState, vodVersion (equal), vodClass
 * (one of the drama's tags), vodActor, vodDirector (one of its names), searchKeys (a keyword in
 * the name, tags, actors or director), vodIds/ids (only these ids, in this order unless sorted),
 * vodLock=true (VIP only); orderBy vod_id, vod_time, vod_year, vod_score, vod_hits,
 * vod_hits_day/_week/_month (largest first; default: newest update first);
 * randomEnable=true shuffles; page (from 1) and pagesize (default 12). Answer {"list":[...]}; with
 * brief=false (the plain list only) each drama holds its first episode, ready to play.</li>
 * <li>GET /api/v3/drama/getCategory: the categories.</li>
 * <li>GET /api/ex/v3/drama/typeExtend?cate=N: the filter menu of a category (0: all), each field the
 * values its dramas hold, comma separated: class, area, lang, year (newest first), star,
 * director, state, version.</li>
 * <li>GET /api/ex/v3/ranking/rankList: the rankings ("config.ranking") by sortOrder.</li>
 * <li>GET /api/ex/v3/ranking/dramaList?id=N&amp;page=P and /api/ex/v3/security/rank/dramaList
 * (data encoded): the ranking's dramas, of its category (cate, 0: all) and by its hotType (0 total
 * plays, 1 day, 2 week, 3 month, 4 score), largest first, its pageSize a page (pages from 1; page
 * 0 is the first too).</li>
 * </ul>
 */
class FeedEndpoints {

    private static final int DEFAULT_PAGE_SIZE = 12;

    private final Store store;

    private FeedEndpoints(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        FeedEndpoints feed = new FeedEndpoints(server.getStore());
        server.route("/api/v3/drama/list", request -> BackendServer.ok(withVideos(feed.list(request.params), request, DownloadEndpoints.of(server).getBaseUrl())));
        server.route("/api/ex/v3/security/drama/list", request -> BackendServer.okEncoded(feed.list(request.params)));
        server.route("/api/v3/drama/getCategory", request -> BackendServer.ok(feed.store.section("categories")));
        server.route("/api/ex/v3/drama/typeExtend", request -> BackendServer.ok(feed.typeExtend(intParam(request, "cate", 0))));
        server.route("/api/ex/v3/ranking/rankList", request -> BackendServer.ok(feed.rankings()));
        server.route("/api/ex/v3/ranking/dramaList", request -> {
            JsonObject ranking = feed.ranking(intParam(request, "id", 0));
            if (ranking == null) {
                return BackendServer.error(404, "没有这个榜单");
            }
            return BackendServer.ok(feed.rankingPage(ranking, intParam(request, "page", 1)));
        });
        server.route("/api/ex/v3/security/rank/dramaList", request -> {
            JsonObject ranking = feed.ranking(intParam(request, "id", 0));
            if (ranking == null) {
                return BackendServer.error(404, "没有这个榜单");
            }
            return BackendServer.okEncoded(feed.rankingPage(ranking, intParam(request, "page", 1)));
        });
    }

    private static int intParam(BackendServer.Request request, String name, int defaultValue) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    private List<JsonObject> dramas() {
        List<JsonObject> dramas = new ArrayList<>();
        for (JsonElement element : store.section("dramas").getAsJsonArray()) {
            dramas.add(element.getAsJsonObject());
        }
        return dramas;
    }

    private static String text(JsonObject drama, String field) {
        JsonElement value = drama.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double number(JsonObject drama, String field) {
        JsonElement value = drama.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    /** Whether value is one of the comma separated items of the drama's field. */
    private static boolean hasItem(JsonObject drama, String field, String value) {
        for (String item : text(drama, field).split(",")) {
            if (item.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCategory(JsonObject drama, int category) {
        return number(drama, "type") == category || number(drama, "cateType2") == category;
    }

    private static boolean matches(JsonObject drama, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            String value = param.getValue();
            if (value == null || value.isEmpty()) {
                continue;
            }
            boolean pass;
            switch (param.getKey()) {
                case "typeId1":
                    pass = number(drama, "type") == Integer.parseInt(value);
                    break;
                case "typeId":
                    pass = inCategory(drama, Integer.parseInt(value));
                    break;
                case "vodYear":
                    pass = text(drama, "year").equals(value);
                    break;
                case "vodArea":
                    pass = text(drama, "area").equals(value);
                    break;
                case "vodLang":
                    pass = text(drama, "lang").equals(value);
                    break;
                case "vodState":
                    pass = text(drama, "state").equals(value);
                    break;
                case "vodVersion":
                    pass = text(drama, "version").equals(value);
                    break;
                case "vodClass":
                    pass = hasItem(drama, "tag", value);
                    break;
                case "vodActor":
                    pass = hasItem(drama, "actor", value);
                    break;
                case "vodDirector":
                    pass = hasItem(drama, "director", value);
                    break;
                case "searchKeys":
                    pass = text(drama, "name").contains(value) || hasItem(drama, "tag", value)
                            || hasItem(drama, "actor", value) || hasItem(drama, "director", value);
                    break;
                case "vodLock":
                    pass = !"true".equals(value) || drama.get("vip").getAsBoolean();
                    break;
                default:
                    pass = true;
            }
            if (!pass) {
                return false;
            }
        }
        return true;
    }

    /** The ids of a comma separated list, in its order; null when the list is not given. */
    private static List<Integer> idList(Map<String, String> params) {
        String ids = params.get("vodIds");
        if (ids == null || ids.isEmpty()) {
            ids = params.get("ids");
        }
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(Integer.parseInt(id.trim()));
            }
        }
        return list;
    }

    private static Comparator<JsonObject> order(String orderBy) {
        String field;
        switch (orderBy) {
            case "vod_id":
                field = "id";
                break;
            case "vod_year":
                field = "year";
                break;
            case "vod_score":
                field = "stars";
                break;
            case "vod_hits":
                field = "hits";
                break;
            case "vod_hits_day":
                field = "hitsDay";
                break;
            case "vod_hits_week":
                field = "hitsWeek";
                break;
            case "vod_hits_month":
                field = "hitsMonth";
                break;
            default:
                field = "updateTime";
        }
        return (a, b) -> Double.compare(number(b, field), number(a, field));
    }

    private static <T> List<T> page(List<T> items, int page, int pageSize) {
        int from = Math.max(page - 1, 0) * pageSize;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(from + pageSize, items.size())));
    }

    Map<String, Object> list(Map<String, String> params) {
        List<JsonObject> found = new ArrayList<>();
        List<Integer> ids = idList(params);
        if (ids != null) {
            Map<Integer, JsonObject> byId = new HashMap<>();
            for (JsonObject drama : dramas()) {
                byId.put(drama.get("id").getAsInt(), drama);
            }
            for (Integer id : new LinkedHashSet<>(ids)) {
                JsonObject drama = byId.get(id);
                if (drama != null && matches(drama, params)) {
                    found.add(drama);
                }
            }
        } else {
            for (JsonObject drama : dramas()) {
                if (matches(drama, params)) {
                    found.add(drama);
                }
            }
        }
        String orderBy = params.get("orderBy");
        if (orderBy != null && !orderBy.isEmpty() || ids == null) {
            found.sort(order(orderBy == null ? "" : orderBy));
        }
        if ("true".equals(params.get("randomEnable"))) {
            Collections.shuffle(found, new Random());
        }
        int pageNumber = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        int pageSize = params.containsKey("pagesize") ? Integer.parseInt(params.get("pagesize")) : DEFAULT_PAGE_SIZE;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("list", page(found, pageNumber, pageSize));
        answer.put("total", found.size());
        answer.put("page", pageNumber);
        answer.put("pagesize", pageSize);
        return answer;
    }

    /**
     * With brief=false each drama of the answer comes with its first episode in "videos", ready to
     * play: the small video file with the episode's path (see PlayerEndpoints) as its "v" parameter.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> withVideos(Map<String, Object> answer, BackendServer.Request request, String filesBase) {
        if (!"false".equals(request.param("brief"))) {
            return answer;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject drama : (List<JsonObject>) answer.get("list")) {
            JsonObject full = drama.deepCopy();
            int id = drama.get("id").getAsInt();
            JsonObject video = new JsonObject();
            video.addProperty("dramaId", id);
            video.addProperty("title", "第1集");
            video.addProperty("episode", 1);
            video.addProperty("path", filesBase + DownloadEndpoints.MOVIE + "?v="
                    + PlayerEndpoints.path(id, PlayerEndpoints.SOURCES[0][0], 1));
            JsonArray videos = new JsonArray();
            videos.add(video);
            full.add("videos", videos);
            list.add(full);
        }
        answer.put("list", list);
        return answer;
    }

    Map<String, String> typeExtend(int category) {
        Map<String, Set<String>> values = new LinkedHashMap<>();
        String[][] fields = {{"class", "tag"}, {"area", "area"}, {"lang", "lang"}, {"year", "year"},
                {"star", "actor"}, {"director", "director"}, {"state", "state"}, {"version", "version"}};
        for (String[] field : fields) {
            values.put(field[0], new LinkedHashSet<>());
        }
        List<JsonObject> dramas = dramas();
        // Years newest first, the other values in the order the dramas hold them.
        dramas.sort(order("vod_year"));
        for (JsonObject drama : dramas) {
            if (category != 0 && !inCategory(drama, category)) {
                continue;
            }
            for (String[] field : fields) {
                for (String item : text(drama, field[1]).split(",")) {
                    if (!item.trim().isEmpty()) {
                        values.get(field[0]).add(item.trim());
                    }
                }
            }
        }
        Map<String, String> menu = new LinkedHashMap<>();
        for (Map.Entry<String, Set<String>> entry : values.entrySet()) {
            menu.put(entry.getKey(), String.join(",", entry.getValue()));
        }
        return menu;
    }

    List<JsonObject> rankings() {
        List<JsonObject> rankings = new ArrayList<>();
        JsonElement config = store.section("config").getAsJsonObject().get("config.ranking");
        JsonArray list = config == null ? new JsonArray() : config.getAsJsonArray();
        for (JsonElement element : list) {
            rankings.add(element.getAsJsonObject());
        }
        rankings.sort(Comparator.comparingDouble(r -> number(r, "sortOrder")));
        return rankings;
    }

    JsonObject ranking(int id) {
        for (JsonObject ranking : rankings()) {
            if (ranking.get("id").getAsInt() == id) {
                return ranking;
            }
        }
        return null;
    }

    List<JsonObject> rankingPage(JsonObject ranking, int page) {
        int category = (int) number(ranking, "cate");
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject drama : dramas()) {
            if (category == 0 || inCategory(drama, category)) {
                ranked.add(drama);
            }
        }
        String[] orders = {"vod_hits", "vod_hits_day", "vod_hits_week", "vod_hits_month", "vod_score"};
        int hotType = (int) number(ranking, "hotType");
        ranked.sort(order(orders[Math.min(Math.max(hotType, 0), orders.length - 1)]));
        int pageSize = (int) number(ranking, "pageSize");
        return page(ranked, Math.max(page, 1), pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE);
    }
}
