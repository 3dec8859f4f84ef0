package com.galvivo.utils.utils;

import java.util.Date;

/**
 * How long ago a time was, in words: 刚刚, 5分钟前, 3小时前, 昨天, 4天前, 2个月前, 1年前.
 */
public class RelativeDateFormat {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * A month counts as 30 days and a year as 365. The calendar is not consulted.
     */
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    public static String format(Date date) {
        return format(date.getTime());
    }

    /** Times under a minute ago, and times in the future, read 刚刚. */
    public static String format(long timeMillis) {
        long delta = System.currentTimeMillis() - timeMillis;
        if (delta < MINUTE) {
            return "刚刚";
        }
        if (delta < HOUR) {
            // Division truncates: 119 seconds ago reads 1分钟前.
            return delta / MINUTE + "分钟前";
        }
        if (delta < DAY) {
            return delta / HOUR + "小时前";
        }
        // Anything from 24 to under 48 hours ago reads 昨天, whatever the calendar day.
        if (delta < 2 * DAY) {
            return "昨天";
        }
        if (delta < MONTH) {
            return delta / DAY + "天前";
        }
        if (delta < YEAR) {
            // For example, 45 days ago reads 1个月前.
            return delta / MONTH + "个月前";
        }
        return delta / YEAR + "年前";
    }
}
