/*
 * Runs a loopback-only HTTP listener on a background thread. startListening stores the port and
 * starts the thread, whose run binds a ServerSocket with a backlog of 50. It hands each accepted
 * connection to an M3U8DownloadHandler on a cached thread pool. The accept loop has no exit; an
 * IOException from binding or accepting prints its trace and ends the listener.
 */
package com.galvivo.download.http;

import com.galvivo.download.m3u8.M3U8DownloadHandler;
import com.galvivo.utils.debug.DLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerCoreThread implements Runnable {

    /**
     * Read only when run binds, which is why startListening sets it before starting the thread.
     */
    private static int port = 1000;
    private ExecutorService executor;

    public static void startListening(int port) {
        ServerCoreThread.port = port;
        new Thread(new ServerCoreThread()).start();
        DLog.d("开始监听端口："+port);
    }

    @Override
    public void run() {
        executor = Executors.newCachedThreadPool();
        try {
            int index = 0;
            ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            DLog.d("连接端口:" + serverSocket.getLocalPort());
            while (true) {
                Socket accept = serverSocket.accept();
                DLog.d("已连接一个客户端" + index + " 客户端地址:" + accept.getRemoteSocketAddress());
                executor.submit(new M3U8DownloadHandler(accept, index));
                index++;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
