package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.plugin.thunder.TorrentSubInfo;
import com.galvivo.utils.file.FileUtils;

import java.util.List;
import java.util.Locale;

/**
 * Tells what kind of address a video has and turns it into one the player or the downloader can
 * use: web addresses are used as they are, torrent files and magnet, thunder and ed2k links go
 * through the BT engine ({@link IThunderProvider}).
 */
public class CommonVideoParser {

    /** A plain file path (or file:// address). */
    public static final int PLATFORM_FILE = 0;
    /** A web address (http, https). */
    public static final int PLATFORM_WEB = 1;
    /** An address the BT engine handles: a torrent file, magnet, thunder, ed2k or ftp link. */
    public static final int PLATFORM_BT = 2;

    /** Bytes of a BT download needed before it can be played. */
    public static final long minPlaySize = 10L * 1024 * 1024;

    /**
     * Matched as a lower-case suffix after a dot, so "A.MP4" matches but a bare "mp4" does not.
     */
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "mkv", "avi", "rmvb", "rm", "flv", "mov", "wmv",
            "ts", "m3u8", "3gp", "webm", "mpg", "mpeg", "m4v"};

    private static CommonVideoParser instance;

    /**
     * Hears the result of {@link #parse}; only the steps that concern the caller need overriding.
     */
    public abstract static class OnParserListener {

        /** url can be played or downloaded as it is. */
        public void onParsed(String url) {
        }

        /**
         * The torrent of a link is at tempPath; return true when it is handled here, otherwise
         * {@link #onUrlReady} follows with the same path.
         */
        public boolean onTorrentReady(String tempPath) {
            return false;
        }

        /** The address the BT engine plays or downloads. */
        public void onUrlReady(String url) {
        }

        public void onError(String path, String message) {
        }
    }

    /**
     * Synchronized so that two threads cannot create two instances. parse keeps no state, so one
     * shared instance serves all callers.
     */
    public static synchronized CommonVideoParser getInstance() {
        if (instance == null) {
            instance = new CommonVideoParser();
        }
        return instance;
    }

    /** One of the PLATFORM_ values. */
    public static int getPlatform(String url) {
        // null or empty counts as a file, so parse hands it on to onParsed unchanged.
        if (TextUtils.isEmpty(url)) {
            return PLATFORM_FILE;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        // Link schemes are checked before http, so ftp goes to the BT engine and not the web.
        if (lower.startsWith("magnet:") || lower.startsWith("thunder:") || lower.startsWith("ed2k:")
                || lower.startsWith("ftp:")) {
            return PLATFORM_BT;
        }
        if (lower.startsWith("http:") || lower.startsWith("https:")) {
            return PLATFORM_WEB;
        }
        return lower.endsWith("torrent") ? PLATFORM_BT : PLATFORM_FILE;
    }

    /** A torrent file: a BT address that is no link. */
    private static boolean isTorrentFile(String url) {
        // Also rules out links that end in "torrent", so "magnet:?dn=x.torrent" counts as a link,
        // not a file.
        return getPlatform(url) == PLATFORM_BT && url.toLowerCase(Locale.ROOT).endsWith("torrent")
                && !url.toLowerCase(Locale.ROOT).matches("^(magnet|thunder|ed2k|ftp):.*");
    }

    /** The name of the kind of link, shown on download cards. */
    public static String getSourceName(String url) {
        // null is treated as empty and ends up named "HTTP".
        String lower = url == null ? "" : url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("magnet:")) {
            return "磁力";
        }
        // Checked after magnet. isTorrentFile already rules out thunder, ed2k and ftp links, so
        // the checks below still see them.
        if (isTorrentFile(lower)) {
            return "种子";
        }
        if (lower.startsWith("thunder:")) {
            return "迅雷";
        }
        if (lower.startsWith("ed2k:")) {
            return "电驴";
        }
        if (lower.startsWith("ftp:")) {
            return "FTP";
        }
        return "HTTP";
    }

    /** Whether the file name ends in a video extension. */
    public static boolean isVideoFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the torrent at torrentPath holds a video file (false without the BT engine). */
    public static boolean containsMedia(String torrentPath) {
        // The BT engine may be absent from this build, and parseTorrent can return null, so both
        // are checked.
        IThunderProvider thunder = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        TorrentInfo info = thunder == null ? null : thunder.parseTorrent(torrentPath);
        if (info == null || info.subInfos == null) {
            return false;
        }
        for (TorrentSubInfo sub : info.subInfos) {
            if (isVideoFile(sub.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The episode to play first: the first playable one, else the first; null for no episodes.
     */
    public static DramaVideosBean getDefaultVideo(List<DramaVideosBean> videos) {
        if (videos == null || videos.isEmpty()) {
            return null;
        }
        for (DramaVideosBean video : videos) {
            // isPlayable decides. When no episode is playable, the first one is returned anyway.
            if (video.isPlayable()) {
                return video;
            }
        }
        return videos.get(0);
    }

    /**
     * Makes url usable: a web address or file goes to onParsed as it is. A BT address needs the
     * BT engine: a torrent file goes to onTorrentReady and then, unless handled, onUrlReady; a
     * link becomes a task of the engine, whose play address goes to onUrlReady. forDownload tells
     * whether the address is wanted for a download (else for playing).
     */
    public void parse(boolean forDownload, String url, OnParserListener listener) {
        // Web and file addresses need no engine and go straight to onParsed.
        if (getPlatform(url) != PLATFORM_BT) {
            listener.onParsed(url);
            return;
        }
        IThunderProvider thunder = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        if (thunder == null) {
            // onError gets the original url as its path.
            listener.onError(url, "BT下载不可用");
            return;
        }
        if (isTorrentFile(url)) {
            // No task is created for a torrent file. onUrlReady gets the file path itself.
            if (!listener.onTorrentReady(url)) {
                listener.onUrlReady(url);
            }
            return;
        }
        // A null task means the engine could not take the link, and no url is passed on.
        if (thunder.createTask(FileUtils.getFileName(url), url) == null) {
            listener.onError(url, "无法解析该地址");
            return;
        }
        // A download keeps the original link. Playing needs the engine's play address for the task
        // just created.
        listener.onUrlReady(forDownload ? url : thunder.getPlayUrl(url));
    }
}
