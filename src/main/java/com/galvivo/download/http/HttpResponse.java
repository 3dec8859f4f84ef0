/*
 * Wraps the client socket of one request so handlers reach it through getSocket; BaseHandler
 * closes it after the handler returns.
 */
package com.galvivo.download.http;

import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    private Socket socket;

    private Map<String, String> responseHeaders = new HashMap<>();

    public HttpResponse(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return this.socket;
    }
}
