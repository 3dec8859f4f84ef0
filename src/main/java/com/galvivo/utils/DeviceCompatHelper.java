package com.galvivo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Adapts layouts to the device: large screens (tablets) get more columns, low-memory devices run
 * in a lighter compat mode, and night mode is read from the system.
 */
public class DeviceCompatHelper {

    private static DeviceCompatHelper instance;

    public static synchronized DeviceCompatHelper getInstance() {
        if (instance == null) {
            instance = new DeviceCompatHelper();
        }
        return instance;
    }

    /** True when the night (dark) UI mode is on. */
    public static boolean isNightMode() {
        // uiMode packs several flags; the mask keeps only the night bits before the compare.
        int mode = GlobalApp.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A screen at least 600dp wide on its shorter side. */
    public boolean isLargeScreen() {
        // smallestScreenWidthDp does not change with rotation, so a phone turned sideways stays
        // below 600.
        return GlobalApp.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Low-memory devices: simpler texts and no extra recommend strips. */
    public boolean isCompatMode() {
        ActivityManager manager = (ActivityManager) GlobalApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the device counts as normal memory.
        return manager != null && manager.isLowRamDevice();
    }

    /** Columns of a list grid: one, or two on large screens. */
    public int getSpanCount() {
        return getSpanCount(1);
    }

    /** The given column count, one more on large screens. */
    public int getSpanCount(int columns) {
        // Example: 2 columns become 3 on a large screen.
        return isLargeScreen() ? columns + 1 : columns;
    }
}
