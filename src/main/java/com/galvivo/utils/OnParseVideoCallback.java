package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;

import org.reactivestreams.Subscription;

/**
 * Hears the result of asking the server for a playable address of a video
 * ({@link VideoParser#parseVideoUrl}).
 */
public interface OnParseVideoCallback {

    void onSuccess(ParseVideoBean bean);

    /**
     * Called instead of onSuccess when no address is found; no cause is passed.
     */
    void onFailed();

    /** The request started; cancelling s drops its result. */
    void onSubscribe(Subscription s);
}
