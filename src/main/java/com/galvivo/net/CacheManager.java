package com.galvivo.net;

import android.content.Context;
import android.text.TextUtils;

import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.GlobalApp;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The HTTP cache of the API client. Requests ask for caching with their own "Cache-Control"
 * header (e.g. "max-age=300"); {@link #CACHE_CONTROL} copies it onto the answer, so the answer is
 * kept that long.
 */
public class CacheManager {

    /**
     * 50 MiB, i.e. 52,428,800 bytes.
     */
    private static final long MAX_SIZE = 50L * 1024 * 1024;
    private static Cache cache;

    /**
     * Network interceptor: an answer without caching headers gets the request's Cache-Control.
     */
    public static final Interceptor CACHE_CONTROL = chain -> {
        // The header is taken from the request as it goes to the network, before proceed.
        String cacheControl = chain.request().header("Cache-Control");
        Response response = chain.proceed(chain.request());
        // The server's own Cache-Control wins, and a request without one leaves the answer as it
        // is.
        if (TextUtils.isEmpty(cacheControl) || response.header("Cache-Control") != null) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", cacheControl)
                .build();
    };

    /**
     * The cache in the app's cache directory, or null before the app context exists.
     */
    public static synchronized Cache getCache() {
        // The cache is made once, under the class lock. While there is no context it stays null
        // and is tried again on the next call.
        if (cache == null && GlobalApp.getContext() != null) {
            cache = new Cache(new File(GlobalApp.getContext().getCacheDir(), "http"), MAX_SIZE);
        }
        return cache;
    }

    /**
     * Empties the HTTP cache and the image caches. Runs on a worker thread; a null context means
     * the app's.
     */
    public static void clearCache(Context context) {
        Context c = context != null ? context : GlobalApp.getContext();
        try {
            Cache httpCache = getCache();
            if (httpCache != null) {
                httpCache.evictAll();
            }
        } catch (IOException e) {
            // A failed eviction is only logged, and the image caches are cleared anyway.
            e.printStackTrace();
        }
        // The image caches are cleared only when there is a context.
        if (c != null) {
            ImageLoader.getInstance().clearCache(c);
        }
    }
}
