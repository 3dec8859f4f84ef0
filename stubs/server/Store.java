/*
 * Part of the stand-in for the app's backend (see BackendServer): its data and what the app wrote.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The data file's sections, read once at start, and the accounts, tokens and SMS codes, kept in
 * memory. Endpoints of later areas keep their own in-memory state beside these.
 */
public class Store {

    /** An account. Those of the data file's "users" section exist from the start. */
    public static class User {
        public long id;
        public String username;
        public String password;
        public String phone;
        public String nickname;
        public String email;
        public String avatar = "";
        /** The user's own invite code. */
        public String inviteCode;
        /** The code of the user who invited this one; empty while none is bound. */
        public String boundInviteCode = "";
        public int level;
        public double points;
        public int messageCount;
    }

    private final JsonObject data;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private long nextUserId = 1;

    Store(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray seeded = section("users").isJsonArray() ? section("users").getAsJsonArray() : new JsonArray();
        for (JsonElement element : seeded) {
            User user = BackendServer.GSON.fromJson(element, User.class);
            users.put(user.id, user);
            nextUserId = Math.max(nextUserId, user.id + 1);
        }
    }

    /** A top-level section of the data file (JsonNull when absent). */
    public JsonElement section(String name) {
        JsonElement element = data.get(name);
        return element != null ? element : com.google.gson.JsonNull.INSTANCE;
    }

    public synchronized User findByUsername(String username) {
        for (User user : users.values()) {
            if (username != null && username.equals(user.username)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User findByPhone(String phone) {
        for (User user : users.values()) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** The account whose own invite code is code (any case), or null. */
    public synchronized User findByInviteCode(String code) {
        for (User user : users.values()) {
            if (user.inviteCode != null && user.inviteCode.equalsIgnoreCase(code)) {
                return user;
            }
        }
        return null;
    }

    /** A new account; nickname and invite code are made up from the id. */
    public synchronized User addUser(String username, String password, String phone) {
        User user = new User();
        user.id = nextUserId++;
        user.username = username;
        user.password = password;
        user.phone = phone;
        user.nickname = "用户" + user.id;
        user.inviteCode = String.format("%06X", 0x100000 + user.id);
        users.put(user.id, user);
        return user;
    }

    /** A fresh token for the user; older tokens of the user stay valid. */
    public synchronized String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    /** The user the token belongs to, or null. */
    public synchronized User userForToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** The user a request's "token" header belongs to, or null. */
    public User userOf(BackendServer.Request request) {
        return userForToken(request.header("token"));
    }

    /**
     * Makes a six-digit code for the phone (the stand-in of sending an SMS) and prints it to the
     * log; a newer code replaces the older one.
     */
    public synchronized String sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        BackendServer.log("SMS code for " + phone + ": " + code);
        return code;
    }

    /** The code last sent to the phone and not yet used, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Whether code is the phone's current code; a matching code is used up. */
    public synchronized boolean useSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }
}
