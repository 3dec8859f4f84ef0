package com.galvivo.utils.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.utils.file.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text formatting of counts, times, sizes and urls for display.
 */
public class StringUtils {

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /** Same as formatCount(count, true). */
    public static String formatCount(long count) {
        return formatCount(count, true);
    }

    /**
     * The count as text. With abbreviate, 10000 and more show in 万 and 100000000 and more in 亿
     * with one decimal, a trailing ".0" dropped: 9999, 1.2万, 3万, 1.5亿.
     */
    public static String formatCount(long count, boolean abbreviate) {
        // Negative counts are abbreviated by their size: -15000 gives "-1.5万".
        if (!abbreviate || Math.abs(count) < 10000) {
            return String.valueOf(count);
        }
        if (Math.abs(count) < 100000000) {
            return oneDecimal(count / 10000.0) + "万";
        }
        return oneDecimal(count / 100000000.0) + "亿";
    }

    private static String oneDecimal(double value) {
        // floor truncates and never rounds up: 19999 gives 1.9万, and 99999999 gives 9999.9万
        // instead of 1亿.
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** "yyyy-MM-dd HH:mm" in the device's time zone. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * A duration in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on; negative values show
     * as "00:00".
     */
    public static String formatDuration(long millis) {
        // Leftover milliseconds are dropped: 59999 ms gives "00:59".
        long totalSeconds = Math.max(0, millis / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Hours have no cap: 100 hours gives "100:00:00".
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** A duration in seconds, formatted as {@link #formatDuration(long)}. */
    public static String formatSeconds(long seconds) {
        return formatDuration(seconds * 1000);
    }

    /** "scheme://host[:port]" of the url, or "" when it has no scheme or host. */
    public static String getHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return "";
        }
        String host = uri.getScheme() + "://" + uri.getHost();
        return uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
    }

    /** Bytes as text: 512B, 1.5KB, 20.0MB. */
    public static String formatFileSize(long bytes) {
        return FileUtils.formatSize(bytes);
    }

    /** A speed text given by the downloader, upper-cased ("1.2MB/S"), or "0B/S" when empty. */
    public static String formatSpeedText(String speed) {
        // Upper-cases the whole text, so "kb/s" becomes "KB/S".
        return TextUtils.isEmpty(speed) ? "0B/S" : speed.toUpperCase(Locale.US);
    }

    /** Bytes moved in intervalMillis as a per-second speed: formatSpeed(2048, 1000) is "2.0KB/s". */
    public static String formatSpeed(long bytes, long intervalMillis) {
        // Integer division per second: 2048 bytes in 500 ms is 4096. An interval of 0 or less
        // gives 0.
        long perSecond = intervalMillis > 0 ? bytes * 1000 / intervalMillis : 0;
        return formatFileSize(perSecond) + "/s";
    }
}
