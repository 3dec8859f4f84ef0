/*
 * Defines a chat view component: the Android View it shows, its height, its configuration and its
 * teardown.
 */
package com.galvivo.plugin.chat;

import android.view.View;

public interface IChatView {

    View getChatView();

    void destroy();

    void setHeight(int height);

    void setConfig(ChatViewConfiguration config);
}
