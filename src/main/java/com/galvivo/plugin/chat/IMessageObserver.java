/*
 * Callbacks for chat message events: connecting, a message received, sent, added or updated, a
 * general error, and a failed send that reports both the message and its MessageException.
 */
package com.galvivo.plugin.chat;

public interface IMessageObserver {

    void onConnected();

    void onMessageReceived(MessageData message);

    void onMessageSent(MessageData message);

    void onMessageAdded(MessageData message);

    void onMessageUpdated(MessageData message);

    void onError(MessageException ex);

    void onSendFailed(MessageData message, MessageException ex);
}
