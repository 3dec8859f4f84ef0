package com.galvivo.net.event;

/**
 * Posted on the EventBus when a request fails and no listener handled it, or when a response
 * carries an error code; the main screen reports it.
 */
public class NetExceptionEvent {

    /** The server's error code, or -1 when the request itself failed. */
    public final int code;
    public final String message;

    public NetExceptionEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
