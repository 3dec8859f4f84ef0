package com.galvivo.player;

/**
 * Hears when the video the player opened is ready and when it starts playing; implement only the
 * step you need.
 */
public interface OnPlayerListener {

    /**
     * The opened video is ready to start (its length and size are known).
     */
    default void onPrepared(String url) {
    }

    /**
     * The opened video started playing for the first time.
     */
    default void onStart(String url) {
    }
}
