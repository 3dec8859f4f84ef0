package com.galvivo.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;

import java.util.HashMap;
import java.util.Map;

/**
 * A swipe-to-close screen showing a card list. Its layout holds the list views under the ids
 * recycler_view, layout_refresh and layout_state. initData reads what the screen was started
 * with, then the list helper is set up (the first page loads at once unless isAutoLoad says no)
 * and onListReady sets up the screen's own views.
 */
public abstract class SwipeListActivity extends SwipeActivity implements IBaseListInterface {

    protected BaseListHelper listHelper;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // initData runs first, so the request methods can use what it read.
        initData(savedInstanceState);
        // The content layout must hold the list views under these ids.
        listHelper = new BaseListHelper(this, findViewById(R.id.recycler_view),
                findViewById(R.id.layout_refresh), findViewById(R.id.layout_state));
        listHelper.init();
        // init runs before onListReady, so the screen's own views can already use listHelper.
        onListReady();
    }

    /**
     * Reads the intent before the list is set up.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // Guards against a screen destroyed before initViews set up the list.
        if (listHelper != null) {
            listHelper.release();
        }
        // The helper is released before the activity's own teardown.
        super.onDestroy();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    public String[] getPageParamsNames() {
        return new String[]{"page", "pagesize"};
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_NET;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public int getPageSize() {
        return 12;
    }

    @Override
    public int getLoadMoreLastCount() {
        // Below 0: the next page is asked for only at the last item.
        return -1;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public boolean isAutoLoad() {
        // True, unlike BaseListLayout: the first page loads as soon as the list is set up.
        return true;
    }

    @Override
    public void onLoadError(int page, Throwable error) {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRetry() {
    }

    /**
     * Card events are ignored unless a subclass overrides this.
     */
    @Override
    public void onCardItemAction(int action, Object data, AbsCardItemView view) {
    }
}
