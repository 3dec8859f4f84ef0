/*
 * Chat plugin provider that passes room observers to the shared MessageDispatcher, builds
 * ChatRoomLayout views and holds one configuration and one session token. The token stored by
 * connect is what getSessionId returns, and MessageHandler sends it as the "token" header when it
 * opens a room socket.
 */
package com.galvivo.chat;

import android.content.Context;
import android.text.TextUtils;

import com.galvivo.chat.core.MessageDispatcher;
import com.galvivo.chat.view.ChatRoomLayout;
import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.debug.DLog;

public class ChatProvider implements IChatProvider {
    private ChatConfiguration configuration = new ChatConfiguration();
    private String token;

    @Override
    public void init(Context context) {

    }

    @Override
    public void registerObserver(int roomId, IMessageObserver observer) {
        // Observers are stored per room id, held weakly, and one already registered under any room
        // is not added again.
        MessageDispatcher.getInstance().addObserver(roomId, observer);
    }

    @Override
    public void connect(String token) {
        // Logs the token held before this call, not the new one.
        DLog.d("当前聊天室Token:" + this.token);
        // Only the first non-empty token is kept; later calls are ignored and nothing in this
        // class clears it.
        if (!TextUtils.isEmpty(this.token)) return;
        this.token = token;
    }

    @Override
    public IChatView createChatView(Context context) {
        return new ChatRoomLayout(context);
    }

    @Override
    public ChatConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String getSessionId() {
        return this.token;
    }

    @Override
    public void bindView(IChatView view, ChatViewConfiguration config) {
        // Only hands the config to the view; the provider keeps no reference to it.
        view.setConfig(config);

    }
}
