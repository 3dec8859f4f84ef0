package com.galvivo.views.fragment;

import android.text.TextUtils;

import com.dzxk.android.R;
import com.galvivo.base.BaseListFragment;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.global.MMKVTools;

import java.util.Map;

/**
 * A card list shown as one page of a {@link PagerHostFragment}, with pull to refresh and paging
 * from {@link BaseListFragment}. Where the page names a cache key and caching is on, the first
 * page kept under that key shows until the network answers.
 */
public abstract class PagerListFragment extends BaseListFragment implements IPagerFragment {

    protected PagerTag pagerTag;

    /**
     * Whether the page binds its filter menus once its view is created (the category pages).
     */
    protected boolean filterEnabled = true;

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_list;
    }

    @Override
    protected void initData() {
        // Runs after super.initData, so the list it sets up can take the cached page.
        super.initData();
        String cacheKey = getCacheKey();
        // Both conditions are needed. Caching on with no key, or a key with caching off, starts
        // the page empty until the network answers.
        if (isCacheEnabled() && cacheKey != null) {
            // A missing entry reads as "" and is skipped below, like an empty one.
            String cached = MMKVTools.getInstance().getString(cacheKey, "");
            if (!TextUtils.isEmpty(cached)) {
                listHelper.loadLocalData(cached, true);
            }
        }
    }

    /**
     * The key under which the first page's response is kept, or null when it is not kept.
     */
    public String getCacheKey() {
        // By default nothing is cached; caching pages override this with their key.
        return null;
    }

    /**
     * Headers that let the list's responses be cached for the configured time.
     */
    public Map<String, String> getDefaultHeaderParams() {
        return PageCacheConfigManager.getCacheHeaders();
    }

    /**
     * Whether the grid has narrow columns (fewer than three a row).
     */
    public boolean isNarrowGrid() {
        return false;
    }
}
