package com.galvivo.base;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.views.StatefulLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment showing a card list. Its layout holds the list views under the ids recycler_view,
 * layout_refresh and layout_state; the list helper is set up once the layout is inflated (the
 * first page loads at once unless isAutoLoad says no), then onListReady lets the subclass set up
 * its own views.
 */
public abstract class BaseListFragment extends BaseFragment implements IBaseListInterface {

    /**
     * The list views of the layout.
     */
    public static class ListHolder {
        public RecyclerView recyclerView;
        public SwipeRefreshLayout refreshLayout;
        public StatefulLayout stateLayout;

        ListHolder(View root) {
            recyclerView = root.findViewById(R.id.recycler_view);
            refreshLayout = root.findViewById(R.id.layout_refresh);
            // The state view's id here is layout_state, not the dialog's stateful_layout.
            stateLayout = root.findViewById(R.id.layout_state);
        }
    }

    protected ListHolder listHolder;
    protected BaseListHelper listHelper;

    @Override
    protected void initData() {
        // A layout without recycler_view or layout_refresh leaves that field null and makes init
        // fail.
        listHolder = new ListHolder(rootView);
        listHelper = new BaseListHelper(this, listHolder.recyclerView, listHolder.refreshLayout,
                listHolder.stateLayout);
        listHelper.init();
        // Runs after init, so page 1 may already be loading.
        onListReady();
    }

    @Override
    public void onDestroy() {
        // The check covers a destroy before initData ran.
        if (listHelper != null) {
            // Before super, so answers arriving from now on are dropped.
            listHelper.release();
        }
        super.onDestroy();
    }

    /**
     * The live list of the items shown.
     */
    public List<CardItemData> getDataList() {
        // Valid only after initData; changes made to the list show after notifyDataChanged.
        return listHelper.getDataList();
    }

    /**
     * Redraws every card, after the items were changed in place.
     */
    public void notifyDataChanged() {
        listHelper.getAdapter().notifyDataSetChanged();
    }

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
        // Page number first, size second; the helper reads only these two.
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
        return 12;
    }

    @Override
    public int getLoadMoreLastCount() {
        // -1 counts as 0: the next page loads once the last item is visible.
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
