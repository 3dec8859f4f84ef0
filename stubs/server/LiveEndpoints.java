/*
 * Part of the stand-in for the app's backend (see BackendServer): the live rooms, their watch
 * counts and the chat WebSocket that relays messages between the clients of a room.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Computed from the data file's "live" section ({"rooms": [...]}, each room with its category
 * "cid").
 * <ul>
 * <li>GET /api/live/getList.do?cid=C&amp;ids=1,2&amp;page=P&amp;pagesize=S: the rooms (of category
 * C, of the ids given), a page of them when pagesize is given. Answer {"data":[room, ...]}.</li>
 * <li>GET /api/live/get.do?id=N: the room; an unknown id answers 404 "直播间不存在".</li>
 * <li>GET /api/live/count?id=N&amp;type=T: type 0 counts a watch of room N; answers the room's
 * watch count (as text).</li>
 * </ul>
 * A room's stream "url1" is the file server's small video ({@link DownloadEndpoints#MOVIE}) with
 * "live:{id}" as its "v" parameter.
 * <p>
 * The chat: a WebSocket server on its own localhost port, whose address the global config gives
 * as "config.chat.server". Messages are the app's JSON (mType, rId, mCallId, uData ...): a call
 * (mType 2) with mCode 0 joins the socket to room rId; each call (mCode 1 is the quit before the
 * client closes) is answered to its sender with mCallData {"code":200}. A join, and the close of a
 * joined socket, is told to the room as a notice (mType 0) whose mData holds the room's client
 * count {"count":n}. A chat message (mType 1) goes to every client of its room.
 */
public class LiveEndpoints {

    private final Store store;
    private final BackendServer server;
    private final Map<Integer, Integer> watches = new ConcurrentHashMap<>();

    private LiveEndpoints(BackendServer server) {
        this.server = server;
        this.store = server.getStore();
    }

    static void register(BackendServer server) throws IOException {
        LiveEndpoints live = new LiveEndpoints(server);
        server.route("/api/live/getList.do", request -> BackendServer.ok(live.list(request)));
        server.route("/api/live/get.do", request -> {
            JsonObject room = live.room(intParam(request, "id"));
            return room == null ? BackendServer.error(404, "直播间不存在") : BackendServer.ok(room);
        });
        server.route("/api/live/count", request -> {
            int id = intParam(request, "id");
            if (intParam(request, "type") == 0) {
                live.watches.merge(id, 1, Integer::sum);
            }
            return BackendServer.ok(String.valueOf(live.watches.getOrDefault(id, 0)));
        });

        // The chat beside the API: 18081 beside the default port, else a free one.
        ChatRelay relay = new ChatRelay(server.getPort() == BackendServer.DEFAULT_PORT
                ? BackendServer.DEFAULT_PORT + 1 : 0);
        relay.setReuseAddr(true);
        relay.start();
        try {
            if (!relay.started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("chat did not start");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        String url = "ws://127.0.0.1:" + relay.getPort() + "/chat";
        live.store.section("config").getAsJsonObject().addProperty("config.chat.server", url);
        server.onStop(() -> {
            try {
                relay.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        BackendServer.log("chat on " + url);
    }

    private static int intParam(BackendServer.Request request, String name) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? -1 : Integer.parseInt(value);
    }

    private JsonArray rooms() {
        JsonElement live = store.section("live");
        return live.isJsonObject() ? live.getAsJsonObject().getAsJsonArray("rooms") : new JsonArray();
    }

    /** A room as the app reads it, with its stream address. */
    private JsonObject answer(JsonObject room) {
        JsonObject copy = room.deepCopy();
        int id = room.get("id").getAsInt();
        copy.addProperty("url1", DownloadEndpoints.of(server).getBaseUrl() + DownloadEndpoints.MOVIE + "?v=live:" + id);
        return copy;
    }

    private JsonObject room(int id) {
        for (JsonElement element : rooms()) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return answer(element.getAsJsonObject());
            }
        }
        return null;
    }

    private List<JsonObject> list(BackendServer.Request request) {
        int cid = intParam(request, "cid");
        String ids = request.param("ids");
        List<String> wanted = new ArrayList<>();
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids.split(",")) {
                wanted.add(id.trim());
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : rooms()) {
            JsonObject room = element.getAsJsonObject();
            if (cid >= 0 && room.get("cid").getAsInt() != cid) {
                continue;
            }
            if (!wanted.isEmpty() && !wanted.contains(room.get("id").getAsString())) {
                continue;
            }
            found.add(answer(room));
        }
        int size = intParam(request, "pagesize");
        if (size <= 0) {
            return found;
        }
        int page = Math.max(1, intParam(request, "page"));
        int from = Math.min(found.size(), (page - 1) * size);
        return found.subList(from, Math.min(found.size(), from + size));
    }

    /**
     * The chat WebSocket: each client belongs to the room it joined last.
     */
    static class ChatRelay extends WebSocketServer {

        final CountDownLatch started = new CountDownLatch(1);
        private final Map<WebSocket, Integer> rooms = new ConcurrentHashMap<>();
        /** The sender data (uData) each client joined with. */
        private final Map<WebSocket, JsonElement> names = new ConcurrentHashMap<>();

        ChatRelay(int port) {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Integer room = rooms.remove(conn);
            JsonElement user = names.remove(conn);
            if (room != null) {
                notice(room, "离开了房间", user);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            BackendServer.log("chat: " + ex);
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            int type = message.has("mType") ? message.get("mType").getAsInt() : -1;
            int room = message.has("rId") ? message.get("rId").getAsInt() : -1;
            if (type == 2) {
                int code = message.has("mCode") ? message.get("mCode").getAsInt() : -1;
                if (code == 0) {
                    rooms.put(conn, room);
                    names.put(conn, message.has("uData") ? message.get("uData") : new JsonObject());
                }
                JsonObject callData = new JsonObject();
                callData.addProperty("code", 200);
                message.add("mCallData", callData);
                conn.send(message.toString());
                if (code == 0) {
                    notice(room, "进入了房间", message.get("uData"));
                }
            } else if (type == 1) {
                for (Map.Entry<WebSocket, Integer> client : rooms.entrySet()) {
                    if (client.getValue() == room) {
                        client.getKey().send(text);
                    }
                }
            }
        }

        /** Tells room that a user came or left, with the room's client count. */
        private void notice(int room, String what, JsonElement user) {
            List<WebSocket> clients = new ArrayList<>();
            for (Map.Entry<WebSocket, Integer> client : rooms.entrySet()) {
                if (client.getValue() == room) {
                    clients.add(client.getKey());
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("count", clients.size());
            String name = user != null && user.isJsonObject() && user.getAsJsonObject().has("uName")
                    ? user.getAsJsonObject().get("uName").getAsString() : "有人";
            JsonObject notice = new JsonObject();
            notice.addProperty("mType", 0);
            notice.addProperty("rId", room);
            notice.addProperty("mMsg", name + what);
            notice.addProperty("mData", count.toString());
            notice.addProperty("mTime", System.currentTimeMillis());
            for (WebSocket client : clients) {
                client.send(notice.toString());
            }
        }
    }
}
