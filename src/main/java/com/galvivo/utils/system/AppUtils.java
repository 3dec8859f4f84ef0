package com.galvivo.utils.system;

import android.content.Context;

/**
 * Facts about this app's package.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        // Same result as CommonUtils: "" when the package can't be found.
        return CommonUtils.getVersionName(context);
    }
}
