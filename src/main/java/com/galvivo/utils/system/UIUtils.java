package com.galvivo.utils.system;

import android.content.Context;

/**
 * Sizes in pixels for the given context's display.
 */
public class UIUtils {

    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel: 3dp at density 2.625 is 7.875, giving 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Follows the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
