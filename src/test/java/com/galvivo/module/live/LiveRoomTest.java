package com.galvivo.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.dzxk.android.R;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.view.ChatInputDialog;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.views.StatefulLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

/**
 * A live room, opened with the Intent its cards build: the stream of the server's room plays,
 * the chat joins the room, a message sent reaches another client of the room, one of the other
 * client shows in the room, empty text is not sent, and leaving closes the socket. An unknown room
 * shows the error panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private BackendServer server;
    private Viewer viewer;

    /** Another client of the room's chat, speaking the app's message JSON. */
    static class Viewer extends WebSocketClient {
        final List<JsonObject> received = new CopyOnWriteArrayList<>();

        Viewer(String url) {
            super(URI.create(url));
        }

        void join(int room) {
            send("{\"mType\":2,\"mCode\":0,\"mCallId\":1,\"rId\":" + room + ",\"uData\":{\"uId\":99,\"uName\":\"观众\"}}");
        }

        JsonObject last(int type) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).get("mType").getAsInt() == type) {
                    return received.get(i);
                }
            }
            return null;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            received.add(JsonParser.parseString(message).getAsJsonObject());
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 50));
        // As the program does at its start: the remote config.
        TestSupport.loadConfig();
        // The chat provider, registered by the Application's start.
        TestServer.awaitMain(() -> ComponentManager.getInstance().getProvider(IChatProvider.class) != null);
    }

    @After
    public void tearDown() throws Exception {
        if (viewer != null) {
            viewer.closeBlocking();
        }
        server.stop();
    }

    private static void login() throws InterruptedException {
        TestSupport.loginDemo();
    }

    /** The screen as the carousel card opens it: by the room's id. */
    private static ActivityController<ActivityLive> openRoom(int roomId) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityLive.launchByRoomId(app, roomId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityLive.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityLive.class, intent).setup();
    }

    private static String lines(ViewGroup messages) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < messages.getChildCount(); i++) {
            text.append(((TextView) messages.getChildAt(i)).getText()).append('\n');
        }
        return text.toString();
    }

    private static ChatInputDialog typeAndSend(ActivityLive room, String text) {
        room.findViewById(R.id.chat_input_view).performClick();
        ChatInputDialog dialog = (ChatInputDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
        dialog.findViewById(R.id.tv_btn_send).performClick();
        return dialog;
    }

    @Test
    public void roomPlaysItsStreamAndItsChatRelaysMessagesUntilLeft() throws Exception {
        login();
        ActivityController<ActivityLive> controller = openRoom(1);
        ActivityLive room = controller.get();
        ViewGroup playerHolder = room.findViewById(R.id.layout_player_holder);
        TestServer.awaitMain(() -> playerHolder.getChildCount() > 0
                && ((BaseVideoPlayerView) playerHolder.getChildAt(0)).getCurrentPlayUrl() != null);
        BaseVideoPlayerView player = (BaseVideoPlayerView) playerHolder.getChildAt(0);
        assertTrue(player.getCurrentPlayUrl().endsWith("v=live:1"));
        assertEquals("欢乐夜话", ((TextView) room.findViewById(R.id.tv_name)).getText().toString());

        // The room joined: the welcome of the config shows, and a viewer who joins is counted.
        ViewGroup messages = room.findViewById(R.id.layout_messages);
        TestServer.awaitMain(() -> lines(messages).contains("欢迎来到直播间"));
        viewer = new Viewer(GlobalConfig.getInstance().getString("config.chat.server", null));
        assertTrue(viewer.connectBlocking());
        viewer.join(1);
        TextView count = room.findViewById(R.id.tv_count);
        TestServer.awaitMain(() -> "2人在看".contentEquals(count.getText()));

        // Sent from the room, it reaches the other client and shows as the user's own.
        ChatInputDialog dialog = typeAndSend(room, "主播好");
        assertFalse(dialog.isShowing());
        TestServer.awaitMain(() -> viewer.last(1) != null);
        assertEquals("主播好", viewer.last(1).get("mMsg").getAsString());
        assertEquals(1, viewer.last(1).get("rId").getAsInt());
        TestServer.awaitMain(() -> lines(messages).contains("主播好"));

        // Empty text is not sent.
        dialog = typeAndSend(room, "   ");
        assertTrue(dialog.isShowing());
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();

        // The other client's message shows in the room.
        viewer.send("{\"mType\":1,\"rId\":1,\"mMsg\":\"大家好\",\"uData\":{\"uId\":99,\"uName\":\"观众\"}}");
        TestServer.awaitMain(() -> lines(messages).contains("观众: 大家好"));
        // Nothing blank went out.
        assertFalse(viewer.received.stream().anyMatch(m -> m.get("mType").getAsInt() == 1
                && m.get("mMsg").getAsString().trim().isEmpty()));

        // The player's back button leaves the room: its socket closes, the room counts one.
        player.getController().findViewById(R.id.btn_player_back).performClick();
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        TestServer.awaitMain(() -> viewer.last(0) != null && viewer.last(0).get("mMsg").getAsString().endsWith("离开了房间"));
        assertEquals("{\"count\":1}", viewer.last(0).get("mData").getAsString());
    }

    @Test
    public void aSignedOutViewerGetsTheWelcomeAndTheMessagesOfOthers() throws Exception {
        UserProvider.getInstance().logout();
        // The chat's handler is process-wide; a new one reads the signed-out profile.
        ReflectionHelpers.setStaticField(MessageHandler.class, "instance", null);
        ActivityLive room = openRoom(1).get();
        ViewGroup messages = room.findViewById(R.id.layout_messages);
        TestServer.awaitMain(() -> lines(messages).contains("欢迎来到直播间"));
        viewer = new Viewer(GlobalConfig.getInstance().getString("config.chat.server", null));
        assertTrue(viewer.connectBlocking());
        viewer.join(1);
        TestServer.awaitMain(() -> lines(messages).contains("观众进入了房间"));
        viewer.send("{\"mType\":1,\"rId\":1,\"mMsg\":\"大家好\",\"uData\":{\"uId\":99,\"uName\":\"观众\"}}");
        TestServer.awaitMain(() -> lines(messages).contains("观众: 大家好"));

        // Signed in afterwards, the same chat handler joins with the user's profile.
        login();
        ViewGroup again = openRoom(1).get().findViewById(R.id.layout_messages);
        TestServer.awaitMain(() -> lines(again).contains("欢迎来到直播间"));
    }

    @Test
    public void unknownRoomShowsTheErrorPanel() throws Exception {
        ActivityLive room = openRoom(99).get();
        StatefulLayout state = room.findViewById(R.id.layout_state);
        TestServer.awaitMain(() -> state.findViewById(R.id.state_retry) != null
                && state.findViewById(R.id.state_retry).isShown());
        // Its retry asks again.
        state.findViewById(R.id.state_retry).performClick();
        assertNotNull(state.findViewById(R.id.state_progress));
    }

    @Test
    public void chatThatNeverAnswersTheJoinReportsATimeoutToTheRoom() throws Exception {
        // A chat server that accepts the socket but answers nothing.
        List<String> calls = new CopyOnWriteArrayList<>();
        WebSocketServer silent = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { calls.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { }
        };
        silent.start();
        try {
            TestServer.awaitMain(() -> silent.getPort() > 0);
            server.getStore().section("config").getAsJsonObject()
                    .addProperty("config.chat.server", "ws://127.0.0.1:" + silent.getPort() + "/chat");
            TestSupport.loadConfig();
            login();
            // The chat's handler is process-wide; Robolectric drops its pending check between tests.
            ReflectionHelpers.setStaticField(MessageHandler.class, "instance", null);
            openRoom(1);
            TestServer.awaitMain(() -> !calls.isEmpty());
            // Past the chat's call timeout, the unanswered join reaches the room as an error.
            TestServer.awaitMain(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return ShadowLog.getLogsForTag("ChatRoomLayout").stream().anyMatch(l -> "调用超时".equals(l.msg));
            });
        } finally {
            silent.stop(1000);
        }
    }
}
