/*
 * Receives segment-sizing progress, failures, and the proxy URL once a playlist is ready.
 */
package com.galvivo.download.m3u8;

public interface IM3U8ParserListener {
    void onProgress(int fetchSize, int fileCount);
    void onError(Exception ex);
    void onUrlReady(String url);
}
