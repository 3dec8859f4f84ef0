package com.galvivo.exception;

/**
 * A checked failure whose message is meant for the user: input checks and server replies with a
 * code other than 200 are thrown as this and shown as a toast by the catching screen.
 */
public class BaseException extends Exception {

    public BaseException() {
        super();
    }

    /**
     * The message reaches the user as it is, so write it in the user's words.
     */
    public BaseException(String message) {
        super(message);
    }
}
