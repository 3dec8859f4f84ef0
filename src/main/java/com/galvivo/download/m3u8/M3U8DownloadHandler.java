/*
 * Serves GET requests on the local listener. Each request's headers and query parameters are
 * logged. The url query parameter is URI-decoded and passed to a new M3U8ProxyDownloader, built
 * from the current thread's name, the request and the response. An exception after that downloader
 * is created stops it. POST requests get no reply before BaseHandler closes the socket.
 */
package com.galvivo.download.m3u8;

import android.net.Uri;

import com.galvivo.download.http.BaseHandler;
import com.galvivo.download.http.HttpRequest;
import com.galvivo.download.http.HttpResponse;
import com.galvivo.utils.debug.DLog;

import java.net.Socket;
import java.util.Map;

public class M3U8DownloadHandler extends BaseHandler {


    public M3U8DownloadHandler(Socket socket, int index) {
        super(socket, index);
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse httpResponse) {
        final M3U8ProxyDownloader m3u8ProxyDownloader = M3U8ProxyDownloader.create(Thread.currentThread().getName(), request, httpResponse);
        try {
            Map<String, String> headers = request.getHeaders();
            Map<String, String> queryMap = request.getQueryParams();
            for (String s : headers.keySet()) {
                DLog.log("downloadToFile", "headers=" + s + ":" + headers.get(s));
            }
            for (String s : queryMap.keySet()) {
                DLog.log("downloadToFile", "queryMap=" + s + ":" + queryMap.get(s));
            }
            String url = queryMap.get("url");
            // BaseHandler closes the socket once this method returns, so any reply must be written
            // within this call.
            m3u8ProxyDownloader.download(Uri.decode(url));
        } catch (Exception e) {
            e.printStackTrace();
            m3u8ProxyDownloader.stop();
        }
    }

    @Override
    protected void handlePost(HttpRequest request, HttpResponse httpResponse) {
    }

}
