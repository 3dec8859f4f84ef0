package com.galvivo.plugin.chat;

import com.dzxk.android.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.GlobalApp;

/**
 * Where the chat connects to and what it greets a room with, as the global config gives them
 * ("config.chat.server", "config.chat.welcome"); the server address falls back to the setting
 * R.string.chat_host.
 */
public class ChatConfiguration {

    /**
     * The chat WebSocket url.
     */
    public String getServerUrl() {
        // The fallback string is read on every call, even when the config has the key.
        return GlobalConfig.getInstance().getString("config.chat.server",
                GlobalApp.getContext().getString(R.string.chat_host));
    }

    /**
     * The text shown when a room has been joined.
     */
    public String getWelcomeMessage() {
        // Empty when the config has no welcome text.
        return GlobalConfig.getInstance().getString("config.chat.welcome", "");
    }
}
