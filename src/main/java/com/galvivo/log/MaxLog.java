package com.galvivo.log;

import android.util.Log;

/**
 * The app's switchable log: nothing is written while it is disabled.
 */
public final class MaxLog {

    /**
     * Logging starts enabled, so messages written before setEnabled(false) appear.
     */
    private static boolean enabled = true;

    private MaxLog() {
    }

    /**
     * The field is not volatile, so other threads may see the change late.
     */
    public static void setEnabled(boolean enabled) {
        MaxLog.enabled = enabled;
    }

    /**
     * Debug message.
     */
    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * Notable message (a decision taken, something missing or failed).
     */
    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
