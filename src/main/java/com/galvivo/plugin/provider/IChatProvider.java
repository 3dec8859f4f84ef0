/*
 * Component provider for chat: it connects to a url, creates IChatView instances and binds them to
 * a ChatViewConfiguration, registers an IMessageObserver for an integer type, and exposes its
 * ChatConfiguration and session id.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

import com.galvivo.plugin.IComponentProvider;
import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.chat.IMessageObserver;

public interface IChatProvider extends IComponentProvider {

    ChatConfiguration getConfiguration();

    void registerObserver(int type, IMessageObserver observer);

    IChatView createChatView(Context ctx);

    void connect(String url);

    void bindView(IChatView view, ChatViewConfiguration config);

    String getSessionId();
}
