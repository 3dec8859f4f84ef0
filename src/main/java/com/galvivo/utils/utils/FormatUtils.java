package com.galvivo.utils.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date and number text.
 */
public class FormatUtils {

    /** "yyyy-MM-dd" in the device's time zone. */
    public static String formatDate(long timeMillis) {
        // A new formatter on each call, so threads never share one.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timeMillis);
    }

    /** At most two decimals, trailing zeros dropped: 12 -> "12", 12.5 -> "12.5", 3.456 -> "3.46". */
    public static String formatNumber(double number) {
        // US symbols keep '.' as the decimal point in every locale. Rounding is half-even: 0.125
        // gives "0.12".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }
}
