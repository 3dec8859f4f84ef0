package com.galvivo.third.screen_lock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock texts of the screen lock and the player, for now.
 */
public class ScreenLockDateHelper {

    /** e.g. "08:05". */
    public static String getTime() {
        // HH runs 0-23, so 8:05 pm reads "20:05".
        return format("HH:mm");
    }

    /** e.g. "5月12日". */
    public static String getDate() {
        return format("M月d日");
    }

    /** e.g. "星期一". */
    public static String getWeek() {
        return format("EEEE");
    }

    /** The time shown beside the battery in the player, e.g. "08:05". */
    public static String getDateText() {
        return getTime();
    }

    private static String format(String pattern) {
        // A new SimpleDateFormat on each call, because it is not thread-safe. Locale.CHINA makes
        // EEEE a Chinese weekday name.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
