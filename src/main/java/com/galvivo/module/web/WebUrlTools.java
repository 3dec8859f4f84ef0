package com.galvivo.module.web;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

/**
 * Helpers about web addresses: which are videos, which text is an address, a colour per site.
 */
public class WebUrlTools {

    /** An HLS playlist (.m3u8). */
    public static final int VIDEO_M3U8 = 0;
    /** A video file (.mp4, .flv, .mkv ...). */
    public static final int VIDEO_FILE = 1;

    private static final String[] VIDEO_FILE_EXTENSIONS = {".mp4", ".flv", ".mkv", ".avi", ".mov", ".wmv", ".rmvb", ".webm"};

    /**
     * The kind of video url points at, by the extension of its path: {@link #VIDEO_M3U8},
     * {@link #VIDEO_FILE}, or -1 when it is no video.
     */
    public static int parseVideoType(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return -1;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return -1;
        }
        path = path.toLowerCase(Locale.ROOT);
        if (path.endsWith(".m3u8")) {
            return VIDEO_M3U8;
        }
        for (String extension : VIDEO_FILE_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return VIDEO_FILE;
            }
        }
        return -1;
    }

    /**
     * Whether typed text is a web address (with or without its http:// prefix) rather than words
     * to search for.
     */
    public static boolean isWebUrl(String text) {
        // Text with a space is taken as words to search for.
        if (TextUtils.isEmpty(text) || text.contains(" ")) {
            return false;
        }
        return text.startsWith("http://") || text.startsWith("https://") || Patterns.WEB_URL.matcher(text).matches();
    }

    /**
     * The address to load for a typed web address: http:// is put before one without a scheme.
     */
    public static String toLoadUrl(String text) {
        return text.startsWith("http://") || text.startsWith("https://") ? text : "http://" + text;
    }

    /**
     * A colour that stays the same for a site: its hue comes from the url's host.
     */
    public static int getColorForUrl(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        // Text without a host (no scheme) is keyed by itself, and a null url by "null".
        String key = host == null ? String.valueOf(url) : host;
        // The mask clears the sign bit so the hue is 0..359 for every hash. A hash of -1 gives
        // 2147483647 % 360 = 127.
        float hue = (key.hashCode() & 0x7fffffff) % 360;
        // Saturation and value are fixed, so sites differ only in hue.
        return Color.HSVToColor(new float[]{hue, 0.6f, 0.85f});
    }
}
