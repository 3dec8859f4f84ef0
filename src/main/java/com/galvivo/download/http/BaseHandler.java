/*
 * Serves one accepted socket per run. It reads the request line and headers into an HttpRequest,
 * up to the first blank line. It turns on TCP keep-alive when the Connection header asks for it.
 * It then passes the request, with an HttpResponse wrapping the same socket, to the subclass's
 * handleGet or handlePost. The socket is closed as soon as that handler returns, so a handler must
 * finish all its writing before returning.
 */
package com.galvivo.download.http;

import android.util.Log;

import com.galvivo.utils.debug.DLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;

public abstract class BaseHandler implements Runnable {

    private Socket socket;
    private int clientIndex;

    public BaseHandler(Socket socket, int index) {
        this.socket = socket;
        this.clientIndex = index;
    }

    /**
     * 设置保持连接
     **/
    private void applyKeepAlive(HttpRequest httpRequest, Socket socket) throws SocketException {
        Map<String, String> headers = httpRequest.getHeaders();
        String connectionStatus = headers.get("Connection");
        // The value is matched case-insensitively by substring, so " keep-alive" still matches
        // with the leading space that HttpRequest.parseHeader keeps. A missing header returns
        // early and leaves the socket's setting unchanged.
        if (connectionStatus == null || !connectionStatus.toLowerCase().contains("keep-alive")) {
            return;
        }
        socket.setKeepAlive(true);
    }

    private HttpRequest parseRequest(Socket accept) {
        HttpRequest httpRequest = new HttpRequest();
        StringBuilder strBuilder = new StringBuilder();
        try {
            InputStream input = accept.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
            String line = null;
            int i = 0;
            String firstLine = "";
            // Reading stops at the first empty line, which ends the header block, or at end of
            // stream, so any request body is left unread. The blank line itself also goes to
            // parseHeader, which ignores it because splitting it on ":" yields a single element.
            while ((line = bufferedReader.readLine()) != null) {
                DLog.d(line);
                if (i == 0) {
                    firstLine = line;
                    httpRequest.parseRequestLine(line);
                } else {
                    httpRequest.parseHeader(line);
                }
                i++;
                strBuilder.append(line);
                if (line.equals("")) {
                    break;
                }
            }
            DLog.d("请求的类型是: " + strBuilder.toString());
            applyKeepAlive(httpRequest, accept);
            HttpResponse httpResponse = new HttpResponse(accept);
            //处理请求

            if (firstLine.contains("GET")) {
                this.handleGet(httpRequest, httpResponse);
            }
            if (firstLine.contains("POST")) {
                this.handlePost(httpRequest, httpResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpRequest;
    }

    protected abstract void handleGet(HttpRequest request, HttpResponse httpResponse);

    protected abstract void handlePost(HttpRequest request, HttpResponse httpResponse);

    @Override
    public void run() {
        try {
            try {
                parseRequest(socket);
            } finally {
                socket.close();
                Thread.sleep(10);
            }
        } catch (IOException e) {
            Log.e("BaseHandler:", "IOException:" + e.getMessage());
            e.printStackTrace();
        } catch (InterruptedException e) {
            Log.e("BaseHandler:", "InterruptedException:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("BaseHandler:", "Exception:" + e.getClass().getName() + " msg:" + e.getMessage());
        }
        Log.e("BaseHandler:", "请求结束");
    }
}
