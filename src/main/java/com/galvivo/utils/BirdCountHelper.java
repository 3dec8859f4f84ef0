package com.galvivo.utils;

/**
 * Plays and downloads left to the user today, shown on the personal page; -1 means no limit.
 * No limit is configured in this build, so both counts stay -1 ("不限").
 */
public class BirdCountHelper {

    /**
     * -1 means no limit, and the personal page shows "不限" instead of a number.
     */
    private static int playCount = -1;
    private static int downloadCount = -1;

    public static void init() {
        refresh();
    }

    /** Brings the counts up to date before they are read. */
    public static void refresh() {
        // Both counts go back to -1, the no-limit value, on every refresh.
        playCount = -1;
        downloadCount = -1;
    }

    public static int getPlayCount() {
        return playCount;
    }

    public static int getDownloadCount() {
        return downloadCount;
    }
}
