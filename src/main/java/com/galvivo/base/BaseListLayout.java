package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.views.StatefulLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A view showing a card list, for lists inside a screen. Its layout holds the list views under
 * the ids recycler_view, layout_refresh and layout_state. The list is set up when the view is
 * created; it loads only when asked (reload), unless isAutoLoad says otherwise. Card events go to
 * the OnCardEventListener set on it.
 */
public abstract class BaseListLayout extends BaseLayout implements IBaseListInterface {

    /**
     * Receives the events of the cards in the list.
     */
    public interface OnCardEventListener {
        void onCardEvent(int opType, Object data);
    }

    /**
     * The three list views, looked up by id. A missing id leaves its field null.
     */
    public static class ListViewHolder {
        public RecyclerView recyclerView;
        public SwipeRefreshLayout refreshLayout;
        public StatefulLayout statusView;

        ListViewHolder(View root) {
            recyclerView = root.findViewById(R.id.recycler_view);
            refreshLayout = root.findViewById(R.id.layout_refresh);
            statusView = root.findViewById(R.id.layout_state);
        }
    }

    protected ListViewHolder listViewHolder;
    protected BaseListHelper listHelper;
    private OnCardEventListener onCardEventListener;

    public BaseListLayout(Context context) {
        super(context);
    }

    public BaseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(View contentView) {
        // The views are looked up from this whole view, not from contentView.
        listViewHolder = new ListViewHolder(this);
        listHelper = new BaseListHelper(this, listViewHolder.recyclerView, listViewHolder.refreshLayout,
                listViewHolder.statusView);
        // init runs before onListReady, so a subclass can already use listHelper and the list
        // views there.
        listHelper.init();
        onListReady();
    }

    public void setOnCardEventListener(OnCardEventListener listener) {
        this.onCardEventListener = listener;
    }

    /**
     * Loads the list again from its first page.
     */
    public void reload() {
        // Pages are numbered from 1.
        listHelper.loadPage(1, true);
    }

    /**
     * Hands the card's event to the listener set on this view.
     */
    @Override
    public void onCardItemAction(int action, Object data, AbsCardItemView view) {
        // With no listener set, card events are dropped.
        if (onCardEventListener != null) {
            onCardEventListener.onCardEvent(action, data);
        }
    }

    @Override
    public void onListReady() {
    }

    @Override
    public Map<String, String> getHeaderParams() {
        // A new map on each call, so adding to it never changes later requests.
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    public String[] getPageParamsNames() {
        // The page number's name comes first and the page size's name second, as
        // getPageParamsNames requires.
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
        // Twelve items per page unless a subclass overrides this.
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
        // False, unlike SwipeListActivity: nothing loads until reload is called.
        return false;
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
}
