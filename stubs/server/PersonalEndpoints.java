/*
 * Part of the stand-in for the app's backend (see BackendServer): favourites, feedback and its
 * replies, share links, invites and image upload.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Favourites, feedback, share links and invites of the signed-in user (the "token" header), kept
 * in memory; the dramas come from the data file's "dramas" section, the feedback replies and the
 * invite rules from its "personal" section.
 * <ul>
 * <li>GET /api/v3/favorites/addFavorite?vodId=N, /getFavorites?page=P&amp;pagesize=S,
 * /deleteFavorite?favoriteIds=1,2: a user's favourites, newest first, one per drama; adding
 * answers the new favourite's id, the one the delete takes.</li>
 * <li>POST /api/v1/feedback/post (JSON: tag, content, contact, movieId ...): a new feedback; text
 * under 5 characters is refused. GET /api/v1/feedback/getList?page=P&amp;pagesize=S: the user's
 * feedback, newest first; GET /api/v1/feedback/getAllList?feedbackId=N: its replies. Each feedback
 * gets the reply of the "personal.feedbackReplies" entry whose tag it has (or the "" entry).</li>
 * <li>GET /api/v1/getShareUrl.do?url=U: a short link /s/{n} for U (the same U gets the same link).</li>
 * <li>POST /api/v2/invite/bindConfirm?code=C: binds the inviter's code once; the inviter gains
 * "personal.invite.reward" coins. GET /api/v2/invite/getInviteCode: the user's own code;
 * /getStatistic: counts and reward total; /getList?status=3|0: the invitees that have signed in
 * (3) or not yet (0, none here: an invitee binds after signing in).</li>
 * <li>POST /api/v2/upload/image (multipart "file"): stores the name and answers its URL.</li>
 * </ul>
 */
class PersonalEndpoints {

    static class Feedback {
        int id;
        String tag;
        String content;
        String contact;
        long createTime;
        Store.User user;
    }

    /** The endpoints of each running server, for the drama detail's "userFavorite". */
    private static final Map<BackendServer, PersonalEndpoints> INSTANCES = new WeakHashMap<>();

    private final Store store;
    private final String baseUrl;
    /** user id -> (drama id -> favourite), the newest last. */
    private final Map<Long, LinkedHashMap<Integer, Map<String, Object>>> favorites = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final Map<String, String> shortLinks = new LinkedHashMap<>();
    /** inviter id -> invitees (name, time, reward). */
    private final Map<Long, List<Map<String, Object>>> invitees = new HashMap<>();
    private final List<String> uploads = new ArrayList<>();
    private int nextFavoriteId = 1;
    private int nextFeedbackId = 1;

