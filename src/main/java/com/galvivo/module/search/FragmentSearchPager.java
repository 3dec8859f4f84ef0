/*
 * Shows one tab of search results as a paged grid of cards, fetched from a server endpoint once a
 * keyword is set. search stores the keyword, passes it to the empty-state view and asks the list
 * helper for page 1. getRequestUrl and getRequestParams then build the request from that keyword
 * and the tab's pagerTag.obj, and parseListData turns each returned drama into a card of type 10
 * or 9. Because isAutoLoad returns false, nothing loads until search is called. When a load ends
 * with no items on the tab whose name matches the literal checked in onLoadFinished, a
 * SearchSwitchEvent is posted on the default EventBus.
 */
package com.galvivo.module.search;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.google.gson.Gson;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.event.SearchSwitchEvent;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FragmentSearchPager extends PagerListFragment {
    private Gson gson;
    private SearchEmptyLayout emptyLayout;
    private StatefulLayout stateLayout;
    private String keyword = "";

    /**
     * Shows the loading state and reloads page 1 with the keyword already stored; the clicked view
     * is not used.
     */
    private void retryLoad(View v) {
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public void onLoadError(int state, Throwable throwable) {
        // Only load states 0 and 1 get this retry handler; for any other state the state layout's
        // retry click is left as it was.
        if (state == 0 || state == 1) {
            listHolder.stateLayout.setOnRetryClickListener(v -> retryLoad(v));
        }
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        List<CardItemData> cardItemDataList = new ArrayList<>();
        BaseResp baseResp = new BaseResp(response);
        // On a failed response the code goes to ResponseDecodeManager and null, not an empty list,
        // is returned.
        if (!baseResp.isSuccess()) {
            ResponseDecodeManager.INSTANCE.handleErrorCode(baseResp.getCode());
            return null;
        }
        RespDrama.DataBean dataBean = baseResp.getDecodedData(RespDrama.DataBean.class, true);
        if (dataBean != null && dataBean.getList() != null) {
            for (DramaBean bean : dataBean.getList()) {
                // Each drama keeps the keyword that produced it, so its card carries the search it
                // came from.
                bean.setKeyword(keyword);
                // Type 0 becomes card type 10; every other value, negative ones included, becomes
                // card type 9.
                if (bean.getType() == 0) {
                    cardItemDataList.add(new CardItemData(10, bean));
                } else {
                    cardItemDataList.add(new CardItemData(9, bean));
                }
            }
        }
        return cardItemDataList;
    }

    @Override
    public void onListReady() {
        gson = GsonWrapper.getGson();
        // Both views are looked up from the root view once the list is ready; until then they stay
        // null and search skips them.
        emptyLayout = getRootView().findViewById(R.id.search_empty_layout);
        stateLayout = getRootView().findViewById(R.id.layout_state);
    }

    public void search(String keyword) {
        if(stateLayout!=null){
           stateLayout.showLoading();
        }
        // The keyword is stored even before the views exist, so the next load, including a retry,
        // sends it.
        this.keyword = keyword;
        if (emptyLayout != null) {
            emptyLayout.setKeyword(keyword);
        }
        if (listHelper != null) {
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getDefaultHeaderParams();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanCount());
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> map = new HashMap<>();
        // pagerTag.obj is cast to int, so it must hold an Integer; -1 means no type filter, any
        // other value is sent as typeId1, e.g. 3 gives typeId1=3.
        if ((int) pagerTag.obj != -1) {
            map.put("typeId1", "" + pagerTag.obj);
        }
        map.put("searchKeys", keyword);
        return map;
    }

    @Override
    public String getRequestUrl() {
        // With no tab tag, or a null or empty keyword, no URL is returned.
        if (pagerTag == null || TextUtils.isEmpty(keyword)) {
            return null;
        }
        return "api/ex/v3/security/drama/list";
    }

    @Override
    public void onLoadFinished() {
        // The base handling runs first so that getDataList reflects the finished load before it is
        // checked for emptiness.
        super.onLoadFinished();

        if (listHelper.getDataList().isEmpty() && pagerTag.name.equals("精选")) {
            EventBus.getDefault().post(new SearchSwitchEvent());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_pager;
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }
}
