package com.galvivo.utils.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

/**
 * Screen size and rotation setting.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        // Read from the system display metrics, which follow the current orientation.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Whether the user lets the screen rotate with the device. */
    public static boolean isAutoRotateEnabled(Context context) {
        // A value of 1 means auto-rotate is on. A missing setting counts as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
