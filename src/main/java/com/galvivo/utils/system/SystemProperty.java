/*
 * Gives the status bar and navigation bar heights in pixels. Both look up the framework's named
 * dimension resources through one shared helper.
 */
package com.galvivo.utils.system;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes of the system bars, read from the framework's dimensions.
 */
public class SystemProperty {

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when this device defines no such dimension, so the height then
        // falls back to 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
