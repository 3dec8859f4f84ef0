/*
 * Prepares an HLS playlist for proxied playback by caching it with every segment's byte size.
 * startDownload fetches the playlist, following the first variant of a master playlist, into a
 * cache file named from the MD5 of the requested URL, with added #EXT-DOMAIN, #EXT-SIZE and
 * #EXT-TOTAL-SIZE tags. loadCachedModel rebuilds an M3U8Model from that file. If the total or base
 * path is missing, SizeDetector tasks fetch sizes in parallel, joined by a latch and retried.
 * Offsets are then computed and the listener gets the proxy URL.
 */
package com.galvivo.download.m3u8;

import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.encrypt.Md5Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class M3U8DownloadParser {

    private M3U8Model model;
    private String logTag = "M3u8DownloadInfo";
    /**
     * Held weakly; every notify method checks both the reference and its target, so a collected
     * listener is skipped silently.
     */
    private WeakReference<IM3U8ParserListener> listenerRef;
    private ExecutorService executor;
    private int threadCount;
    /**
     * The latch of the current sizing pass; it is replaced before the tasks are built because each
     * SizeDetector copies it when constructed.
     */
    private CountDownLatch countDownLatch;
    private String url;
    /**
     * Remaining retries for a sizing pass that leaves some size unknown. Starting from 4, passes
     * failing at 4, 3, 2, 1 and 0 each retry, and the sixth failing pass throws, so six passes in
     * all.
     */
    private int retryCount = 4;
    /**
     * Volatile because SizeDetector threads poll it; stop clears it to end their loops at the next
     * segment.
     */
    private volatile boolean running = true;

    /**
     * Synchronized on the parser, the same lock as the notify methods. Example: lengths 100, 200,
     * 50 give 350, while 100, 0, 50 give -1 and log the unsized segment.
     */
    private synchronized long sumArray(M3U8Model model) {
        // -1 means no segments or at least one unknown size.
        long sum = -1;
        if (model == null) {
            return sum;
        }
        if (model.getTsList().isEmpty()) {
            return sum;
        }
        sum = 0;
        for (int i = 0; i < model.getTsList().size(); i++) {
            if (model.getTsList().get(i).getLength() <= 0) {
                DLog.d("get file size error,url=" + model.getBasePath() + model.getTsList().get(i).getUrl());
                sum = -1;
                break;
            }
            sum += model.getTsList().get(i).getLength();
        }
        return sum;
    }

    private M3U8Model parsePlaylist(String url) throws Exception {
        // A cache that already holds sizes is reused without a network request; basicUrl is null
        // there because the cache's #EXT-DOMAIN line supplies the base path.
        if (hasCachedSizes()) {
            return loadCachedModel(null, url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // basicUrl keeps the path up to the last "/", for relative entries; baseUrl is scheme and
        // host (with its port) only, for entries starting with "/".
        String basicUrl = url.substring(0, url.lastIndexOf("/") + 1);
        Uri oriUri = Uri.parse(basicUrl);
        String baseUrl = oriUri.getScheme() + "://" + oriUri.getHost()
                + (oriUri.getPort() != -1 ? ":" + oriUri.getPort() : "");
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader bfr = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // The cache path comes from this.url, not from the url argument, so a variant playlist
            // reached by recursion overwrites the same file as its master.
            String cacheFilePath = getCacheFilePath();
            FileWriter fileWriter = new FileWriter(cacheFilePath);
            String line;
            while ((line = bfr.readLine()) != null) {
                // A master playlist: only the URI on the line after the first #EXT-X-STREAM-INF is
                // followed, and the partial copy of the master is replaced by the variant's
                // content.
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    String ts_file = bfr.readLine();
                    bfr.close();
                    fileWriter.close();
                    if (ts_file.startsWith("/")) {
                        return parsePlaylist(baseUrl + ts_file);
                    } else {
                        return parsePlaylist(basicUrl + ts_file);
                    }
                } else {
                    if (line.startsWith("#EXTM3U")) {
                        // Written just before the #EXTM3U line, recording the directory that
                        // segment paths are relative to.
                        fileWriter.append("#EXT-DOMAIN:" + basicUrl);
                        fileWriter.append("\n");
                    }
                    fileWriter.append(line);
                    fileWriter.append("\n");
                }
            }
            bfr.close();
            fileWriter.flush();
            fileWriter.close();
            return loadCachedModel(basicUrl, url);
        }
        // Any non-200 status gives null; startDownload then fails on the null model and reports
        // that exception to the listener.
        return null;
    }

    private int findCurrentSizedFileCount(M3U8Model model) {
        if (model == null) {
            return 0;
        }
        if (model.getTsList().isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < model.getTsList().size(); i++) {
            if (model.getTsList().get(i).getLength() > 0) {
                sum++;
            }
        }
        return sum;
    }

    private String getCacheFilePath() {
        // Depends on this.url, so it is only valid after startDownload sets it and before stop
        // clears it.
        return GlobalApp.getContext().getExternalCacheDir().getPath() + "/" + Md5Utils.md5(this.url) + ".txt";
    }

    /**
     * True only when the cache file exists and its first #EXT-SIZE: line has text past the first
     * 12 characters; a read error also yields false, sending parsePlaylist back to the network.
     */
    private boolean hasCachedSizes() {
        File cacheFile = new File(getCacheFilePath());
        boolean sized = false;
        String sizeExt = "";
        if (cacheFile.exists()) {
            try {
                FileInputStream fileIs = new FileInputStream(cacheFile);
                InputStreamReader fileReader = new InputStreamReader(fileIs);
                BufferedReader reader = new BufferedReader(fileReader);
                String str = null;
                while ((str = reader.readLine()) != null) {
                    if (str.startsWith("#EXT-SIZE:")) {
                        sizeExt = str.substring(12);
                        break;
                    }
                }
                reader.close();
                fileIs.close();
                sized = !TextUtils.isEmpty(sizeExt);
                return sized;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sized;
    }

    private synchronized void notifyError(Exception e) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onError(e);
        }
    }

    /**
     * Called by SizeDetector after each fetched segment; being synchronized, calls from pool
     * threads reach the listener one at a time, and the sized count is recomputed over the whole
     * list.
     */
    private synchronized void notifyProcess() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onProgress(findCurrentSizedFileCount(this.model), this.model.getTsList().size());
        }
    }

    private synchronized void notifyComplete() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onUrlReady(M3U8ProxyServer.getInstance().getProxyUrl(this.url));
        }
    }

    private long getDownloadSize(M3U8Model model) throws Exception {
        String baseUrl = model.getBasePath();
        // Splits the segments into threadCount contiguous ranges of duration each. Example: 45
        // segments and 20 threads give 45/20+1 = 3, so tasks cover [0,3) up to [57,60); tasks
        // starting at 45 or later find no segments and only count down.
        int duration = model.getTsList().size() / threadCount + 1;
        if (duration == 0) {
            threadCount = model.getTsList().size();
            duration = 1;
        }
        DLog.e(logTag, "start calculate file size");
        CountDownLatch latch = new CountDownLatch(threadCount);
        // Stored before the tasks are created, since each SizeDetector takes the latch from this
        // field in its constructor.
        countDownLatch = latch;
        long speedTime = System.currentTimeMillis();
        for (int i = 0; i < threadCount; i++) {
            executor.submit(new SizeDetector(model, baseUrl, i * duration, (i + 1) * duration));
        }
        latch.await();
        long fileSize = sumArray(model);
        // Each retry builds a new latch and resubmits every range, but detectors skip segments
        // already sized, so only the failed ones are fetched again.
        if (fileSize < 0) {
            if (retryCount >= 0) {
                retryCount--;
            } else {
                throw new RuntimeException("fetch file size error ! out of times");
            }
            DLog.e(logTag, "some file may fetch info failed,retry time=" + retryCount);
            return getDownloadSize(model);
        }
        model.setTotalLength(fileSize);
        writeSizes(model);
        writeTotalSize(model);
        DLog.e(logTag, "end calculate file size=" + fileSize + " speed time=" + (System.currentTimeMillis() - speedTime) / 1000 + "sec");
        return fileSize;
    }

    /**
     * Gives each segment its starting byte in the whole stream. Example: lengths 100, 250, 80 give
     * offsets 0, 100, 350. Every length must be set first, from the cache or from getDownloadSize.
     */
    private void computeOffsets() {
        long offset = 0;
        for (int i = 0; i < model.getTsList().size(); i++) {
            model.getTsList().get(i).setOffset(offset);
            offset += model.getTsList().get(i).getLength();
        }
    }

    /**
     * Copies the cache file to a .tmp file, inserting "#EXT-SIZE:n" before each segment line whose
     * known size n is positive, then deletes the original and renames the copy over it. A null
     * model matches nothing, so the file is copied unchanged.
     */
    private void writeSizes(M3U8Model model) {
        try {
            File file = new File(this.getCacheFilePath());
            FileWriter fileWriter = new FileWriter(this.getCacheFilePath() + ".tmp");
            FileInputStream fileIs = new FileInputStream(file);
            InputStreamReader fileReader = new InputStreamReader(fileIs);
            BufferedReader reader = new BufferedReader(fileReader);
            String str = null;
            String lastTag = "";
            while ((str = reader.readLine()) != null) {
                if (!str.startsWith("#")) {
                    long find = findSegmentSize(model, str);
                    if (find > 0) {
                        // lastTag changes only on '#' lines, so it holds the most recent tag line
                        // before this segment, which may be an #EXT-SIZE from an earlier write.
                        if (!lastTag.startsWith("#EXT-SIZE")) {
                            fileWriter.append("#EXT-SIZE:" + find);
                            fileWriter.append("\n");
                        }
                    }
                    fileWriter.append(str);
                    fileWriter.append("\n");
                    continue;
                }
                fileWriter.append(str);
                fileWriter.append("\n");
                lastTag = str;
            }
            reader.close();
            fileIs.close();
            fileWriter.flush();
            fileWriter.close();
            file.delete();
            File tempFile = new File(this.getCacheFilePath() + ".tmp");
            tempFile.renameTo(new File(this.getCacheFilePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the cache through a .tmp copy, adding "#EXT-TOTAL-SIZE:" with the model's total and
     * an "#EXT-DOMAIN:" line right after #EXTM3U. The file then has two #EXT-DOMAIN lines, and
     * loadCachedModel keeps the one read last, written here.
     */
    private void writeTotalSize(M3U8Model model) {
        try {
            File file = new File(this.getCacheFilePath());
            FileWriter fileWriter = new FileWriter(this.getCacheFilePath() + ".tmp");
            FileInputStream fileIs = new FileInputStream(file);
            InputStreamReader fileReader = new InputStreamReader(fileIs);
            BufferedReader reader = new BufferedReader(fileReader);
            String str = null;
            while ((str = reader.readLine()) != null) {
                if (!str.startsWith("#")) {
                    fileWriter.append(str);
                    fileWriter.append("\n");
                } else {
                    fileWriter.append(str);
                    fileWriter.append("\n");
                    if (str.startsWith("#EXTM3U")) {
                        fileWriter.append("#EXT-TOTAL-SIZE:" + model.getTotalLength());
                        fileWriter.append("\n");
                        fileWriter.append("#EXT-DOMAIN:" + model.getBasePath());
                        fileWriter.append("\n");
                    }
                }
            }
            reader.close();
            fileIs.close();
            fileWriter.flush();
            fileWriter.close();
            file.delete();
            File tempFile = new File(this.getCacheFilePath() + ".tmp");
            tempFile.renameTo(new File(this.getCacheFilePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the segment line exactly as written in the playlist and returns the first match's
     * length; -1 when the model, list or match is missing.
     */
    public long findSegmentSize(M3U8Model model, String fileName) {
        if (model != null) {
            if (model.getTsList() != null) {
                for (M3U8Model.Ts seg :
                        model.getTsList()) {
                    if (TextUtils.equals(seg.getUrl(), fileName)) {
                        return seg.getLength();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds the model from the cache file; an #EXT-DOMAIN value, when present, replaces the
     * basicUrl argument as base path. Any IOException, including a missing file, gives null.
     */
    public M3U8Model loadCachedModel(String basicUrl, String url) {
        M3U8Model model = null;
        try {
            model = new M3U8Model();
            model.setFileName(url);
            model.setBasePath(basicUrl);
            String cacheFilePath = getCacheFilePath();
            File file = new File(cacheFilePath);
            FileInputStream fileIs = new FileInputStream(file);
            InputStreamReader fileReader = new InputStreamReader(fileIs);
            BufferedReader reader = new BufferedReader(fileReader);
            String str = null;
            long length = 0;
            float duration = 0;
            String segSize = "";
            while ((str = reader.readLine()) != null) {
                // Any non-blank line not starting with "#" is a segment; it takes the
                // duration and size from tags seen since the previous segment.
                if (TextUtils.isEmpty(str.trim())) {
                    continue;
                }
                if (!str.startsWith("#")) {
                    M3U8Model.Ts ts = new M3U8Model.Ts();
                    ts.setUrl(str);
                    ts.setDuration(duration);
                    ts.setLength(length);
                    ts.setLength(length);
                    model.addTs(ts);
                    // the next segment starts without a known duration or size
                    length = 0;
                    duration = 0;
                } else {
                    if (str.startsWith("#EXTINF:")) {
                        // Example: "#EXTINF:9.009,title" keeps "9.009" and gives a duration of
                        // 9.009; an unparsable value leaves 0.
                        segSize = str.substring(8);
                        int commaIndex = segSize.indexOf(",");
                        if (commaIndex != -1) {
                            segSize = segSize.substring(0, commaIndex);
                        }
                        duration = 0;
                        try {
                            duration = Float.parseFloat(segSize);
                        } catch (Exception ignore) {
                        }
                    }
                    if (str.startsWith("#EXT-DOMAIN:")) {
                        segSize = str.substring(12);
                        model.setBasePath(segSize);
                    }
                    if (str.startsWith("#EXT-TOTAL-SIZE:")) {
                        try {
                            segSize = str.substring(16);
                            model.setTotalLength(Long.parseLong(segSize));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (str.startsWith("#EXT-SIZE:")) {
                        // Example: "#EXT-SIZE:1048576" sets the next segment's length to 1048576;
                        // an unparsable value leaves 0, which a SizeDetector fetches again.
                        segSize = str.substring(10);
                        length = 0;
                        try {
                            length = Long.parseLong(segSize);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
            reader.close();
            fileIs.close();
        } catch (IOException e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }

    public void stop() {
        running = false;
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
            // Saves the sizes found so far; it must run before url is cleared below, because the
            // cache path is built from this.url.
            writeSizes(this.model);
        }
        model = null;
        countDownLatch = null;
        url = null;
    }

    /**
     * Runs startDownload off the calling thread with 20 threads and 4 retries; the listener is held
     * weakly, so a listener that is gone hears nothing.
     */
    public void startDownloadAsync(String url, IM3U8ParserListener listener) {
        WeakReference<IM3U8ParserListener> listenerRef = new WeakReference<>(listener);
        new Thread() {
            @Override
            public void run() {
                startDownload(url, 20, 4, listenerRef);
            }
        }.start();
    }

    /**
     * Runs the whole sequence on the calling thread and returns the model built so far. Fields are
     * set before parsePlaylist because the cache path needs this.url. Sizing runs only when the
     * total is not positive or no base path is known; any exception goes to onError instead of
     * onUrlReady.
     */
    public M3U8Model startDownload(String url, int threadCount, int retryCount, WeakReference<IM3U8ParserListener> callback) {
        try {
            this.threadCount = threadCount;
            this.running = true;
            this.url = url;
            this.listenerRef = callback;
            this.executor = Executors.newFixedThreadPool(threadCount);
            model = parsePlaylist(url);
            this.retryCount = retryCount;
            if (model.getTotalLength() <= 0 || TextUtils.isEmpty(model.getBasePath())) {
                getDownloadSize(model);
            }
            computeOffsets();
            notifyComplete();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e);
        }
        return model;
    }

    private int getConnectTimeout() {
        // 5 × 60 × 1000 = 300000 ms, five minutes, used for both connecting and reading.
        return 5 * 60 * 1000;
    }

    private int getReadTimeout() {
        return 5 * 60 * 1000;
    }

    /**
     * Fetches sizes for segments in [startIndex, endIndex), and counts down its pass's latch once
     * the range is done or running is cleared.
     */
    public class SizeDetector implements Runnable {
        private M3U8Model model;
        private String baseUrl;
        private int startIndex;
        private int endIndex;
        /**
         * Copied from the outer field at construction, so each task signals the latch of the pass
         * that created it even after a retry replaces the field.
         */
        private final CountDownLatch latch = countDownLatch;

        public SizeDetector(M3U8Model model, String baseUrl, int startIndex, int endIndex) {
            this.model = model;
            this.baseUrl = baseUrl;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public void run() {
            for (int i = startIndex; i < endIndex && running; i++) {
                if (i <= model.getTsList().size() - 1) {
                    String fileSeg = model.getTsList().get(i).getUrl();
                    if (model.getTsList().get(i).getLength() > 0) {
                        if (DLog.isDebug()) {
                            DLog.verbose(logTag, "jump----->" + model.getTsList().get(i).getLength() + " " + fileSeg);
                        }
                        continue;
                    }
                    try {
                        // "/" paths are resolved against the model's getBaseHost value, other
                        // relative paths against the base path passed in.
                        if (!fileSeg.startsWith("http")) {
                            if (fileSeg.startsWith("/")) {
                                fileSeg = this.model.getBaseHost() + fileSeg;
                            } else {
                                fileSeg = this.baseUrl + fileSeg;
                            }
                        }
                        URL segUrl = new URL(fileSeg);
                        HttpURLConnection connection = (HttpURLConnection) segUrl.openConnection();
                        connection.setConnectTimeout(getConnectTimeout());
                        connection.setReadTimeout(getReadTimeout());
                        // only the content length is needed, so request a tiny range
                        connection.addRequestProperty("Range", "bytes=0-9");
                        // A server that honours the range answers with the range's length and the
                        // full size after the "/" of Content-Range; one that ignores it sends the
                        // whole segment's length. -1 when unknown, which makes the total fail and
                        // retry.
                        String contentRange = connection.getHeaderField("Content-Range");
                        long length = contentRange != null && contentRange.contains("/")
                                ? Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim())
                                : connection.getContentLength();
                        // Example: "Content-Range: bytes 0-9/1048576" gives 1048576. Any status
                        // outside 2xx marks the size unknown so the pass retries.
                        if (connection.getResponseCode() / 100 != 2) {
                            length = -1;
                        }
                        model.getTsList().get(i).setLength(length);
                        if (DLog.isDebug()) {
                            DLog.verbose(logTag, "size=" + model.getTsList().get(i).getLength() + " " + fileSeg);
                        }
                        notifyProcess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DLog.d(e.getMessage());
                    }

                }
            }
            latch.countDown();
        }
    }

}
