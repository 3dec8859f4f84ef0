package com.galvivo.danmu.model;

/**
 * One danmu ready to show: text, colours, size, the second it belongs to and how long it stays.
 */
public class DanmuItemModel {
    public int id;
    public int mode;
    public String text;
    public int offset;
    /** Second of the video. */
    public long time;
    /** Time on screen in ms. */
    public long duration;
    public int textColor;
    public int strokeColor;
    public int textSize;
    public boolean enabled = true;
    /** Sent by this user. */
    public boolean isSelf;

    /**
     * A longer text stays longer: half the cycle for an empty text, the whole cycle from maxLength
     * characters on. E.g. cycle 10000 ms, 10 of 20 characters: 7500 ms.
     */
    public void computeDuration(int length, int maxLength, int cycleInterval) {
        // A maxLength of 0 or less counts as full length. Texts over maxLength count as maxLength.
        // E.g. 30 of 20 gives share 1.
        float share = maxLength > 0 ? Math.min(length, maxLength) / (float) maxLength : 1f;
        // The cast drops fractions of a millisecond. Share 0 gives half the cycle: 10000 ms gives
        // 5000.
        duration = (long) (cycleInterval * (0.5f + share / 2f));
    }
}
