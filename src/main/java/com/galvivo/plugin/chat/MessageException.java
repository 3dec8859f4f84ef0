package com.galvivo.plugin.chat;

/**
 * A chat failure (connection, join, call timeout or send) told to the message observers.
 */
public class MessageException extends Exception {

    public MessageException(String message) {
        super(message);
    }

    public MessageException(Throwable cause) {
        // The message becomes cause.toString().
        super(cause);
    }
}
