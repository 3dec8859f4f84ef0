/*
 * Copies bytes from a local file, an app asset or a network URL into a destination file, reporting
 * cumulative progress through an OnDownloadListener. download picks the source from the url
 * prefix, streams it in fixed-size chunks and turns every failure into one generic Exception. A
 * listener must be supplied, because it is asked whether to skip before anything is opened.
 * Instances come either from a lazily built shared instance or fresh from the constructor, and
 * each instance has its own cancelled flag, which is reset at the start of every download.
 */
package com.galvivo.net.download.sample;

import android.content.Context;
import android.util.Log;

import com.galvivo.utils.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SimpleDownloader {
    //region static
    private static SimpleDownloader instance; // 单实例

    /**
     * Double-checked lazy creation of one shared instance: only the first caller's context is
     * kept, and contexts passed on later calls are ignored.
     */
    public static SimpleDownloader getInstance(Context context) {
        if (null == instance) {
            synchronized (SimpleDownloader.class) {
                if (null == instance) {
                    instance = new SimpleDownloader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Unlike getInstance, each call builds an independent downloader with its own cancelled flag.
     */
    public static SimpleDownloader newInstance(Context context) {
        SimpleDownloader downloader = new SimpleDownloader(context);
        return downloader;
    }

    /**
     * 构建信任所有证书的 SSLContext（未设为默认）
     */
    public static void trustAllCertificates() {
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return null;
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }
        }
        };
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, null);
        } catch (Throwable e) {
            Log.e("OtherUtils", e.getMessage());
        }
    }
    //endregion

    //region fields and constructor
    private Context context;
    /**
     * Checked after each written chunk; when true, the copy aborts with an InterruptedException
     * that surfaces as the generic download error.
     */
    private Boolean cancelled;

    public SimpleDownloader(Context context) {
        this.cancelled = false;
        this.context = context;
    }


    /**
     * Callbacks run on the thread that calls download: shouldSkip once before the source is
     * opened, then onProgress after every chunk.
     */
    public interface OnDownloadListener {
        /**
         * 进度改变
         *
         * @param filePath 文件路径
         * @param current  当前进度
         * @param total    总进度
         */
        void onProgress(String filePath, long current, long total);

        /**
         * 是否需要跳过下载
         *
         * @param filePath 文件路径
         * @param exist    文件是否存在
         * @return 如果返回true，跳过下载， false继续下载
         */
        boolean shouldSkip(String filePath, boolean exist);

    }

    //endregion

    public long download(String url, String filePath, OnDownloadListener listener) throws Exception {
        long size;
        // Reset here so that the true left by the finally block of a previous call does not abort
        // this one.
        cancelled = false;
        boolean skip;
        InputStream input = null;
        int readLength;
        BufferedOutputStream bos;
        long totalSize;

        //region 代码块
        {
            trustAllCertificates();

            try {
                File file = new File(filePath);
                // Returning 0 for a skip lets callers tell it apart from a completed copy, which
                // returns 1.
                skip = listener.shouldSkip(filePath, file.exists());
                if (skip) {
                    return 0;
                }
                FileUtils.prepareFile(filePath);

                if (url.startsWith("/")) { // 从本地路径复制时
                    FileInputStream fio = new FileInputStream(url);
                    // available() is used as the total here, meaning the byte count readable
                    // without blocking.
                    totalSize = fio.available();
                    input = new BufferedInputStream(fio);
                } else if (url.startsWith("assets/")) { // 如果从asset下面直接复制
                    // Strips the 7-character prefix, so "assets/img/a.png" opens "img/a.png" from
                    // the asset manager.
                    InputStream is = context.getAssets().open(url.substring(7, url.length()));
                    totalSize = is.available();
                    input = new BufferedInputStream(is);
                } else { // 从网络下载
                    URL downloadUrl = new URL(url);//create the new connection
                    URLConnection urlConnection = downloadUrl.openConnection(); //set up some things on the connection
                    // Both timeouts are 200000 ms and are set before getInputStream opens the
                    // connection.
                    urlConnection.setConnectTimeout(getConnectTimeout());
                    urlConnection.setReadTimeout(getReadTimeout());
                    input = new BufferedInputStream(urlConnection.getInputStream());
                    // getContentLength is -1 when the server sends no length, and onProgress then
                    // receives that -1 as the total.
                    totalSize = urlConnection.getContentLength();
                }

                byte[] buffer = new byte[4096];
                long totalReadSize = 0;
                FileOutputStream fos = new FileOutputStream(filePath);
                bos = new BufferedOutputStream(fos);
                while (true) {
                    // read returns -1 only at end of stream; a short read of n bytes writes
                    // exactly n bytes.
                    if ((readLength = input.read(buffer)) == -1) {
                        break;
                    }
                    bos.write(buffer, 0, readLength);
                    totalReadSize += readLength;
                    // The chunk is already written before the cancel check, so an aborted copy
                    // leaves a partial file.
                    if (cancelled) {
                        throw new InterruptedException();
                    }

                    listener.onProgress(filePath, totalReadSize, totalSize);
                }
                bos.flush();
                bos.close();
                size = 1;
            } catch (Throwable e) {
                e.printStackTrace();
                throw new Exception("下载出错！");
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        throw new Exception("下载出错！");
                    }
                }
                cancelled = true;
            }
        }
        //endregion

        return size;
    }



    /**
     * Milliseconds, passed to URLConnection.setConnectTimeout.
     */
    private int getConnectTimeout() {
        return 200000;
    }

    private int getReadTimeout() {
        return 200000;
    }
}
