/*
 * Local HTTP entry point for M3U8 proxy requests. getProxyUrl builds a loopback URL whose path
 * carries an MD5 of the source URL and whose query carries the encoded source. onRequest hashes
 * the request path to look up a controller. It starts a new M3U8DownloadController unless one for
 * that path is still running. The singleton's constructor starts listening on the static port.
 */
package com.galvivo.download.m3u8;

import android.net.Uri;

import com.galvivo.download.http.ServerCoreThread;
import com.galvivo.utils.encrypt.Md5Utils;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class M3U8ProxyServer implements HttpServerRequestCallback {


    private static M3U8ProxyServer instance;

    /**
     * Both startServer and getProxyUrl read this value, so it must be set before the first
     * getInstance call for the two to agree.
     */
    public static int port = 5000;


    /**
     * Maps the MD5 of a request path to the controller started for it. An entry is removed only by
     * a repeat request that arrives while its controller is running.
     */
    private Map<String, IServerController> controllers = new HashMap<String, IServerController>();


    public M3U8ProxyServer() {
        startServer();
    }

    /**
     * The first call builds the server, which also starts the listener.
     */
    public static M3U8ProxyServer getInstance() {
        if (instance == null) {
            synchronized (M3U8ProxyServer.class) {
                if (instance == null) {
                    instance = new M3U8ProxyServer();
                }
            }
        }
        return instance;
    }

    private void startServer() {
        ServerCoreThread.startListening(port);
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {

        try {

            // The key is the MD5 of the path with each "/" turned into "\\".
            String key = Md5Utils.md5(request.getPath().replace("/", "\\"));

            IServerController controller = controllers.get(key);

            // A second request for a path whose controller is still running forgets that
            // controller and ends this request. It does not start a new one.
            if (controller != null && controller.isRunning() == true) {
                controllers.remove(key);
                response.end();
            } else {
                // Runs when no controller exists for the key or the existing one has finished. The
                // new controller replaces any old map entry.
                M3U8DownloadController c = new M3U8DownloadController();
                c.setExchange(request, response);
                c.start();
                controllers.put(key, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getProxyUrl(String uri) {
        return "http://127.0.0.1:" + port + "/download_m3u8/" + Md5Utils.md5(uri) + "?url=" + Uri.encode(uri);
    }

}
