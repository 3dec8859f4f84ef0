/*
 * Shows one home pager page listing topics as cards, built from the page's own HomePageData rather
 * than from a request. onListReady starts a local load with no data string, and parseListData
 * reads the topic config from pagerTag instead, producing one type-42 card per topic. The state
 * layout's background takes the page's mainColor both when the list is ready and whenever the page
 * becomes visible.
 */
package com.galvivo.module.feed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.module.home.HomePageData;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表
 */
public class FragmentTopics extends PagerListFragment {

    /**
     * Declared as LinearLayoutManager but holds a GridLayoutManager, its subclass. It is cached so
     * every call returns the same instance.
     */
    private LinearLayoutManager layoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topics;
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onLoadError(int httpCode, Throwable throwable) {
        // Unlike the category page, the error view is shown for codes 0 and 1 even when items are
        // already listed.
        if(httpCode == 0 || httpCode == 1){
            listHolder.stateLayout.showError(this::retryLoad);
        }
    }

    @Override
    public List<CardItemData> parseListData(String data) {
        // Returns an empty list when the tag or its object is absent. The cast below expects obj
        // to be HomePageData whose data is a ConfigIndexTopics.
        if(getPagerTag() == null || getPagerTag().obj == null)
            return new ArrayList<>();
        ConfigIndexTopics config = (ConfigIndexTopics) ((HomePageData) getPagerTag().obj).data;
        List<CardItemData> itemDataList = new ArrayList<>();
        // A null config or an empty topic list gives an empty list. With three topics, for
        // example, three cards of type 42 result.
        if(config != null && config.getTopicList().size() != 0){
            for (int i = 0; i < config.getTopicList().size(); i++) {
                itemDataList.add(new CardItemData(42, config.getTopicList().get(i)));
            }
        }

        return itemDataList;
    }

    @Override
    public void onListReady() {
        listHolder.recyclerView.setPadding(0, 0, 0, 0);
        // The data string is null because parseListData ignores it and reads the page's own
        // config.
        listHelper.loadLocalData(null, true);
        applyMainColor();
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_top_search_bar_with_ad, null);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanCount());
        }
        return layoutManager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Applies the background color again when the page becomes visible, since the view may not
        // have existed at onListReady.
        if (isVisibleToUser) {
            applyMainColor();
        }
    }

    private void applyMainColor() {
        // Any missing piece (tag, tag object or root view) makes this a no-op.
        if (this.pagerTag != null && this.pagerTag.obj != null && getRootView() != null) {
            HomePageData pageData = (HomePageData) this.pagerTag.obj;
            View stateView = getRootView().findViewById(R.id.layout_state);
            if (stateView != null) {
                stateView.setBackgroundColor(pageData.mainColor);
            }
        }
    }


    /**
     * Error-view callback: shows the loading state and reloads page 1.
     */
    private void retryLoad(View view) {
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

}
