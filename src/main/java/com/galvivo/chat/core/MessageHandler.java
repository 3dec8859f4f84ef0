/*
 * Runs the room chat protocol over one MessageSocket per room, kept in a concurrent map keyed by
 * room id. enterRoom replaces any socket for the room, connects, registers the listener, posts the
 * configured welcome message and sends a join request; exitRoom sends a quit request, closes the
 * socket and drops the room's observers. Outgoing messages and requests are serialized with
 * toString and sent on the room's socket, while incoming text arrives through onMessageReceived
 * and is routed by its type either to MessageDispatcher or to a pending request callback. Request
 * callbacks are kept by call id and failed by a timer loop on the WorkHandler that runs every
 * heartbeatInterval milliseconds.
 */
package com.galvivo.chat.core;

import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.GsonHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能：消息处理
 */

public class MessageHandler implements WorkHandler.IWorkHandler {
    private static MessageHandler instance;

    public static MessageHandler getInstance() {
        if (instance == null) {
            synchronized (MessageHandler.class) {
                if (instance == null) {
                    instance = new MessageHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Static counter shared by all instances; the first call id handed out is 1001.
     */
    private static int requestId = 1000;
    private int heartbeatInterval = 2000; //定时检查间隔，默认2秒
    private int rpcTimeout = 2000; //接口超时时间，默认2秒
    /**
     * Message code for the timeout loop; handleMessage checks the same value 1.
     */
    private final int what = 1;
    private WorkHandler workHandler;
    /**
     * A reply whose call data has code 200 reaches observers as onMessageUpdated through
     * notifyAck; any other reply reaches them as onSendFailed through notifySendResult, keyed by
     * the reply's room id.
     */
    private RpcCallBack loginCallBack = new RpcCallBack() {
        @Override
        void onResponse(MessageData response) {
            if (response != null && response.getCallData() != null && response.getCallData().getCode() == 200) {
                onJoinSuccess(response);
            } else {
                onJoinResult(response, new MessageException("加入失败"));
            }
        }

        @Override
        void onError(MessageException e) {
            onJoinResult(null, e);
        }
    };
    private final IChatProvider chatProvider;

    private Map<Integer, MessageSocket> sockets;
    private SparseArray<RpcCallBack> callbacks;
    private final MessageParser parser;

    public MessageHandler() {
        // Looked up once; with no chat provider the server URI is null, the token header is left
        // out and no welcome message is posted.
        chatProvider = ComponentManager.getInstance().getProvider(IChatProvider.class);
        sockets = new ConcurrentHashMap<>();
        parser = new MessageParser();
        callbacks = new SparseArray<>();
        workHandler = new WorkHandler(this);
        // Starts the timeout loop as soon as the handler exists, before any request is sent.
        workHandler.sendEmptyMessageDelayed(what, heartbeatInterval);
    }

    /**
     * Increments before storing, so ids grow by one per call: 1001, 1002 and so on.
     */
    private int registerCallback(RpcCallBack callBack) {
        int id = ++requestId;
        callbacks.put(id, callBack);
        return requestId;
    }

    /**
     * 检查调用超时
     */
    private void checkTimeouts() {
        if (callbacks == null || callbacks.size() == 0) return;
        Set<Integer> timeouts = new HashSet<>();
        for (int i = 0; i < callbacks.size(); i++) {
            int id = callbacks.keyAt(i);
            RpcCallBack callBack = callbacks.get(id);
            // A callback times out once more than rpcTimeout has passed since it was created.
            if (callBack != null && System.currentTimeMillis() - callBack.createdTime > rpcTimeout) {
                timeouts.add(id);
            }
        }
        // Expired ids are collected first and removed afterwards because removing during the index
        // loop would shift the SparseArray positions being read.
        for (Integer id : timeouts) {
            RpcCallBack callBack = callbacks.get(id);
            callbacks.remove(id);
            // Removed before onError, so a reply arriving later finds no callback and
            // handleRpcResponse drops it.
            callBack.onError(new MessageException("调用超时"));
        }
        timeouts.clear();
    }

    private URI getServerUri() throws URISyntaxException {
        // URI.create reports a malformed URL as IllegalArgumentException rather than
        // URISyntaxException; in enterRoom the outer catch handles either.
        if (chatProvider != null)
            return URI.create(chatProvider.getConfiguration().getServerUrl());
        else
            return null;
    }

    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (chatProvider != null) {
            // The session id may be null if connect was never called, and is then sent as a null
            // header value.
            headers.put("token", chatProvider.getSessionId());
        }
        return headers;
    }


    /**
     * 加入结果
     */
    final void onJoinResult(MessageData response, MessageException e) {
        MessageDispatcher.getInstance().notifySendResult(response.getReplyId(), response, e);
    }

    /**
     * 加入成功
     */
    final void onJoinSuccess(MessageData response) {
        MessageDispatcher.getInstance().notifyAck(response.getReplyId(), response);
    }

    /**
     * 通知进入房间后的提示消息
     *
     * @param roomId
     */
    private void sendJoinMessage(int roomId) {
        if (chatProvider == null)
            return;
        String welcome = chatProvider.getConfiguration().getWelcomeMessage();
        if (!TextUtils.isEmpty(welcome)) {
            MessageData messageData = parser.createTextMessage(roomId, welcome);
            // Type 4 is set after createTextMessage, and the message is only delivered locally
            // through notifyHistory (onMessageReceived); it is never written to the socket.
            messageData.setType(4);
            MessageDispatcher.getInstance().notifyHistory(messageData.getReplyId(), messageData);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {  //循环定时检查调用超时
            // Rescheduled before checking, so the loop keeps running even if a callback's onError
            // throws; with a 2000 ms interval and a 2000 ms timeout, a call registered just after
            // a check is about 2000 ms old at the next one, not over the limit, and fails at the
            // check after that, about 4 s in.
            workHandler.sendEmptyMessageDelayed(what, heartbeatInterval);
            checkTimeouts();
        }
    }

    public void exitRoom(final int roomId) {
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Looked up on a pool thread; if the room was never entered, there is nothing to close.
                final MessageSocket socket = sockets.get(roomId);
                if (socket == null) return;
                // Request code 1 asks the server to leave the room; enterRoom uses code 0 to join.
                MessageData quitData = parser.createRequest(roomId, 1);
                sendRpc(quitData, new RpcCallBack() {
                    @Override
                    void onResponse(MessageData result) {
                        socket.close();
                    }

                    @Override
                    void onError(MessageException e) {
                        socket.close();
                    }
                });
                // sendRpc looks the socket up in the map, so the quit request is sent before the
                // room is removed.
                sockets.remove(roomId);
                // Closed at once without waiting for the reply; the callback's close runs again if
                // a reply or timeout comes later.
                socket.close();
                // After this, events for the room reach no observer until it is entered again.
                MessageDispatcher.getInstance().removeObservers(roomId);
                DLog.d("exitRoom=" + roomId + " socket cache size=" + sockets.size());
            }
        });
    }


    /**
     * 进入聊天房间,只加入一次,如果重复加入后,需要关闭前一个
     *
     * @param roomId
     */
    public void enterRoom(final int roomId, final IMessageObserver chatListener) {
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //close the old socket
                    if (sockets.get(roomId) != null) {
                        try {
                            if (sockets.get(roomId).isOpen()) sockets.get(roomId).close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sockets.remove(roomId);
                    }
                    // Stored before connecting so later sends for the room find it by room id.
                    sockets.put(roomId, new MessageSocket(roomId, getServerUri(), getHeaders()));
                    // Blocks this pool thread until the handshake succeeds or fails.
                    if (sockets.get(roomId).connectBlocking()) {
                        notifyConnected(roomId);  //立即通知连接被创建
                        // The listener is added before the welcome message is posted, so it
                        // receives that message.
                        MessageDispatcher.getInstance().addObserver(roomId, chatListener);
                        sendJoinMessage(roomId);
                        sendRpc(parser.createRequest(roomId, 0), new RpcCallBack() {
                            @Override
                            void onResponse(MessageData data) {
                                loginCallBack.onResponse(data);
                            }

                            @Override
                            void onError(MessageException e) {
                                // A failed or timed-out join reaches observers as onError, not
                                // through loginCallBack.
                                notifyConnectError(roomId, e);
                            }
                        });
                    } else {
                        notifyConnectError(roomId, new MessageException("连接出错"));
                    }
                } catch (Exception e) {
                    // Failures here, including a null server URI, are only printed; the caller and
                    // observers get no callback.
                    e.printStackTrace();
                }
            }
        });
    }


    public void notifyConnectError(int roomId, MessageException e) {
        MessageDispatcher.getInstance().notifyError(roomId, e);
    }

    public void notifyConnected(int roomId) {
        MessageDispatcher.getInstance().notifyConnected(roomId);

    }

    public void onMessageReceived(String message) {
        DLog.d("notifyMessageReceived:" + message);
        if (TextUtils.isEmpty(message)) return;
        try {
            MessageData messageData = GsonHelper.getInstance().fromJson(message, MessageData.class);
            // Sets the send state before any observer sees the message.
            parser.updateSendType(messageData);
            // The user's own type-1 messages are skipped because sendMessage already delivered
            // them locally through notifySent.
            if (messageData.getType() == 1 && !parser.isSelfMessage(messageData))
                MessageDispatcher.getInstance().notifyHistory(messageData.getReplyId(), messageData);
            if (messageData.getType() == 0)
                MessageDispatcher.getInstance().notifyMessage(messageData.getReplyId(), messageData);
            // Only type-2 messages from the current user are treated as request replies.
            if (messageData.getType() == 2 && parser.isSelfMessage(messageData))
                handleRpcResponse(messageData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the pending callback by call id; unknown or already timed-out ids are ignored.
     */
    public void handleRpcResponse(MessageData data) {
        if (data == null) return;
        RpcCallBack callBack = callbacks.get(data.getCallId());
        if (callBack == null) return;
        // A reply ends the call, so the timeout check no longer fails it.
        callbacks.remove(data.getCallId());
        callBack.onResponse(data);
    }

    public void sendMessage(MessageData data) {
        // The reply id is the room id and picks the socket to send on.
        if (data.getReplyId() < 0)
            throw new RuntimeException("data.getRId() must be set!");
        if (data.getUserData() == null) {
            parser.attachUserData(data);
        }
        // With no socket for the room, the message is dropped and observers are not told.
        if (sockets.get(data.getReplyId()) != null) {
            // Marked type 1 with code 2 and shown locally through notifySent (onMessageAdded)
            // before the text goes out.
            data.setType(1);
            data.setCode(2);
            MessageDispatcher.getInstance().notifySent(data.getReplyId(), data);
            sockets.get(data.getReplyId()).send(data.toString());
        }
    }

    public void sendRpc(MessageData data, RpcCallBack callBack) {
        if (data.getReplyId() < 0)
            throw new RuntimeException("data.getRId() must be set!");
        if (data.getUserData() == null) {
            parser.attachUserData(data);
        }
        // The callback is registered even if no socket exists, so such a request ends through the
        // timeout loop with an onError.
        data.setCallId(registerCallback(callBack));
        data.setType(2);
        if (sockets.get(data.getReplyId()) != null)
            sockets.get(data.getReplyId()).send(data.toString());
    }


    /**
     * createdTime is taken when the callback object is built, and checkTimeouts measures the
     * timeout from that moment.
     */
    public abstract class RpcCallBack {
        abstract void onResponse(MessageData data);

        /**
         * Default failure handling only prints the exception; subclasses override it to report the
         * error.
         */
        void onError(MessageException e) {
            e.printStackTrace();
        }

        public long createdTime = System.currentTimeMillis();
    }
}
