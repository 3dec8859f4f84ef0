/*
 * Part of the stand-in for the app's backend (see BackendServer): the files the app downloads,
 * small plain files and an HLS (m3u8) playlist with its segments.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A file server beside the API, on its own localhost port ({@link #getBaseUrl()}); it writes its
 * answers itself, so its headers keep the case file servers send them in ("Content-Length",
 * "Content-Range"), which download engines look up by exact name.
 * <p>
 * GET (or HEAD) of a file: 200 with all of it, or 206 with the part a "Range: bytes=start-[end]"
 * header asks for; a range past the end gives 416, an unknown path 404.
 * <ul>
 * <li>/download/files/sample.bin (64 KiB) and /download/files/movie.mp4 (128 KiB): plain files.</li>
 * <li>/download/files/slow.bin (1 MiB): sent in 16 KiB pieces 200 ms apart, so a download of it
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
    private static final int SLOW_PIECE_DELAY_MS = 200;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final Map<BackendServer, DownloadEndpoints> INSTANCES = new WeakHashMap<>();

    /** path -> size of the generated binary files. */
    private static final Map<String, Integer> FILES = new LinkedHashMap<>();

    static {
        FILES.put(SAMPLE, 64 * 1024);
        FILES.put(MOVIE, 128 * 1024);
        FILES.put(SLOW, 1024 * 1024);
        for (int i = 0; i < SEGMENTS; i++) {
            FILES.put(segment(i), SEGMENT_SIZE);
        }
    }

    private final ServerSocket socket;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private DownloadEndpoints() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::acceptLoop);
    }

    static void register(BackendServer server) throws IOException {
        DownloadEndpoints endpoints = new DownloadEndpoints();
        synchronized (INSTANCES) {
            INSTANCES.put(server, endpoints);
        }
        server.onStop(endpoints::stop);
        BackendServer.log("files on " + endpoints.getBaseUrl());
    }

    /** The file server of the given server. */
    public static DownloadEndpoints of(BackendServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    /** The files' base, e.g. "http://127.0.0.1:40123"; a file's url is the base plus its path. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    private void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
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

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One request a connection: the request head is read, the answer written, the socket closed. */
    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            String range = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.ROOT).equals("range")) {
                    range = line.substring(colon + 1).trim();
                }
            }
            if (requestLine.length < 2) {
                return;
            }
            String method = requestLine[0];
            String path = requestLine[1];
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            answer(s.getOutputStream(), method, path, range);
        } catch (IOException e) {
            // The client went away.
        }
    }

    private static void answer(OutputStream out, String method, String path, String range) throws IOException {
        byte[] all = content(path);
        if (all == null) {
            writeHead(out, "404 Not Found", "text/plain", 0, null);
            return;
        }
        String type = path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : path.endsWith(".ts") ? "video/mp2t"
                : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        int start = 0;
        int end = all.length - 1;
        String status = "200 OK";
        String contentRange = null;
        if (range != null) {
            Matcher m = RANGE.matcher(range);
            if (m.matches()) {
                start = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) {
                    end = Math.min(end, Integer.parseInt(m.group(2)));
                }
                if (start > end) {
                    writeHead(out, "416 Range Not Satisfiable", type, 0, "bytes */" + all.length);
                    return;
                }
                status = "206 Partial Content";
                contentRange = "bytes " + start + "-" + end + "/" + all.length;
            }
        }
        int length = end - start + 1;
        writeHead(out, status, type, length, contentRange);
        if ("HEAD".equals(method)) {
            return;
        }
        boolean slow = SLOW.equals(path);
        for (int offset = start; offset <= end; offset += PIECE) {
            out.write(all, offset, Math.min(PIECE, end + 1 - offset));
            out.flush();
            if (slow) {
                try {
                    Thread.sleep(SLOW_PIECE_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void writeHead(OutputStream out, String status, String type, int length, String contentRange) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n")
                .append("Content-Type: ").append(type).append("\r\n")
                .append("Content-Length: ").append(length).append("\r\n")
                .append("Accept-Ranges: bytes\r\n");
        if (contentRange != null) {
            head.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** One line of the request head, without its line end ("" at the blank line or the end). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1.name());
    }
}