    private PersonalEndpoints(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    static void register(BackendServer server) {
        PersonalEndpoints personal = new PersonalEndpoints(server.getStore(), server.getBaseUrl());
        synchronized (INSTANCES) {
            INSTANCES.put(server, personal);
        }
        Store store = server.getStore();

        server.route("/api/v3/favorites/addFavorite", request -> {
            Store.User user = store.userOf(request);
            return user == null ? UserEndpoints.notLoggedIn() : personal.addFavorite(user, intParam(request, "vodId", -1));
        });
        server.route("/api/v3/favorites/getFavorites", request -> {
            Store.User user = store.userOf(request);
            return user == null ? UserEndpoints.notLoggedIn()
                    : BackendServer.ok(page(personal.favorites(user), request));
        });
        server.route("/api/v3/favorites/deleteFavorite", request -> {
            Store.User user = store.userOf(request);
            return user == null ? UserEndpoints.notLoggedIn()
                    : BackendServer.ok(personal.deleteFavorites(user, request.param("favoriteIds")));
        });

        server.route("/api/v1/feedback/post", request -> {
            Store.User user = store.userOf(request);
            return user == null ? UserEndpoints.notLoggedIn() : personal.postFeedback(user, request.json());
        });
        server.route("/api/v1/feedback/getList", request -> {
            Store.User user = store.userOf(request);
            return user == null ? UserEndpoints.notLoggedIn()
                    : BackendServer.ok(page(personal.feedbackList(user), request));
        });
        server.route("/api/v1/feedback/getAllList", request -> {
            Store.User user = store.userOf(request);
            return user == null ? UserEndpoints.notLoggedIn()
                    : BackendServer.ok(personal.replies(user, intParam(request, "feedbackId", -1)));
        });

        server.route("/api/v1/getShareUrl.do", request -> {
            String url = request.param("url");
            return url == null || url.isEmpty() ? BackendServer.error(400, "链接不能为空")
                    : BackendServer.ok(java.util.Collections.singletonMap("url", personal.shortLink(url)));
        });

        server.route("/api/v2/invite/getInviteCode", request -> {
            Store.User user = store.userOf(request);
            return user == null ? UserEndpoints.notLoggedIn() : BackendServer.ok(user.inviteCode);
        });
        server.route("/api/v2/invite/bindConfirm", request -> {
            Store.User user = store.userOf(request);
            return user == null ? UserEndpoints.notLoggedIn() : personal.bind(user, request.param("code"));
        });
        server.route("/api/v2/invite/getStatistic", request -> {
            Store.User user = store.userOf(request);
            return user == null ? UserEndpoints.notLoggedIn() : BackendServer.ok(personal.statistic(user));
        });
        server.route("/api/v2/invite/getList", request -> {
            Store.User user = store.userOf(request);
            if (user == null) {
                return UserEndpoints.notLoggedIn();
            }
            Map<String, Object> answer = BackendServer.ok(null);
            answer.put("list", personal.invitees(user, request.param("status")));
            return answer;
        });

        server.route("/api/v2/upload/image", request -> personal.upload(request));
    }

    private static int intParam(BackendServer.Request request, String name, int fallback) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    /** The page "page" (from 1) of "pagesize" items (all when absent). */
    static <T> List<T> page(List<T> all, BackendServer.Request request) {
        int page = intParam(request, "page", 1);
        int size = intParam(request, "pagesize", all.size());
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private JsonObject drama(int id) {
        for (JsonElement element : store.section("dramas").getAsJsonArray()) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject section() {
        JsonElement section = store.section("personal");
        return section.isJsonObject() ? section.getAsJsonObject() : new JsonObject();
    }

    private synchronized Map<String, Object> addFavorite(Store.User user, int dramaId) {
        JsonObject drama = drama(dramaId);
        if (drama == null) {
            return BackendServer.error(404, "影片不存在");
        }
        LinkedHashMap<Integer, Map<String, Object>> mine = favorites.computeIfAbsent(user.id, k -> new LinkedHashMap<>());
        if (mine.containsKey(dramaId)) {
            return BackendServer.error(400, "已收藏");
        }
        Map<String, Object> favorite = new HashMap<>();
        favorite.put("favoriteId", nextFavoriteId++);
        favorite.put("movieId", dramaId);
        favorite.put("name", drama.get("name").getAsString());
        favorite.put("actor", drama.get("actor").getAsString());
        favorite.put("area", drama.get("area").getAsString());
        favorite.put("thumbnailPath", drama.getAsJsonObject("coverImage").get("thumbnailPath").getAsString());
        favorite.put("stars", drama.get("stars").getAsFloat());
        favorite.put("starsCount", drama.get("starsCount").getAsInt());
        favorite.put("year", drama.get("year").getAsString());
        favorite.put("type", drama.get("type").getAsInt());
        favorite.put("cateType2", drama.get("cateType2").getAsInt());
        favorite.put("addTime", String.valueOf(System.currentTimeMillis()));
        mine.put(dramaId, favorite);
        return BackendServer.ok(String.valueOf(favorite.get("favoriteId")));
    }

    /** The id of the user's favourite of the drama on the server, or null when there is none. */
    static Object favoriteIdOf(BackendServer server, Store.User user, int dramaId) {
        PersonalEndpoints personal;
        synchronized (INSTANCES) {
            personal = INSTANCES.get(server);
        }
        synchronized (personal) {
            Map<String, Object> favorite = personal.favorites.getOrDefault(user.id, new LinkedHashMap<>()).get(dramaId);
            return favorite == null ? null : favorite.get("favoriteId");
        }
    }

    private synchronized List<Map<String, Object>> favorites(Store.User user) {
        List<Map<String, Object>> list = new ArrayList<>(favorites.getOrDefault(user.id, new LinkedHashMap<>()).values());
        java.util.Collections.reverse(list);
        return list;
    }

    private synchronized String deleteFavorites(Store.User user, String ids) {
        LinkedHashMap<Integer, Map<String, Object>> mine = favorites.getOrDefault(user.id, new LinkedHashMap<>());
        List<String> wanted = ids == null ? new ArrayList<>() : java.util.Arrays.asList(ids.split(","));
        int removed = 0;
        for (java.util.Iterator<Map<String, Object>> it = mine.values().iterator(); it.hasNext(); ) {
            if (wanted.contains(String.valueOf(it.next().get("favoriteId")))) {
                it.remove();
                removed++;
            }
        }
        return "已删除" + removed + "条";
    }

    private synchronized Map<String, Object> postFeedback(Store.User user, JsonObject body) {
        String content = body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString().trim() : "";
        if (content.length() < 5) {
            return BackendServer.error(400, "问题描述不能少于5个字符");
        }
        Feedback feedback = new Feedback();
        feedback.id = nextFeedbackId++;
        feedback.tag = body.has("tag") && !body.get("tag").isJsonNull() ? body.get("tag").getAsString() : "";
        feedback.content = content;
        feedback.contact = body.has("contact") && !body.get("contact").isJsonNull() ? body.get("contact").getAsString() : "";
        feedback.createTime = System.currentTimeMillis();
        feedback.user = user;
        feedbacks.add(feedback);
        return BackendServer.ok("提交成功");
    }

    private Map<String, Object> feedbackItem(Feedback feedback, List<Map<String, Object>> replies) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", feedback.id);
        item.put("tag", feedback.tag);
        item.put("content", feedback.content);
        item.put("createTime", String.valueOf(feedback.createTime));
        item.put("replyStatus", replies.isEmpty() ? 0 : 1);
        return item;
    }

    /** The replies of the feedback: the configured reply of its tag, else of "". */
    private List<Map<String, Object>> repliesOf(Feedback feedback) {
        List<Map<String, Object>> replies = new ArrayList<>();
        JsonObject texts = section().has("feedbackReplies") ? section().getAsJsonObject("feedbackReplies") : new JsonObject();
        JsonElement text = texts.has(feedback.tag) ? texts.get(feedback.tag) : texts.get("");
        if (text != null) {
            Map<String, Object> reply = new HashMap<>();
            reply.put("id", feedback.id * 1000 + 1);
            reply.put("content", text.getAsString());
            reply.put("createTime", String.valueOf(feedback.createTime));
            reply.put("replyStatus", 1);
            replies.add(reply);
        }
        return replies;
    }

    private synchronized List<Map<String, Object>> feedbackList(Store.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = feedbacks.size() - 1; i >= 0; i--) {
            Feedback feedback = feedbacks.get(i);
            if (feedback.user == user) {
                list.add(feedbackItem(feedback, repliesOf(feedback)));
            }
        }
        return list;
    }

    private synchronized List<Map<String, Object>> replies(Store.User user, int feedbackId) {
        for (Feedback feedback : feedbacks) {
            if (feedback.id == feedbackId && feedback.user == user) {
                return repliesOf(feedback);
            }
        }
        return null;
    }

    private synchronized String shortLink(String url) {
        String link = shortLinks.get(url);
        if (link == null) {
            link = baseUrl + "/s/" + (shortLinks.size() + 1);
            shortLinks.put(url, link);
        }
        return link;
    }

    private Map<String, Object> bind(Store.User user, String code) {
        Store.User inviter;
        synchronized (store) {
            if (!user.boundInviteCode.isEmpty()) {
                return BackendServer.error(400, "该账号已绑定过邀请码");
            }
            inviter = store.findByInviteCode(code);
            if (inviter == null) {
                return BackendServer.error(400, "邀请码不存在");
            }
            if (inviter == user) {
                return BackendServer.error(400, "不能填写自己的邀请码");
            }
            double reward = section().has("inviteReward") ? section().get("inviteReward").getAsDouble() : 0;
            user.boundInviteCode = inviter.inviteCode;
            inviter.points += reward;
            Map<String, Object> invitee = new HashMap<>();
            invitee.put("name", user.nickname != null ? user.nickname : user.username);
            invitee.put("time", String.valueOf(System.currentTimeMillis()));
            invitee.put("reward", reward);
            synchronized (this) {
                invitees.computeIfAbsent(inviter.id, k -> new ArrayList<>()).add(invitee);
            }
        }
        return BackendServer.ok("绑定成功");
    }

    private synchronized Map<String, Object> statistic(Store.User user) {
        List<Map<String, Object>> mine = invitees.getOrDefault(user.id, new ArrayList<>());
        int limit = section().has("inviteLimit") ? section().get("inviteLimit").getAsInt() : 0;
        double balance = 0;
        for (Map<String, Object> invitee : mine) {
            balance += (Double) invitee.get("reward");
        }
        Map<String, Object> statistic = new HashMap<>();
        statistic.put("inviteCount", mine.size());
        statistic.put("remainCount", Math.max(0, limit - mine.size()));
        statistic.put("totalCount", mine.size());
        statistic.put("balance", balance);
        return statistic;
    }

    private synchronized List<Map<String, Object>> invitees(Store.User user, String status) {
        return "3".equals(status) ? new ArrayList<>(invitees.getOrDefault(user.id, new ArrayList<>())) : new ArrayList<>();
    }

    private synchronized Map<String, Object> upload(BackendServer.Request request) {
        Matcher matcher = Pattern.compile("filename=\"([^\"]*)\"").matcher(request.body);
        if (!matcher.find()) {
            return BackendServer.error(400, "没有文件");
        }
        uploads.add(matcher.group(1));
        Map<String, Object> file = new HashMap<>();
        file.put("url", baseUrl + "/upload/" + uploads.size() + "/" + matcher.group(1));
        Map<String, Object> answer = BackendServer.ok(java.util.Collections.singletonList(file));
        return answer;
    }
}
