/*
 * Shows one ranking's drama list as a paged grid of cards, with a header view, pull-to-refresh and
 * load-more supplied by the PagerListFragment base and its listHelper. The rank id comes from the
 * pager tag and feeds the cache key, the request params and the URL actually fetched. onListReady
 * builds the view holder and installs a request interface that reads the page number from the
 * params, fetches through OKHttpUtils and hands the result to UIHandlerUtils. parseListData then
 * turns each decoded DramaBean into a card and caches the raw first page.
 */
package com.galvivo.module.rank;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dzxk.android.R;
import com.google.gson.reflect.TypeToken;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.INetworkRequestCallback;
import com.galvivo.base.INetworkRequestInterface;
import com.galvivo.net.OKHttpUtils;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentRankingPagerList extends PagerListFragment
        implements View.OnClickListener {

    /**
     * Built in onListReady; onLoadError and retryLoad use it, so they depend on that having run
     * first.
     */
    private ViewHolder viewHolder;
    private GridLayoutManager layoutManager;

    /**
     * Defaults to 1 until setPagerTag replaces it with the tag's int value.
     */
    int rankId = 1;
    private int tagValue;

    /**
     * Reads the tag's obj as an int, stores it in tagValue and returns it. With no tag it returns
     * 0 and leaves tagValue unchanged, and the cast fails if obj is not an Integer.
     */
    private int bindTagValue() {
        pagerTag = getPagerTag();

        if (pagerTag == null) {
            return 0;
        }
        tagValue = (int) pagerTag.obj;
        return tagValue;
    }

    static class ViewHolder {
        ViewHolder(View root) {
            recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
            refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.layout_refresh);
            stateLayout = (StatefulLayout) root.findViewById(R.id.layout_state);
        }

        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;

    }

    /**
     * Shows the loading state and reloads page 1; the view argument is not used.
     */
    private void retryLoad(View view) {
        viewHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }


    public static FragmentRankingPagerList newInstance() {
        FragmentRankingPagerList fragment = new FragmentRankingPagerList();
        return fragment;
    }

    @Override
    public String getRequestUrl() {
        return "api/ex/v3/security/rank/dramaList";
    }


    @Override
    public String getCacheKey() {
        return PageCacheManager.INSTANCE.getRankCacheKey(rankId);
    }

    /**
     * Only codes 0 and 1 switch the state layout to the error view with a retry action; any other
     * code leaves the current view as it is.
     */
    @Override
    public void onLoadError(int httpCode, Throwable e) {
        if (httpCode == 0 || httpCode == 1) {
            viewHolder.stateLayout.showError(view -> retryLoad(view));
        }
    }

    @Override
    public void initData() {
        super.initData();
        Log.d("Ranking_TAG", "initView");
    }

    /**
     * Returns null when the server reports failure, after handing the code to
     * ResponseDecodeManager. Returns an empty list when decoding yields null, and otherwise one
     * card per drama. An exception while parsing is logged, and the cards built so far are
     * returned.
     */
    @Override
    public List<CardItemData> parseListData(String responseContent) {
        List<CardItemData> rList = new ArrayList<>();
        try {
            BaseResp resp = new BaseResp(responseContent);
            if (resp.isSuccess()) {
                Type type = new TypeToken<ArrayList<DramaBean>>() {
                }.getType();
                ArrayList<DramaBean> res = (ArrayList<DramaBean>) resp.getDecodedTypedData(type, true);
                if (res == null) {
                    return rList;
                }
                // 首页，缓存数据
                if (listHelper.isCacheEnabled() && listHelper.getCurrentPage() == 1) {
                    // The raw response, not the parsed list, is saved, and only for page 1 with
                    // caching enabled, so later pages never overwrite it.
                    PageCacheManager.INSTANCE.saveRankCache(rankId, responseContent);
                }
                for (DramaBean info : res) {

                    // Every drama becomes a card of type 43 for CardFactoryImpl, and each card
                    // carries the tag value, which is 0 when no tag is set.
                    CardItemData itemData = new CardItemData(43, info);
                    itemData.setTagValue(bindTagValue());
                    rList.add(itemData);
                    Log.d("Ranking_TAG", " CardItemData = " + itemData);
                }
            } else {
                ResponseDecodeManager.INSTANCE.handleErrorCode(resp.getCode());
                return null;
            }
        } catch (Throwable e) {
            Log.d("Ranking_TAG", " parse data e = " + e.toString());
        }
        return rList;
    }

    /**
     * Must run before any load result arrives, since the error path uses viewHolder.
     */
    @Override
    public void onListReady() {
        Log.d("Ranking_TAG", "initFragment");
        viewHolder = new ViewHolder(getRootView());
        viewHolder.stateLayout.setProgressFadeOutEnable(true);
        // 请求排行榜数据，结果切回主线程回调
        listHelper.setRequestInterface(new INetworkRequestInterface() {
            @Override
            public void request(String url, Map<String, String> headers, Map<String, String> params, INetworkRequestCallback responseCallback) {

                // Page defaults to 0 when params is null. A missing or non-numeric "page" makes
                // parseInt throw, which is caught, so p also stays 0. The passed url and headers
                // are not used.
                int p = 0;
                if (params != null) {
                    try {
                        String pStr = params.get("page");
                        p = Integer.parseInt(pStr);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Both the logged and the fetched URL use this fragment's rankId.
                Log.d("Ranking_TAG", "request rank url = " + buildUrl(rankId, p));
                // Example: rankId 5 and page "3" fetch host +
                // "/api/ex/v3/ranking/dramaList?id=5&page=3&brief=false".
                OKHttpUtils.getInstance().get(
                        buildUrl(rankId, p), new OKHttpUtils.IRequestCallback() {
                            @Override
                            public void onFailure(final Throwable e) {
                                Log.e("Ranking_TAG", "okhttp on response exception = " + e);
                                // Both outcomes are posted through UIHandlerUtils instead of
                                // calling responseCallback directly from the HTTP callback.
                                UIHandlerUtils.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        responseCallback.onFailure(e);
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final String body) throws Throwable {
                                Log.w("Ranking_TAG", "okhttp on response data = " + body);
                                UIHandlerUtils.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        responseCallback.onSuccess(body);
                                    }
                                });
                            }
                        });


            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Joins the API host, a fixed path, the id, the page and brief=false; getRequestUrl plays no
     * part in it.
     */
    public String buildUrl(int rankid, int page) {
        return UrlManager.getApiHost() + "/api/ex/v3/ranking/dramaList" + "?id=" + rankid
                + "&page=" + page
                + "&brief=false";
    }


    @Override
    public ICardItemFactory getCardFactory() {

        return CardFactoryImpl.getInstance();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getNoCacheHeaders();
    }

    @Override
    public View getHeaderView() {

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_13, null);

        return headerView;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A new GridLayoutManager is created on each call, using the span count DeviceCompatHelper
        // returns for 1, and is kept in layoutManager.
        layoutManager = new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanCount(1));
        return layoutManager;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Adds the rank id as "id" to the base params; the request interface reads "page" from the
        // same map.
        Map<String, String> params = super.getRequestParams();
        params.put("id", String.valueOf(rankId));

        return params;
    }

    @Override
    public void onRefresh() {
        // After the base refresh, page 1 is reloaded with the same flag that retryLoad uses.
        super.onRefresh();
        listHelper.loadPage(1, true);
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        super.setPagerTag(pagerTag);
        // Replaces rankId with the tag's obj, so the tag must carry an Integer; a null tag throws
        // here, after the base call.
        rankId = (int) pagerTag.obj;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_pager_list;
    }

    @Override
    public boolean isAutoLoad() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }
}
