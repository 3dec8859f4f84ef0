/*
 * Part of the stand-in for the app's backend (see BackendServer): accounts, sign-in and tokens.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Accounts and sign-in. The phone sign-in's SMS is a stand-in: the code is printed to the log
 * (Store.sendSmsCode). A signed-in request carries the user's token in its "token" header.
 */
class UserEndpoints {

    static void register(BackendServer server) {
        Store store = server.getStore();

        server.route("/api/v2/user/sendsms", request -> {
            String phone = request.param("phone");
            if (phone == null || phone.isEmpty()) {
                return BackendServer.error(400, "手机号码不能为空");
            }
            store.sendSmsCode(phone);
            return BackendServer.ok(true);
        });

        server.route("/api/v2/user/loginByPhone", request -> {
            String phone = request.param("phone");
            if (phone == null || !store.useSmsCode(phone, request.param("code"))) {
                return BackendServer.error(400, "验证码错误");
            }
            Store.User user = store.findByPhone(phone);
            if (user == null) {
                user = store.addUser(phone, null, phone);
            }
            return BackendServer.ok(model(user, store.newToken(user)));
        });

        server.route("/api/v2/user/login", request -> {
            Store.User user = store.findByUsername(request.field("username"));
            if (user == null || user.password == null || !user.password.equals(request.field("password"))) {
                return BackendServer.error(400, "用户名或密码错误");
            }
            return BackendServer.ok(model(user, store.newToken(user)));
        });

        server.route("/api/v2/user/register", request -> {
            String username = request.field("username");
            String password = request.field("password");
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                return BackendServer.error(400, "用户名和密码不能为空");
            }
            if (store.findByUsername(username) != null) {
                return BackendServer.error(400, "用户名已存在");
            }
            return BackendServer.ok(model(store.addUser(username, password, null), null));
        });

        server.route("/api/v2/user/getUserInfo", request -> {
            Store.User user = store.userOf(request);
            return user == null ? notLoggedIn() : BackendServer.ok(model(user, request.header("token")));
        });

        server.route("/api/v2/user/edit", request -> {
            Store.User user = store.userOf(request);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (store) {
                String nickname = request.field("nickname");
                String email = request.field("email");
                String password = request.field("password");
                String avatar = request.field("avatar");
                if (nickname != null) user.nickname = nickname;
                if (email != null) user.email = email;
                if (password != null) user.password = password;
                if (avatar != null) user.avatar = avatar;
            }
            return BackendServer.ok(model(user, request.header("token")));
        });

        server.route("/api/v2/token", request -> {
            Store.User user = store.userOf(request);
            return user == null ? notLoggedIn() : BackendServer.ok(jwt(user, request.header("token")));
        });
    }

    static Map<String, Object> notLoggedIn() {
        return BackendServer.error(401, "请先登录");
    }

    /** The user as the app's UserModel reads it. */
    static Map<String, Object> model(Store.User user, String token) {
        Map<String, Object> account = new HashMap<>();
        account.put("id", user.id);
        account.put("username", user.username);
        account.put("nickname", user.nickname);
        account.put("level", user.level);
        account.put("inviteCode", user.boundInviteCode);
        account.put("token", token);
        Map<String, Object> points = new HashMap<>();
        points.put("level", user.level);
        points.put("points", user.points);
        Map<String, Object> detail = new HashMap<>();
        detail.put("avatar", user.avatar);
        detail.put("inviteCode", user.inviteCode);
        Map<String, Object> model = new HashMap<>();
        model.put("user", account);
        model.put("userDetail", detail);
        model.put("pointResult", points);
        model.put("messageInfo", Collections.singletonMap("count", user.messageCount));
        return model;
    }

    /**
     * header.payload.signature, each part Base64url without padding, as in a JWT. The payload
     * names the user and carries, under "cookie", the JSON of the forum cookies the app copies
     * into its WebView.
     */
    private static String jwt(Store.User user, String token) throws Exception {
        Map<String, Object> cookies = Collections.singletonMap("headers",
                Collections.singletonMap("list", Collections.singletonList("bbs_token=" + token + "; Path=/; HttpOnly")));
        Map<String, Object> payload = new HashMap<>();
        payload.put("userId", user.id);
        payload.put("username", user.username);
        payload.put("exp", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        payload.put("cookie", BackendServer.GSON.toJson(cookies));
        String head = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = base64(BackendServer.GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
        // The header names HS256, which the JWT standard defines as HMAC-SHA256, but this
        // signature is a plain SHA-256 digest of head, body and token joined by dots, so a
        // verifier that checks HS256 signatures will not accept it.
        byte[] signature = MessageDigest.getInstance("SHA-256").digest((head + "." + body + "." + token).getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + base64(signature);
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
