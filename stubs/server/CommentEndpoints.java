/*
 * Part of the stand-in for the app's backend (see BackendServer): comments with their likes and
 * replies, movie ratings, danmu, and the translate address the app's translate dialog asks.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computed from the data file's "comments" section, whose "config" entries join the global config
 * (config.comment.config, app.config.danmu). What the app writes is kept in memory.
 * <ul>
 * <li>GET /api/comment/getMovieCommentList.do?movieId=M[&amp;movieKey=K][&amp;commentId=C]
 * [&amp;page=P&amp;pagesize=S]: without C the comments of movie M (of episode K when given), newest
 * first, each with its newest three "replies" and its "replyCount"; with C the replies to comment C,
 * newest first. Answer {"code":200,"msg":"ok","list":[...]}.</li>
 * <li>POST /api/comment/addMovieComment.do (JSON body movieId, movieKey, commentContent,
 * commentId): a comment (commentId 0) or a reply to comment commentId (a reply to a reply joins
 * the same thread). Needs a logged-in user (401), a text (400).</li>
 * <li>GET /api/comment/optMovieComment.do?type=T&amp;commentId=C&amp;isUp=B: type 0 up, 1 down,
 * 2 report; B true adds one, false takes one away (not below 0). Unknown comment: 404.</li>
 * <li>POST /api/v3/drama/ratingMovie.do?id=N&amp;type=T&amp;score=S: the user's score 0..5 of drama N
 * (type 1 replaces the user's earlier score); answers the drama's new average. Needs a login (401),
 * a score in range (400), a known drama (404).</li>
 * <li>GET /api/danmu/getMovieDanmuList.do?movieId=M&amp;movieKey=K&amp;danmuStart=A&amp;danmuEnd=B:
 * the danmu of episode K of movie M from second A to B, by time.</li>
 * <li>POST /api/danmu/addMovieDanmu.do (JSON body movieId, movieKey, danmuContent, danmuTime,
 * danmuAttrs): a danmu. Needs a login (401), a text (400).</li>
 * <li>GET /translate_a/single?sl=auto&amp;tl=L&amp;q=TEXT: the translation of TEXT into L from the
 * section's "translations" (language -&gt; text -&gt; translation), as
 * [[["translation","TEXT"]],null,"auto"]; a text it has none for comes back unchanged, as a
 * translator answers it.</li>
 * </ul>
 */
public class CommentEndpoints {

    private final Store store;
    private final JsonObject section;
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> danmus = new ArrayList<>();
    /** drama id -> (user id -> score). */
    private final Map<Integer, Map<Long, Float>> ratings = new HashMap<>();
    private int nextCommentId = 1;
    private int nextDanmuId = 1;

