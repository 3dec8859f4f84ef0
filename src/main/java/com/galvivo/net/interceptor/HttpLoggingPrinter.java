/*
 * Times each call through the OkHttp chain, logging method and URL before passing the request on,
 * and the code with elapsed milliseconds after; one static flag switches every instance at once.
 */
package com.galvivo.net.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its answer code to logcat while enabled.
 */
public class HttpLoggingPrinter implements Interceptor {

    private static final String TAG = "HttpLoggingPrinter";
    /**
     * Volatile, so a change from any thread is seen by requests running on other threads.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        HttpLoggingPrinter.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // While disabled the request passes on untouched, with no timing.
        if (!enabled) {
            return chain.proceed(request);
        }
        long start = System.currentTimeMillis();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // If proceed throws, only the outgoing line was logged.
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
