package com.galvivo.download.m3u8;

/**
 * Serves one request of the m3u8 proxy; the server keeps it by the request path while it runs.
 */
public interface IServerController {

    /**
     * True while the request is still being served.
     */
    boolean isRunning();
}
