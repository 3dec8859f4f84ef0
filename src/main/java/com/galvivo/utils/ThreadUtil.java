package com.galvivo.utils;

import android.os.Looper;

import com.galvivo.utils.thread.UIHandlerUtils;

/**
 * Main-thread helpers.
 */
public class ThreadUtil {

    /** Runs the task now when called on the main thread, else posts it to the main thread. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            UIHandlerUtils.getInstance().post(task);
        }
    }
}
