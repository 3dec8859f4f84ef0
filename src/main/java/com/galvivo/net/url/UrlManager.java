package com.galvivo.net.url;

import com.dzxk.android.R;
import com.galvivo.utils.GlobalApp;

/**
 * The address of the app's server. It comes from the one setting R.string.api_host
 * (res/values/net.xml), which points at this machine; a test or launcher that started the server on
 * another port sets it with {@link #setApiHost(String)}.
 */
public class UrlManager {

    /**
     * A plain static field: set it before other threads start making requests.
     */
    private static String apiHost;

    public static void init() {
        apiHost = GlobalApp.getContext().getString(R.string.api_host);
    }

    /**
     * The host without a trailing slash, e.g. "http://127.0.0.1:18080".
     */
    public static String getApiHost() {
        // Loaded on first use, so a call before init still works. A host set with setApiHost is
        // kept because it is not null.
        if (apiHost == null) {
            init();
        }
        return apiHost;
    }

    /**
     * Give the host without a trailing slash, as getApiHost returns it. Null makes the next
     * getApiHost read R.string.api_host again.
     */
    public static void setApiHost(String host) {
        apiHost = host;
    }
}
