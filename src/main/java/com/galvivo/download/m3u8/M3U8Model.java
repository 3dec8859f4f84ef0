/*
 * Holds one parsed M3U8 playlist: the base path and host that relative segment URLs resolve
 * against, the list of segments, and the byte length of all segments joined together. Callers
 * append segments with addTs in play order. Each Ts records its byte length and its byte offset
 * within the joined stream, so a byte range over the whole stream can be mapped onto individual
 * segments. The four time fields have no setters and are read only by toString.
 */
package com.galvivo.download.m3u8;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class M3U8Model {
    private String basePath;
    private String baseHost;
    private List<Ts> tsList = new ArrayList<>();

    private long startTime;
    private long endTime;

    private long startDownloadTime;
    private long endDownloadTime;

    private long totalLength;
    private String fileName;

    public void addTs(Ts ts) {
        tsList.add(ts);
    }

    public String getBasePath() {
        return basePath;
    }

    public String getBaseHost() {
        return baseHost;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public List<Ts> getTsList() {
        return tsList;
    }

    public String getFileName() {
        return fileName;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
        if (!TextUtils.isEmpty(basePath)) {
            Uri basePathUri = Uri.parse(basePath);
            this.baseHost = basePathUri.getScheme() + "://" + basePathUri.getHost()
                    + (basePathUri.getPort() != -1 ? ":" + basePathUri.getPort() : "");
        }
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("basePath: " + basePath);
        for (Ts ts : tsList)
            sb.append("\nts_file_name = " + ts);
        sb.append("\n\nstartTime = " + startTime);
        sb.append("\n\nendTime = " + endTime);
        sb.append("\n\nstartDownloadTime = " + startDownloadTime);
        sb.append("\n\nendDownloadTime = " + endDownloadTime);
        return sb.toString();
    }

    /**
     * Offset is the position of this segment's first byte in the joined stream. Length is its byte
     * count. Duration is used only by toString.
     */
    public static class Ts implements Comparable<Ts> {
        private String url;
        private float duration;
        private long length;
        private long offset;

        /**
         * Orders segments by URL string, not by offset, so sorting a list reorders it lexically.
         * Throws NullPointerException when either url is unset.
         */
        @Override
        public int compareTo(Ts another) {
            return url.compareTo(another.url);
        }

        public String getUrl() {
            return url;
        }

        public long getLength() {
            return length;
        }

        public long getOffset() {
            return offset;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDuration(float duration) {
            this.duration = duration;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public void setOffset(long offset) {
            this.offset = offset;
        }

        /**
         * Yields, for example, "seg1.ts (10.0sec)".
         */
        @Override
        public String toString() {
            return url + " (" + duration + "sec)";
        }
    }
}
