package com.galvivo.third.screen_lock;

import com.galvivo.utils.DefaultSPTools;

/**
 * The screen lock's switch, kept in the preferences, and the battery state heard last.
 */
public class ScreenLockHelper {

    private static final String KEY_ENABLED = "screen_lock_enabled";

    /** The last battery event, for views created after it was sent. */
    public static ScreenLockEvent lastEvent;

    public static void setScreenLockEnabled(boolean enabled) {
        // Stored as an int, 1 for on and 0 for off. isScreenLockEnabled compares against 1.
        DefaultSPTools.getInstance().putInt(KEY_ENABLED, enabled ? 1 : 0);
    }

    /** Off until switched on in the settings. */
    public static boolean isScreenLockEnabled() {
        return DefaultSPTools.getInstance().getInt(KEY_ENABLED, 0) == 1;
    }
}
