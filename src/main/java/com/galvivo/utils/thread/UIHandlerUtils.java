package com.galvivo.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * The shared Handler of the main thread: post work to the UI from any thread.
 */
public class UIHandlerUtils extends Handler {

    private static UIHandlerUtils instance;

    private UIHandlerUtils() {
        // Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
        super(Looper.getMainLooper());
    }

    public static synchronized UIHandlerUtils getInstance() {
        if (instance == null) {
            instance = new UIHandlerUtils();
        }
        return instance;
    }
}
