/*
 * Serves an M3U8 playlist to a socket client as one continuous byte stream. download() has a
 * parser fetch the playlist into an M3U8Model and reads the client's Range header. It then writes
 * the status line and headers by hand and walks the segments in order, asking each server only for
 * the bytes the range covers and copying them straight to the socket. The socket is closed when
 * the walk ends. stop() forwards to the parser created by the latest download call.
 */
package com.galvivo.download.m3u8;

import android.text.TextUtils;

import com.galvivo.download.http.HttpRequest;
import com.galvivo.download.http.HttpResponse;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.encrypt.Md5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3U8ProxyDownloader {

    private HttpRequest request;
    private HttpResponse response;
    private String url;
    private String tag = "downloadToFile";

    private M3U8DownloadParser parser;
    private int contentLength;

    public M3U8ProxyDownloader(String url, HttpRequest request, HttpResponse response) {
        this.request = request;
        this.response = response;
        this.url = url;
    }

    /**
     * rangs comes from parseRange. With no range ([0,-1]) the response is 200 with the full
     * length. Otherwise it is 206; for total 1000 and "bytes=100-" it writes "Content-Range:bytes
     * 100-999/1000" and Content-Length 900, and for "bytes=100-199" it writes Content-Length 100.
     * Write errors are printed and swallowed, so download carries on.
     */
    private void sendResponseHeaders(M3U8Model model, Long[] rangs) {

        List<String> headList = new ArrayList<String>();
        try {
            // A start of 0 with an explicit end, such as bytes=0-499, still takes the 206 branch
            // because the end is positive.
            if (rangs[0] <= 0 && rangs[1] <= 0) {
                headList.add("HTTP/1.1 200 OK");
                headList.add("Content-Length: " + model.getTotalLength());
            } else {
                headList.add("HTTP/1.1 206 Partial Content");
                headList.add(String.format("Content-Range:bytes %s-%s/%s", rangs[0], (rangs[1] > 0 ? rangs[1] : model.getTotalLength() - 1), model.getTotalLength()));
                headList.add("Content-Length: " + (rangs[1] > 0 ? rangs[1] - rangs[0] + 1 : model.getTotalLength() - rangs[0]));
            }
            headList.add("Accept-Ranges: bytes");
            headList.add("Content-Type:application/octet-stream");
            headList.add("Proxy-Connection: Keep-alive");
            // The advertised file name is the MD5 of the model's file name with ".ts" added.
            headList.add("Content-Disposition:attachment;filename=" + Md5Utils.md5(model.getFileName()) + ".ts");

            // Each header line ends in a single "\n". The extra newline after the loop ends the
            // header block, and body bytes follow at once.
            for (int i = 0; i < headList.size(); i++) {
                logInfo("response header=" + headList.get(i));
                response.getSocket().getOutputStream().write(headList.get(i).getBytes());
                response.getSocket().getOutputStream().write("\n".getBytes());
            }
            response.getSocket().getOutputStream().write("\n".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logInfo(String msg) {
        DLog.info(tag, url + "=" + msg);
    }

    /**
     * Writes only when DLog is in debug mode. The tag parameter shadows the field.
     */
    private void logDebug(String tag, String msg) {
        if (DLog.isDebug()) {
            DLog.info(tag, url + "=" + msg);
        }
    }

    public static M3U8ProxyDownloader create(String url, HttpRequest request, HttpResponse response) {
        return new M3U8ProxyDownloader(url, request, response);
    }

    /**
     * Returns [start, end, total], which default to 0, -1 and -1 for a null or empty header or one
     * the pattern does not match. For example, "bytes=100-199" gives [100,199,-1].
     */
    private Long[] parseRange(String range) {

        Long[] ranges = new Long[3];
        ranges[0] = 0L;// start
        ranges[1] = -1L;// end
        ranges[2] = -1L;// total contentLength

        if (TextUtils.isEmpty(range)) {
            return ranges;
        }
        // Digits must follow "bytes=" directly, so a suffix form like "bytes=-500" does not match
        // and is treated as no range.
        Pattern p = Pattern.compile("bytes=(\\d+)-?(\\d+)?/?(\\d+)?");
        Matcher m = p.matcher(range);
        if (m.find()) {
            if (!TextUtils.isEmpty(m.group(1))) {
                ranges[0] = Long.parseLong(m
                        .group(1));
            }
            if (!TextUtils.isEmpty(m.group(2))) {
                ranges[1] = Long.parseLong(m
                        .group(2));
            }
            if (!TextUtils.isEmpty(m.group(3))) {
                ranges[2] = Long.parseLong(m
                        .group(3));
            }
        }
        return ranges;
    }

    /**
     * Blocks until the selected segments are written or one fails. If the parser throws, the
     * exception propagates before any header is sent.
     */
    public void download(String m3u8Url) throws Exception {
        logDebug(tag, "*****************************downloadToFile**********************************" + m3u8Url);
        InputStream in = null;

        contentLength = 0;

        parser = new M3U8DownloadParser();
        // Each segment's offset and length and the model's total length drive the range arithmetic
        // below.
        M3U8Model model = parser.startDownload(m3u8Url, 3, 30, null);

        Long[] requestRang = parseRange(request.getHeaders().get("Range"));
        // response header
        sendResponseHeaders(model, requestRang);

        // response stream
        logDebug(tag, "request block: requestRang="+(requestRang[1]-requestRang[0])+"("+requestRang[0]+"-"+requestRang[1]+")");
        for (int i = 0; i < model.getTsList().size(); i++) {
            M3U8Model.Ts ts = model.getTsList().get(i);

            // Skips segments that end before the requested start. For example, offset 0 with
            // length 500 is skipped for a start of 600.
            if (ts.getOffset() + ts.getLength() < requestRang[0]) {
                continue;
            }

            long responseLength = 0;

            // Stops once a segment begins past a given end, or when the client socket has closed.
            if ((requestRang[1] > 0 && ts.getOffset() > requestRang[1]) || response.getSocket().isClosed()) {
                break;
            }

            String tsURL = ts.getUrl();
            if (!tsURL.startsWith("http")) {
                if (tsURL.startsWith("/")) {
                    tsURL = model.getBaseHost() + tsURL;
                } else {
                    tsURL = model.getBasePath() + tsURL;
                }
            }

            HttpURLConnection conn = null;

            try {
                URL urlClient = new URL(tsURL);
                conn = (HttpURLConnection) urlClient.openConnection();

                // Turns the whole-stream range into a range local to this segment. For offset
                // 1000, length 500 and a request of 1200-1299, this gives 200-299. For offset 0,
                // length 500 and an end of 5000, the local end 5000 is at least 500, so it becomes
                // -1 (open).
                long tsRangStart = requestRang[0] - ts.getOffset();
                long tsRangEnd = requestRang[1] - ts.getOffset();
                if (tsRangEnd >= ts.getOffset() + ts.getLength()) {
                    tsRangEnd = -1;
                }

                // A negative start is clamped to 0. A negative end, including the one that comes
                // from parseRange's -1, leaves the range open, as in "bytes=0-".
                conn.addRequestProperty("Range", String.format("bytes=%s-%s", tsRangStart < 0 ? 0 : tsRangStart, tsRangEnd >= 0 ? tsRangEnd : ""));
                conn.addRequestProperty("Connection", "Keep-alive");
                conn.setConnectTimeout(getConnectTimeout());
                conn.setReadTimeout(getReadTimeout());

                int rspCode = conn.getResponseCode();

                logDebug(tag, "downloading:" + tsURL);

                // Any other status writes nothing for this segment, and the loop moves to the next
                // one.
                if (rspCode == 200 || rspCode == 206) {

                    in = conn.getInputStream();

                    if (contentLength == 0) {
                        contentLength = conn.getContentLength();
                    }

                    long useTime = System.currentTimeMillis();

                    byte[] ch = new byte[1024];
                    int size = -1;
                    // Copies 1 KB at a time straight to the client. responseLength is used only in
                    // the log line.
                    while ((size = in.read(ch)) != -1) {
                        responseLength += size;
                        response.getSocket().getOutputStream().write(ch, 0, size);
                    }
                    response.getSocket().getOutputStream().flush();

                    logDebug(tag, "response block: index=" + i + " responseLength=" + responseLength + "  totalLength:" + model.getTotalLength() + "   fileLength:" + model.getTsList().get(i).getLength() + " code=" + rspCode + " useTime:" + (System.currentTimeMillis() - useTime));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // stop streaming after the first failed segment
                break;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs after a normal finish and after a break alike, so the client always sees the body
        // end here.
        response.getSocket().getOutputStream().close();
        response.getSocket().close();

    }

    /**
     * Has no effect until download has created a parser.
     */
    public void stop() {
        if (parser != null) {
            parser.stop();
        }
    }

    /**
     * Both timeouts are 5 × 60 × 1000 = 300000 ms, which is five minutes.
     */
    private int getConnectTimeout() {
        return 5 * 60 * 1000;
    }

    private int getReadTimeout() {
        return 5 * 60 * 1000;
    }

}
