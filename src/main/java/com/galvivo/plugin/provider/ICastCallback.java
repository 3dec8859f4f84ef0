package com.galvivo.plugin.provider;

/**
 * Told on the UI thread when a cast command has finished.
 */
public interface ICastCallback {

    /**
     * Callers may pass null instead of a callback, and then a command reports nothing.
     */
    void onComplete();
}
