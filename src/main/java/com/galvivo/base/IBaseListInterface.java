package com.galvivo.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;

import java.util.List;
import java.util.Map;

/**
 * What a screen tells its {@link BaseListHelper}: where the pages come from, how a response becomes
 * card items, which cards show them, and which of refresh, load more, cache and auto load it uses.
 * The helper reports back through the onLoad.../onRefresh/onRetry callbacks, and card events
 * arrive in {@link #onCardItemAction}.
 */
public interface IBaseListInterface extends AbsCardItemView.OnCardItemActionListener {

    /**
     * Makes the cards that show the parsed items.
     */
    ICardItemFactory<?, ?> getCardFactory();

    /**
     * The page request's URL, relative to the API host.
     */
    String getRequestUrl();

    /**
     * Turns a response body (or the data given to loadLocalData) into card items; null means the
     * response reported a failure.
     */
    List<CardItemData> parseListData(String data);

    /**
     * Extra headers sent with every page request.
     */
    Map<String, String> getHeaderParams();

    /**
     * Request parameters besides the page number and page size.
     */
    Map<String, String> getRequestParams();

    /**
     * The request parameter names of the page number and of the page size, in that order.
     */
    String[] getPageParamsNames();

    /**
     * Both base list classes use REQUEST_NET.
     */
    BaseListHelper.RequestType getRequestType();

    RecyclerView.LayoutManager getLayoutManager();

    View getHeaderView();

    View getFooterView();

    /**
     * Items per page. Both base list classes use 12.
     */
    int getPageSize();

    /**
     * How many items may still be unseen when the next page is asked for; below 0 the next page
     * is asked for at the last item.
     */
    int getLoadMoreLastCount();

    boolean isRefreshEnabled();

    boolean isLoadMoreEnabled();

    boolean isCacheEnabled();

    /**
     * Whether the first page loads as soon as the list is set up.
     */
    boolean isAutoLoad();

    /**
     * Called by the list's host once the list helper is set up, to set up the screen's own views.
     */
    void onListReady();

    /**
     * page is the page that failed to load.
     */
    void onLoadError(int page, Throwable error);

    void onLoadFinished();

    void onLoadMore();

    void onRefresh();

    void onRetry();

    /**
     * Redeclared here so that list hosts get card events. Each card sets its own action codes.
     */
    @Override
    void onCardItemAction(int action, Object data, AbsCardItemView view);
}
