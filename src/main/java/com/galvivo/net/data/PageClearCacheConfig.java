package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Value of the page cache clearing config; the cache is cleared only when enabled.
 */
public class PageClearCacheConfig {
    @SerializedName("enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
