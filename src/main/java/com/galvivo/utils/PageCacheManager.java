package com.galvivo.utils;

import com.galvivo.utils.global.MMKVTools;

/**
 * Raw responses of list pages, kept so a page can show its last content before the network
 * answers. Entries live in {@link MMKVTools} under keys starting with {@link #KEY_PREFIX}; the
 * list pages read them back by the key they get from here.
 */
public class PageCacheManager {

    public static final PageCacheManager INSTANCE = new PageCacheManager();

    /** Prefix of every page cache key. */
    public static final String KEY_PREFIX = "page_cache_";

    private PageCacheManager() {
    }

    private static String read(String key) {
        return MMKVTools.getInstance().getString(key, "");
    }

    private static void write(String key, String response) {
        MMKVTools.getInstance().putString(key, response);
    }

    /** Key of a category page's first page. */
    public String getCacheKey(long typeId) {
        return KEY_PREFIX + "category_" + typeId;
    }

    public void saveCache(long typeId, String response) {
        write(getCacheKey(typeId), response);
    }

    /** Key of a ranking's first page. */
    public String getRankCacheKey(int rankId) {
        return KEY_PREFIX + "rank_" + rankId;
    }

    public void saveRankCache(int rankId, String response) {
        write(getRankCacheKey(rankId), response);
    }

    /** The list of rankings (the tabs of the ranking page). */
    public String getRankingCache() {
        return read(KEY_PREFIX + "ranking_list");
    }

    public void saveRankingCache(String response) {
        write(KEY_PREFIX + "ranking_list", response);
    }

    /** The filter menu of a category; "" when none is kept. */
    public String getFilterMenu(int cateId) {
        return read(KEY_PREFIX + "filter_menu_" + cateId);
    }

    public void saveFilterMenu(int cateId, String response) {
        write(KEY_PREFIX + "filter_menu_" + cateId, response);
    }

    /** Drops every kept page. */
    public void clearAll() {
        MMKVTools.getInstance().removeByPrefix(KEY_PREFIX);
    }
}
