/*
 * Tells whether the context's current configuration is landscape; any other orientation value,
 * undefined included, counts as not landscape.
 */
package com.galvivo.utils.system;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen state helpers.
 */
public class CommonTools {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
