package com.galvivo.download.m3u8;

import java.lang.ref.WeakReference;

/**
 * Runs startDownload off the calling thread with 20 threads and 4 retries.
 */
class M3U8DownloadParser$1 extends Thread {

    M3U8DownloadParser parser;

    @Override
    public void run() {
        // url and listenerRef must be set before start, since they are read only here.
        this.parser.startDownload(this.url, 20, 4, listenerRef);
    }

    WeakReference listenerRef;
    String url;
}
