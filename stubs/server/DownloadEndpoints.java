/*
 * Part of the stand-in for the app's backend (see BackendServer): the files the app downloads,
 * small plain files and an HLS (m3u8) playlist with its segments.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET (or HEAD) of a file below /download/: the file, 200 with all of it, or 206 with the part a
 * "Range: bytes=start-[end]" header asks for (Content-Range and Accept-Ranges set, as a file server
 * answers); a range past the end gives 416.
 * <ul>
 * <li>/download/files/sample.bin (64 KiB) and /download/files/movie.mp4 (128 KiB): plain files.</li>
 * <li>/download/files/slow.bin (512 KiB): sent in 16 KiB pieces 40 ms apart, so a download of it
 * runs long enough to be paused.</li>
 * <li>/download/hls/index.m3u8: a VOD playlist of four segments seg0.ts .. seg3.ts (relative
 * names, 6 KiB each, 5 s each); /download/hls/master.m3u8: a master playlist naming it.</li>
 * </ul>
 * The bytes of a file are made from its path (see {@link #content}), so a test can compare what
 * the app saved with what was served.
 */
public class DownloadEndpoints {

    public static final String SAMPLE = "/download/files/sample.bin";
    public static final String MOVIE = "/download/files/movie.mp4";
    public static final String SLOW = "/download/files/slow.bin";
    public static final String PLAYLIST = "/download/hls/index.m3u8";
    public static final String MASTER = "/download/hls/master.m3u8";
    public static final int SEGMENTS = 4;
    public static final int SEGMENT_SIZE = 6 * 1024;

    private static final int PIECE = 16 * 1024;
    private static final int SLOW_PIECE_DELAY_MS = 40;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** path -> size of the generated binary files. */
    private static final Map<String, Integer> FILES = new LinkedHashMap<>();

    static {
        FILES.put(SAMPLE, 64 * 1024);
        FILES.put(MOVIE, 128 * 1024);
        FILES.put(SLOW, 512 * 1024);
        for (int i = 0; i < SEGMENTS; i++) {
            FILES.put(segment(i), SEGMENT_SIZE);
        }
    }

    static void register(BackendServer server) {
        for (String path : FILES.keySet()) {
            server.route(path, request -> serve(request, path));
        }
        server.route(PLAYLIST, request -> serve(request, PLAYLIST));
        server.route(MASTER, request -> serve(request, MASTER));
    }

    /** The path of segment i of the playlist. */
    public static String segment(int i) {
        return "/download/hls/seg" + i + ".ts";
    }

    /** The whole content of the file at path (null when there is none). */
    public static byte[] content(String path) {
        if (PLAYLIST.equals(path)) {
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:5\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < SEGMENTS; i++) {
                playlist.append("#EXTINF:5.0,\n").append("seg").append(i).append(".ts\n");
            }
            playlist.append("#EXT-X-ENDLIST\n");
            return playlist.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (MASTER.equals(path)) {
            return "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nindex.m3u8\n"
                    .getBytes(StandardCharsets.UTF_8);
        }
        Integer size = FILES.get(path);
        if (size == null) {
            return null;
        }
        // A byte pattern that differs from file to file and along each file.
        byte[] bytes = new byte[size];
        int seed = path.hashCode();
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (seed + i * 31 + (i >> 8));
        }
        return bytes;
    }

    private static Object serve(BackendServer.Request request, String path) {
        byte[] all = content(path);
        String type = path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : path.endsWith(".ts") ? "video/mp2t"
                : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        int start = 0;
        int end = all.length - 1;
        int status = 200;
        String range = request.header("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches()) {
                start = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) {
                    end = Math.min(end, Integer.parseInt(m.group(2)));
                }
                if (start > end) {
                    BackendServer.Raw none = new BackendServer.Raw(416, type, new byte[0]);
                    none.headers.put("Content-Range", "bytes */" + all.length);
                    return none;
                }
                status = 206;
            }
        }
        byte[] part = new byte[end - start + 1];
        System.arraycopy(all, start, part, 0, part.length);
        BackendServer.Raw raw = new BackendServer.Raw(status, type, part);
        raw.headers.put("Accept-Ranges", "bytes");
        if (status == 206) {
            raw.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
        }
        if (SLOW.equals(path)) {
            raw.pieceSize = PIECE;
            raw.pieceDelayMs = SLOW_PIECE_DELAY_MS;
        }
        return raw;
    }
}
