package com.galvivo.net;

import com.galvivo.net.image.UnsafeOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain GET requests to any address, outside the Retrofit services.
 */
public class OKHttpUtils {

    public interface IRequestCallback {
        void onFailure(Throwable e);

        void onSuccess(String body) throws Throwable;
    }

    /**
     * Created eagerly, while the client itself is built on first use.
     */
    private static final OKHttpUtils instance = new OKHttpUtils();

    private OkHttpClient client;

    public static OKHttpUtils getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build just one client.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            client = UnsafeOkHttpClient.newBuilder().build();
        }
        return client;
    }

    /**
     * Runs the request on OkHttp's threads; the body of a 2xx answer goes to onSuccess, anything
     * else (and what onSuccess throws) to onFailure, on those threads.
     */
    public void get(String url, final IRequestCallback callback) {
        client().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every path, including when onSuccess
                // throws. A null body is skipped without error.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Example: a 404 answer reaches onFailure as "HTTP 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    // A missing body is passed on as an empty string.
                    callback.onSuccess(body != null ? body.string() : "");
                } catch (Throwable e) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Runs the request on the calling thread; the caller reads and closes the response.
     */
    public Response syncGet(String url) throws IOException {
        // The response must be closed by the caller, or its connection is not released.
        return client().newCall(new Request.Builder().url(url).build()).execute();
    }
}
