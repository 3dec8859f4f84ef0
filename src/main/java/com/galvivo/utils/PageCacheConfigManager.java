package com.galvivo.utils;

import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.PageClearCacheConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * How long list responses may be cached (from the global config), and the clearing of the page
 * caches when the config asks for it.
 */
public class PageCacheConfigManager {

    public static final PageCacheConfigManager INSTANCE = new PageCacheConfigManager();

    /**
     * volatile: loadConfig may write on one thread while headers are built on another.
     */
    private volatile String cacheTime = GCDefaultConst.API_CACHE_TIME;

    private PageCacheConfigManager() {
    }

    /** Reads the cache time from the global config ("config.api.cache.time"). */
    public void loadConfig() {
        // Kept as the text the config holds; a missing key keeps 300 seconds.
        cacheTime = GlobalConfig.getInstance().getString("config.api.cache.time", GCDefaultConst.API_CACHE_TIME);
    }

    /** Request headers that let a list response be cached for the configured time. */
    public static Map<String, String> getCacheHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Example: the default gives "max-age=300".
        headers.put("Cache-Control", "max-age=" + INSTANCE.cacheTime);
        return headers;
    }

    /** Drops all kept pages. */
    public void clearCache(PageClearCacheConfig config) {
        // The config is not read: every call clears all pages.
        PageCacheManager.INSTANCE.clearAll();
    }
}
