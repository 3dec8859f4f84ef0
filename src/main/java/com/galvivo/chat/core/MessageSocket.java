/*
 * WebSocket client bound to one room id that forwards everything to the MessageHandler singleton.
 * An open connection reports onConnected to the room's observers, a close or an error reports
 * onError with the reason, and each incoming text frame goes to onMessageReceived for parsing and
 * routing.
 */
package com.galvivo.chat.core;

import com.galvivo.plugin.chat.MessageException;
import com.galvivo.utils.debug.DLog;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 功能：聊天socket
 */

public class MessageSocket extends WebSocketClient {
    private int roomId = -1;

    public MessageSocket(int roomId, URI serverUri, Map<String, String> headers) {
        super(serverUri, headers);
        this.roomId = roomId;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Every close reports an error to the room's observers with the close reason, including
        // closes requested by enterRoom or exitRoom.
        DLog.e("onClose", reason);
        MessageHandler.getInstance().notifyConnectError(roomId, new MessageException(reason));
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
        MessageHandler.getInstance().notifyConnectError(roomId, new MessageException(ex));
    }

    @Override
    public void onMessage(String message) {
        MessageHandler.getInstance().onMessageReceived(message);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        MessageHandler.getInstance().notifyConnected(roomId);
    }

    @Override
    public void send(String text) {
        // The text is logged only after the library send returns without throwing.
        super.send(text);
        DLog.d("send:" + text);
    }
}
