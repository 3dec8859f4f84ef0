package com.galvivo.net;

import android.text.TextUtils;

import com.galvivo.net.url.UrlManager;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds request bodies and absolute URLs for the app's server.
 */
public class NetHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson gson = new Gson();

    /**
     * The map as a JSON object body.
     */
    public static RequestBody createRequestBody(Map<String, ?> params) {
        // A null map serializes to the JSON text null, not to an empty object.
        return RequestBody.create(JSON, gson.toJson(params));
    }

    /**
     * A JSON body holding the one pair key: value.
     */
    public static RequestBody buildParams(String key, String value) {
        return createRequestBody(Collections.singletonMap(key, value));
    }

    /**
     * A path of the app's server ("/upload/a.png" or "upload/a.png") becomes a full URL on the API
     * host; a URL with a scheme, and an empty one, come back as they are.
     */
    public static String resolveUrl(String url) {
        // Null and empty come back unchanged. Any "://" anywhere in the string counts as a full
        // URL.
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        // Example: with API host H, "upload/a.png" and "/upload/a.png" both give H +
        // "/upload/a.png".
        return UrlManager.getApiHost() + (url.startsWith("/") ? "" : "/") + url;
    }
}
