/*
 * Wires a BaseListHelper to the dialog's layout and answers its questions with defaults: network
 * pages of 12 requested under "page" and "pagesize", a vertical list, no header or footer, and
 * refresh, load more, cache and auto load all on. A subclass overrides only what differs, and the
 * empty callbacks let it react to loads, errors and card actions.
 */
package com.galvivo.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;

import java.util.HashMap;
import java.util.Map;

/**
 * A dialog showing a card list. Its layout holds the list views under the ids recycler_view,
 * layout_refresh and stateful_layout; the list is set up when the dialog is created (the first
 * page loads at once unless isAutoLoad says no), then onListReady sets up the dialog's own views.
 */
public abstract class BaseListDialog extends Dialog implements IBaseListInterface {

    /**
     * Null until onCreate runs, which happens when the dialog is first created or shown, so the
     * list cannot be used before then.
     */
    protected BaseListHelper mListHelper;
    /**
     * The pixels of 1dp.
     */
    protected int mDp;

    public BaseListDialog(Context context, int themeResId) {
        super(context, themeResId);
        mDp = BaseLayout.dp(context, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // BaseListHelper.init uses all three views straight away, so the layout of getLayoutId
        // must hold each of them.
        mListHelper = new BaseListHelper(this, findViewById(R.id.recycler_view),
                findViewById(R.id.layout_refresh), findViewById(R.id.stateful_layout));
        mListHelper.init();
        // Runs after init, so a first page request may already be under way when onListReady is
        // called.
        onListReady();
    }

    protected abstract int getLayoutId();

    @Override
    public void onListReady() {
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
        // The helper puts the page number under the first name and getPageSize under the second,
        // for example page=2 and pagesize=12.
        return new String[]{"page", "pagesize"};
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_NET;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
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
        // A page that comes back with fewer than 12 items sets hasMore to false and stops load
        // more.
        return 12;
    }

    @Override
    public int getLoadMoreLastCount() {
        // The helper takes max(-1, 0) = 0, so the next page is requested only once the last item
        // is visible.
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

    @Override
    public void onCardItemAction(int action, Object data, AbsCardItemView view) {
    }
}
