/*
 * Handles one AndroidAsync server exchange on its own thread, and setExchange must store the
 * request and response before start. run logs every header and query parameter. It replies "url is
 * null!" only when the url query parameter is missing or empty, and otherwise sends nothing. The
 * running flag is set at the start of run and cleared at its end.
 */
package com.galvivo.download.m3u8;

import com.galvivo.utils.debug.DLog;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import java.util.LinkedHashMap;
import java.util.List;

public class M3U8DownloadController extends Thread implements IServerController {

    /**
     * Shared by every instance to number thread names: Thread0, Thread1 and so on.
     */
    private static int threadCount = 0;

    private AsyncHttpServerRequest request;
    private AsyncHttpServerResponse response;
    private boolean running;
    private String name;

    public M3U8DownloadController() {
        name = "Thread" + (threadCount++);
    }

    private void logMessage(String msg) {
        DLog.log("downloadToFile", name + " " + msg);
    }

    public void setExchange(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // Built with the no-argument Thread constructor, this thread has no target Runnable, so
        // super.run() does nothing.
        super.run();
        running = true;
        LinkedHashMap<String, ?> headers = request.getHeaders().getMultiMap();
        LinkedHashMap<String, List<String>> queryMap = request.getQuery();
        for (String s : headers.keySet()) {
            logMessage("headers=" + s + ":" + headers.get(s));
        }
        for (String s : queryMap.keySet()) {
            logMessage("queryMap=" + s + ":" + queryMap.get(s));
        }
        List<String> varargs = queryMap.get("url");
        if (varargs == null || varargs.isEmpty()) {
            response.send("url is null!");
        }

        running = false;
    }
}
