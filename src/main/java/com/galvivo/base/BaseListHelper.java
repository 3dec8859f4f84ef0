package com.galvivo.base;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.BaseApiService;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a card list for a screen: sets up the RecyclerView with the screen's layout manager and
 * card factory, loads pages (from the network, or from data the screen hands in), asks for the
 * next page when the list is scrolled to its end and stops when a page comes back short, reloads
 * page 1 on pull to refresh, and switches the stateful layout between loading, content, empty and
 * error.
 */
public class BaseListHelper {

    /**
     * Where the pages come from: requests to getRequestUrl, or data the screen hands to
     * loadLocalData.
     */
    public enum RequestType {
        REQUEST_NET,
        REQUEST_LOCAL
    }

    private final IBaseListInterface listInterface;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public StatefulLayout statefulLayout;
    public RecyclerAdapter adapter;

    /**
     * The adapter holds this very list; it is cleared and refilled, never replaced.
     */
    private final List<CardItemData> dataList = new ArrayList<>();
    /**
     * Answers on the main thread, which the callbacks need as they touch the views.
     */
    private INetworkRequestInterface requestInterface = new INetworkRequestInterface() {
        @Override
        public void request(String url, Map<String, String> headers, Map<String, String> params,
                            INetworkRequestCallback responseCallback) {
            BaseApiService.getInstance().get(url, headers, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseCallback::onSuccess, responseCallback::onFailure);
        }
    };

    /**
     * 0 before any load; pages count from 1.
     */
    private int currentPage = 0;
    private boolean loading;
    private boolean refreshing;
    /**
     * Set from each network page's size; setListData clears it.
     */
    private boolean hasMore = true;
    private boolean released;
    private boolean showLoading;

    public BaseListHelper(IBaseListInterface listInterface, RecyclerView recyclerView,
                          SwipeRefreshLayout refreshLayout, StatefulLayout statefulLayout) {
        this.listInterface = listInterface;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.statefulLayout = statefulLayout;
        this.adapter = new RecyclerAdapter();
    }

