package com.galvivo.utils.utils;

import android.content.res.Resources;

/**
 * dp to pixels on the device's display.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        // Uses the system resources, so no app context is needed. The density is the device's.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
