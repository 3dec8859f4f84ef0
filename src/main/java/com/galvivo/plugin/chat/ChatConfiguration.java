package com.galvivo.plugin.chat;

/**
 * Where the chat connects to and what it greets a room with.
 */
public class ChatConfiguration {

    private String serverUrl;

    private String welcomeMessage;

    /**
     * The chat WebSocket url.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * The text shown when a room has been joined.
     */
    public String getWelcomeMessage() {
        return welcomeMessage;
    }
}