    /**
     * Sets up the list from the screen's answers; loads page 1 when the screen asks for auto load.
     */
    public void init() {
        RecyclerView.LayoutManager layoutManager = listInterface.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The header and the footer take a whole row of a grid.
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With one header and 10 items, positions 1 to 10 take one span, and 0 (the
                    // header) and 11 (the footer) the whole row.
                    int index = position - adapter.getHeaderCount();
                    return index < 0 || index >= dataList.size() ? grid.getSpanCount() : 1;
                }
            });
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter.setCardFactory(listInterface.getCardFactory());
        adapter.setOnCardItemActionListener(listInterface);
        adapter.setHeaderView(listInterface.getHeaderView());
        adapter.setFooterView(listInterface.getFooterView());
        // The adapter gets the live list, so later changes need only a notify.
        adapter.setData(dataList);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnabled(listInterface.isRefreshEnabled());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listInterface.onRefresh();
                // loadPage doesn't look at loading, so this starts even while a next page is on
                // its way.
                loadPage(1, true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires at every scroll step; loading and hasMore keep it to one request at a
                // time.
                if (isAtLoadMorePoint()) {
                    loadNextPage();
                }
            }
        });

        // A list with nothing to request (no URL, or local data) shows its header and the data
        // its screen hands in, without a loading panel.
        if (listInterface.isAutoLoad() && listInterface.getRequestType() == RequestType.REQUEST_NET
                && !TextUtils.isEmpty(listInterface.getRequestUrl())) {
            // The panel shows here whatever setShowLoading says.
            statefulLayout.showLoading();
            loadPage(1, true);
        }
    }

    /**
     * True when load more is on, another page may follow, nothing is loading, and no more than
     * getLoadMoreLastCount items are left below the last visible one.
     */
    private boolean isAtLoadMorePoint() {
        // An empty list never loads more by scrolling; page 1 fills it first.
        if (!listInterface.isLoadMoreEnabled() || !hasMore || loading || dataList.isEmpty()) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager, so grids load more too; other managers never
        // do.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                - adapter.getHeaderCount();
        // Header 1, 20 items, last visible adapter position 18: lastVisible 17, unseen 2; at the
        // default -1 the next page waits until unseen is 0.
        int unseen = dataList.size() - 1 - lastVisible;
        return unseen <= Math.max(listInterface.getLoadMoreLastCount(), 0);
    }

    /**
     * Loads the page after the current one, unless one is loading or the last page came short.
     */
    public void loadNextPage() {
        if (loading || !hasMore) {
            return;
        }
        listInterface.onLoadMore();
        // From 0, before any load, this asks for page 1 and appends it.
        loadPage(currentPage + 1, false);
    }

    /**
     * Requests the given page; refresh replaces the list with it, otherwise it is appended. A
     * REQUEST_LOCAL list, or one without a request URL, loads nothing here: its screen hands the
     * data to loadLocalData or setListData.
     */
    public void loadPage(final int page, final boolean refresh) {
        final String url = listInterface.getRequestUrl();
        // Returns before the page, flags or panels change.
        if (listInterface.getRequestType() == RequestType.REQUEST_LOCAL || TextUtils.isEmpty(url)) {
            return;
        }
        if (showLoading && page == 1) {
            statefulLayout.showLoading();
        }
        // Kept so a failed page is rolled back and asked for again next time.
        final int previousPage = currentPage;
        currentPage = page;
        loading = true;
        refreshing = refresh && page == 1;

        Map<String, String> params = new HashMap<>();
        Map<String, String> requestParams = listInterface.getRequestParams();
        // The screen's map is copied, so the page keys don't land in it; null means no extra
        // params.
        if (requestParams != null) {
            params.putAll(requestParams);
        }
        String[] pageNames = listInterface.getPageParamsNames();
        // Needs two names, the page number's then the size's; fewer throws.
        params.put(pageNames[0], String.valueOf(page));
        params.put(pageNames[1], String.valueOf(listInterface.getPageSize()));

        requestInterface.request(url, listInterface.getHeaderParams(), params,
                new INetworkRequestCallback() {
                    @Override
                    public void onSuccess(String body) {
                        // After release the answer is dropped and no view is touched.
                        if (released) {
                            return;
                        }
                        List<CardItemData> items = listInterface.parseListData(body);
                        // Null means failure; an empty list is a success with no items.
                        if (items == null) {
                            onFailure(new IllegalStateException("the response reported a failure"));
                            return;
                        }
                        loading = false;
                        // 12 asked and 7 back means the last page; an empty page ends it too.
                        hasMore = items.size() >= listInterface.getPageSize();
                        showItems(items, refresh);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (released) {
                            return;
                        }
                        loading = false;
                        refreshing = false;
                        currentPage = previousPage;
                        refreshLayout.setRefreshing(false);
                        // With items shown the list stays as it is and only onLoadError hears of
                        // the failure.
                        if (dataList.isEmpty()) {
                            statefulLayout.showError(new StatefulLayout.OnLoadingListener() {
                                @Override
                                public void onLoading(View view) {
                                    statefulLayout.showLoading();
                                    listInterface.onRetry();
                                    loadPage(1, true);
                                }
                            });
                        }
                        listInterface.onLoadError(page, error);
                    }
                });
    }

    /**
     * Shows data the screen holds itself: parseListData turns it into the items, which replace
     * the list when refresh is set and are appended otherwise. Data that parseListData reports as
     * a failure leaves the list as it is.
     */
    public void loadLocalData(String data, boolean refresh) {
        List<CardItemData> items = listInterface.parseListData(data);
        if (items == null) {
            refreshing = false;
            refreshLayout.setRefreshing(false);
            return;
        }
        setListData(items, refresh);
    }

    /**
     * Shows the given items as the whole list (refresh) or appended to it; no page follows them.
     */
    public void setListData(List<CardItemData> items, boolean refresh) {
        // A later network page sets hasMore again from its size.
        hasMore = false;
        showItems(items, refresh);
    }

    private void showItems(List<CardItemData> items, boolean refresh) {
        if (refresh) {
            dataList.clear();
        }
        dataList.addAll(items);
        adapter.notifyDataSetChanged();
        refreshing = false;
        refreshLayout.setRefreshing(false);
        // Checked after the merge: an empty page appended to items keeps the content.
        if (dataList.isEmpty()) {
            statefulLayout.showEmpty();
        } else {
            statefulLayout.showContent();
        }
        // Called after the views show the new state.
        listInterface.onLoadFinished();
    }

    /**
     * Whether loading page 1 shows the stateful layout's loading panel; off by default, as the
     * pull to refresh shows its own.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setRequestInterface(INetworkRequestInterface requestInterface) {
        this.requestInterface = requestInterface;
    }

    public void setState(AbsStatefulLayout.State state) {
        statefulLayout.setState(state);
    }

    /**
     * The live list the adapter shows.
     */
    public List<CardItemData> getDataList() {
        return dataList;
    }

    public RecyclerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isFirstPage() {
        // Already true while page 1 is loading; false before any load.
        return currentPage == 1;
    }

    /**
     * True while page 1 is being reloaded to replace the list.
     */
    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isCacheEnabled() {
        return listInterface.isCacheEnabled();
    }

    /**
     * Drops the answers of requests still under way; called when the screen goes away.
     */
    public void release() {
        // Never reset: every later answer is dropped, even of new requests.
        released = true;
        // No scroll starts a load after this.
        recyclerView.clearOnScrollListeners();
    }
}
