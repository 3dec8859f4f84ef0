package com.galvivo.utils.utils;

import android.graphics.drawable.ColorDrawable;

/**
 * Placeholder colours for images, picked from the theme colours set at start.
 */
public class ColorUtils {

    /**
     * A single light grey until setThemeColors is called.
     */
    private static int[] themeColors = {0xFFEBEBEB};

    public static void setThemeColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            // The array is kept as given, not copied. A null or empty array leaves the colours
            // unchanged.
            themeColors = colors;
        }
    }

    /** The same url always gets the same theme colour. */
    public static ColorDrawable getColorDrawable(String url) {
        // floorMod keeps the index non-negative: a hash of -7 with 3 colours gives index 2.
        int index = url == null ? 0 : Math.floorMod(url.hashCode(), themeColors.length);
        return new ColorDrawable(themeColors[index]);
    }
}
