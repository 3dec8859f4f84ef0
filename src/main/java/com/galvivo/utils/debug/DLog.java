package com.galvivo.utils.debug;

import android.util.Log;

import com.galvivo.utils.GlobalApp;

/**
 * The app's log. Debug-level lines are written only in debug mode (GlobalApp.setDebugMode);
 * errors are always written.
 */
public class DLog {

    private static final String TAG = "DLog";

    public static boolean isDebug() {
        return GlobalApp.isDebugMode();
    }

    public static void d(String msg) {
        if (isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** Logs a message with an object (for example an event's parameters). */
    public static void debug(String msg, Object data) {
        if (isDebug()) {
            Log.d(TAG, msg + " " + data);
        }
    }

    public static void verbose(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
