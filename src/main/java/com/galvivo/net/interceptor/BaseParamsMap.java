package com.galvivo.net.interceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values sent with every request to the app's server (the user's "token" once logged in);
 * {@link NetAuthInterceptor} adds them as headers.
 */
public class BaseParamsMap {

    /**
     * A concurrent map lets putParam and removeParam run while interceptors on OkHttp threads copy
     * the values.
     */
    private static final Map<String, String> params = new ConcurrentHashMap<>();

    /**
     * ConcurrentHashMap takes no null key or value, so a null throws NullPointerException. Use
     * removeParam to clear a value.
     */
    public static void putParam(String key, String value) {
        params.put(key, value);
    }

    public static void removeParam(String key) {
        params.remove(key);
    }

    /**
     * A copy of the current values.
     */
    public static Map<String, String> getParams() {
        return new HashMap<>(params);
    }
}