    private CommentEndpoints(Store store) {
        this.store = store;
        this.section = store.section("comments").getAsJsonObject();
        for (JsonElement element : section.getAsJsonArray("list")) {
            JsonObject comment = element.getAsJsonObject().deepCopy();
            comments.add(comment);
            nextCommentId = Math.max(nextCommentId, comment.get("id").getAsInt() + 1);
        }
        for (JsonElement element : section.getAsJsonArray("danmu")) {
            JsonObject danmu = element.getAsJsonObject().deepCopy();
            danmus.add(danmu);
            nextDanmuId = Math.max(nextDanmuId, danmu.get("id").getAsInt() + 1);
        }
        JsonObject config = store.section("config").getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : section.getAsJsonObject("config").entrySet()) {
            config.add(entry.getKey(), entry.getValue());
        }
    }

    static void register(BackendServer server) {
        CommentEndpoints endpoints = new CommentEndpoints(server.getStore());
        server.route("/api/comment/getMovieCommentList.do", endpoints::commentList);
        server.route("/api/comment/addMovieComment.do", endpoints::addComment);
        server.route("/api/comment/optMovieComment.do", endpoints::optComment);
        server.route("/api/v3/drama/ratingMovie.do", endpoints::rate);
        server.route("/api/danmu/getMovieDanmuList.do", endpoints::danmuList);
        server.route("/api/danmu/addMovieDanmu.do", endpoints::addDanmu);
        server.route("/translate_a/single", endpoints::translate);
    }

    private static int intOf(String value, int fallback) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        return (int) Double.parseDouble(value);
    }

    private synchronized Object commentList(BackendServer.Request request) {
        int movieId = intOf(request.param("movieId"), -1);
        String movieKey = request.param("movieKey");
        int commentId = intOf(request.param("commentId"), 0);
        int page = intOf(request.param("page"), 1);
        int size = intOf(request.param("pagesize"), 20);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("movieId").getAsInt() != movieId) {
                continue;
            }
            int parentId = comment.get("parentId").getAsInt();
            if (commentId > 0 ? parentId == commentId
                    : parentId == 0 && (movieKey == null || movieKey.isEmpty()
                    || movieKey.equals(comment.get("movieKey").getAsString()))) {
                found.add(comment);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.add(withReplies(found.get(i), commentId == 0));
        }
        Map<String, Object> answer = BackendServer.ok(null);
        answer.put("list", list);
        return answer;
    }

    /** A copy of comment with its "replyCount" and, when asked, its newest three "replies". */
    private JsonObject withReplies(JsonObject comment, boolean addReplies) {
        JsonObject copy = comment.deepCopy();
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject other : comments) {
            if (other.get("parentId").getAsInt() == comment.get("id").getAsInt()) {
                replies.add(other);
            }
        }
        replies.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
        copy.addProperty("replyCount", replies.size());
        if (addReplies) {
            JsonArray first = new JsonArray();
            for (int i = 0; i < Math.min(3, replies.size()); i++) {
                first.add(replies.get(i));
            }
            copy.add("replies", first);
        }
        return copy;
    }

    private JsonObject findComment(int id) {
        for (JsonObject comment : comments) {
            if (comment.get("id").getAsInt() == id) {
                return comment;
            }
        }
        return null;
    }

    private synchronized Object addComment(BackendServer.Request request) {
        Store.User user = store.userOf(request);
        if (user == null) {
            return BackendServer.error(401, "请先登录");
        }
        JsonObject body = request.json();
        String content = body.has("commentContent") ? body.get("commentContent").getAsString().trim() : "";
        if (content.isEmpty()) {
            return BackendServer.error(400, "评论内容不能为空");
        }
        int parentId = body.has("commentId") ? body.get("commentId").getAsInt() : 0;
        if (parentId > 0) {
            JsonObject target = findComment(parentId);
            if (target == null) {
                return BackendServer.error(404, "评论不存在");
            }
            int targetParent = target.get("parentId").getAsInt();
            if (targetParent > 0) {
                parentId = targetParent;
            }
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextCommentId++);
        comment.addProperty("movieId", body.has("movieId") ? body.get("movieId").getAsInt() : 0);
        comment.addProperty("movieKey", body.has("movieKey") ? body.get("movieKey").getAsString() : "");
        comment.addProperty("parentId", parentId);
        comment.addProperty("userId", user.id);
        comment.addProperty("content", content);
        comment.addProperty("createTime", System.currentTimeMillis());
        comment.addProperty("status", 0);
        comment.addProperty("upCount", 0);
        comment.addProperty("downCount", 0);
        comment.addProperty("reportCount", 0);
        JsonObject userJson = new JsonObject();
        userJson.addProperty("nickname", user.nickname);
        userJson.addProperty("level", user.level);
        JsonObject detail = new JsonObject();
        detail.addProperty("avatar", user.avatar);
        userJson.add("detail", detail);
        comment.add("user", userJson);
        comments.add(comment);
        return BackendServer.ok(String.valueOf(comment.get("id").getAsInt()));
    }

    private synchronized Object optComment(BackendServer.Request request) {
        JsonObject comment = findComment(intOf(request.param("commentId"), -1));
        if (comment == null) {
            return BackendServer.error(404, "评论不存在");
        }
        String[] fields = {"upCount", "downCount", "reportCount"};
        int type = intOf(request.param("type"), -1);
        if (type < 0 || type >= fields.length) {
            return BackendServer.error(400, "操作类型无效");
        }
        int count = comment.get(fields[type]).getAsInt() + ("true".equals(request.param("isUp")) ? 1 : -1);
        comment.addProperty(fields[type], Math.max(count, 0));
        return BackendServer.ok(String.valueOf(comment.get(fields[type]).getAsInt()));
    }

    private JsonObject findDrama(int id) {
        for (JsonElement element : store.section("dramas").getAsJsonArray()) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The new average of the drama's stars (capped at 5) over its count of ratings, with the user's
     * score counted once: a new rating adds to the count, a changed one replaces the user's
     * earlier score.
     */
    private synchronized Object rate(BackendServer.Request request) {
        Store.User user = store.userOf(request);
        if (user == null) {
            return BackendServer.error(401, "请先登录");
        }
        int id = intOf(request.param("id"), -1);
        JsonObject drama = findDrama(id);
        if (drama == null) {
            return BackendServer.error(404, "影片不存在");
        }
        String scoreText = request.param("score");
        float score = scoreText == null || scoreText.isEmpty() ? -1 : Float.parseFloat(scoreText);
        if (score < 0 || score > 5) {
            return BackendServer.error(400, "评分无效");
        }
        Map<Long, Float> scores = ratings.computeIfAbsent(id, key -> new HashMap<>());
        scores.put(user.id, score);
        double stars = Math.min(drama.get("stars").getAsDouble(), 5);
        long count = drama.get("starsCount").getAsLong();
        double sum = stars * count;
        for (float value : scores.values()) {
            sum += value;
        }
        float average = (float) (sum / (count + scores.size()));
        return BackendServer.ok(Math.round(average * 10) / 10f);
    }

    private synchronized Object danmuList(BackendServer.Request request) {
        int movieId = intOf(request.param("movieId"), -1);
        String movieKey = request.param("movieKey");
        long start = intOf(request.param("danmuStart"), 0);
        long end = request.param("danmuEnd") == null ? Long.MAX_VALUE : Long.parseLong(request.param("danmuEnd"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject danmu : danmus) {
            long time = danmu.get("time").getAsLong();
            if (danmu.get("movieId").getAsInt() == movieId && movieKey != null
                    && movieKey.equals(danmu.get("movieKey").getAsString()) && time >= start && time <= end) {
                found.add(danmu);
            }
        }
        found.sort(Comparator.comparingLong(d -> d.get("time").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject danmu : found) {
            JsonObject item = new JsonObject();
            item.add("id", danmu.get("id"));
            item.add("time", danmu.get("time"));
            item.add("content", danmu.get("content"));
            item.add("attrs", danmu.get("attrs"));
            list.add(item);
        }
        return BackendServer.ok(list);
    }

    private synchronized Object addDanmu(BackendServer.Request request) {
        if (store.userOf(request) == null) {
            return BackendServer.error(401, "请先登录");
        }
        JsonObject body = request.json();
        String content = body.has("danmuContent") ? body.get("danmuContent").getAsString().trim() : "";
        if (content.isEmpty()) {
            return BackendServer.error(400, "弹幕内容不能为空");
        }
        JsonObject danmu = new JsonObject();
        danmu.addProperty("id", nextDanmuId++);
        danmu.addProperty("movieId", body.has("movieId") ? body.get("movieId").getAsInt() : 0);
        danmu.addProperty("movieKey", body.has("movieKey") ? body.get("movieKey").getAsString() : "");
        danmu.addProperty("time", body.has("danmuTime") ? body.get("danmuTime").getAsLong() : 0);
        danmu.addProperty("content", content);
        danmu.addProperty("attrs", body.has("danmuAttrs") ? body.get("danmuAttrs").getAsString() : "");
        danmus.add(danmu);
        return BackendServer.ok(String.valueOf(danmu.get("id").getAsInt()));
    }

    private Object translate(BackendServer.Request request) {
        String text = request.param("q");
        String language = request.param("tl");
        JsonObject known = section.getAsJsonObject("translations").getAsJsonObject(language);
        String translation = known != null && known.has(text) ? known.get(text).getAsString() : text;
        List<Object> segment = Arrays.asList(translation, text);
        return Arrays.asList(Arrays.asList(segment), null, request.param("sl"));
    }
}
