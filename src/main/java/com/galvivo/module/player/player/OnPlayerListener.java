package com.galvivo.module.player.player;

/**
 * The host of a {@link MaxVideoPlayerView}: asked to load the current video again when the user
 * retries after an error.
 */
public interface OnPlayerListener {

    /**
     * Called from MaxVideoPlayerView.retry after the error view has been hidden.
     */
    void retryCurrentVideo();
}
