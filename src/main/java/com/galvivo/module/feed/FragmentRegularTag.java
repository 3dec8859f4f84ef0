/*
 * Shows one category page of the home pager: a header with the category's banner and section
 * cards, built from preloaded category data, above a grid list. The header is filled from
 * DataProcessUtil.getCateBean(pagerTag) the first time getHeaderView runs. Pull-to-refresh sends
 * no request itself; it restarts PreloadManager's preload, and a HomeTagDataLoadEvent then
 * re-renders the header from the fresh category list and ends the refresh. A five-second timeout
 * task hides the spinner if that event does not arrive in time. The fragment registers with
 * EventBus in onListReady and unregisters in onDestroyView.
 */
package com.galvivo.module.feed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.card.BannerPagerCard;
import com.galvivo.card.MovieDynamicCardImpl;
import com.galvivo.event.HomeTagDataLoadEvent;
import com.galvivo.module.DividerScrollListener;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.data.SectionsCardInfo;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页 > 常规分类
 */
public class FragmentRegularTag extends PagerListFragment{

    /**
     * Title header view, created at most once, the first time a parsed response carries a list; it
     * stays non-null afterwards.
     */
    private TextView titleView;
    private ViewGroup headerContainer;

    /**
     * Banner from the latest renderCategory call whose category had banners.
     */
    private BannerPagerCard bannerCard;
    /**
     * Cached so every call to getLayoutManager returns the same instance.
     */
    private GridLayoutManager layoutManager;

    private static String logTag = "FragmentRegularTag";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_regular_tag;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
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
        // Only codes 0 and 1 are handled. The full-screen error with retry appears only when the
        // adapter is empty, so a failed load keeps the items already shown; other codes do nothing
        // here.
        if(httpCode == 0 || httpCode == 1){
            if(listHelper.adapter.getItemCount() > 0) return;
            listHolder.stateLayout.showError(this::retryLoad);
        }
    }

    @Override
    public List<CardItemData> parseListData(String data) {
        List<CardItemData> itemDataList = new ArrayList<>();
        RespDrama drama = GsonHelper.getInstance().fromJson(data, RespDrama.class);
        if(drama != null && drama.getData() != null && drama.getData().getList() != null){
            for (int i = 0; i < drama.getData().getList().size(); i++) {
                // Every drama becomes a card of type 800, whatever the category.
                itemDataList.add(new CardItemData(800, drama.getData().getList().get(i)));
            }

            // Because of the null check, the title is inflated and added to the header only once.
            if(titleView == null){
                titleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_card_title, headerContainer, false);
                headerContainer.addView(titleView);
            }
        }

        return itemDataList;
    }

    /**
     * Keeps a second scroll listener from being added when onListReady runs again on the same
     * fragment instance.
     */
    private boolean scrollListenerAdded = false;

    private View dividerLine;

    @Override
    public void onListReady() {
        EventBus.getDefault().register(this);
        if(scrollListenerAdded){
            return;
        }
        dividerLine = getView().findViewById(R.id.view_line);
        scrollListenerAdded = true;
        listHolder.recyclerView.addOnScrollListener(new DividerScrollListener(dividerLine));
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public View getHeaderView() {
        // The header is built only once, and the category lookup runs only then; later updates
        // come through renderCategory from the event handler.
        if(headerContainer == null){
            headerContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_feed_header, null);
            ConfigCateList.CateBean cate2 = DataProcessUtil.getCateBean(pagerTag);
            if(cate2 != null){
                renderCategory(cate2);
            }
        }
        return headerContainer;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if(layoutManager == null){
            layoutManager = new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanCount());
        }
        return layoutManager;
    }

    @Override
    public Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getDefaultHeaderParams();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown, matching the registration made in onListReady.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // Detaches rootView from any parent it still has and clears the field.
        if(this.rootView != null && this.rootView.getParent() != null){
            ((ViewGroup)this.rootView.getParent()).removeView(this.rootView);
            this.rootView = null;
        }
    }

    /**
     * 渲染 banner 和分类的推荐区卡片
     */
    private void renderCategory(ConfigCateList.CateBean cateBean){

        // Does nothing until getHeaderView has built the container, since the event handler can
        // call this independently.
        if (headerContainer == null) return;

        // 清空
        headerContainer.removeAllViews();

        ArrayList<ConfigIndexCarousel.ListBean> bannerList = cateBean.getBannerList();
        // The banner goes in first, then one dynamic card per section in list order. Each card is
        // bound as type 42 with the category's moreText and refreshed immediately. A null or empty
        // list adds nothing.
        if(bannerList != null && !bannerList.isEmpty()){
            bannerCard = new BannerPagerCard(getContext(), cateBean.isHorBannerStyle());
            headerContainer.addView(bannerCard);
            bannerCard.setBannerList(bannerList);
        }

        ArrayList<SectionsCardInfo> sectionList = cateBean.getSections();
        if(sectionList != null && !sectionList.isEmpty()){
            for (SectionsCardInfo sectionsCardInfo : sectionList) {
                MovieDynamicCardImpl dynamicCard = new MovieDynamicCardImpl(getContext());
                headerContainer.addView(dynamicCard);
                dynamicCard.bindData(new CardItemData(42, sectionsCardInfo, cateBean.getMoreText()));
                dynamicCard.onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The timeout is posted on the refresh layout and kept in timeoutTask so the event handler
        // can cancel it; after 5000 ms it only hides the spinner.
        listHelper.refreshLayout.postDelayed(timeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.d(logTag,"下拉刷新超时 ... ");
                listHelper.refreshLayout.setRefreshing(false);
            }
        }, 5000);
        PreloadManager.INSTANCE.startPreload(true);
    }

    // 刷新成功后，开始取消超时任务
    private Runnable timeoutTask;

    /**
     * 分类数据加载完成后结束下拉刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTagDataLoadEvent(HomeTagDataLoadEvent event) {
        try {
            // Acts only while a refresh is in progress, so preload events that arrive at other
            // times leave the header unchanged.
            if(listHelper != null && listHelper.refreshLayout.isRefreshing()){
                ConfigCateList.CateBean cate = DataProcessUtil.getCateBean(pagerTag);
                List<ConfigCateList.CateBean> cateList = PreloadManager.INSTANCE.getCateList();
                // Finds the current category by id in the new preload list, skipping null entries.
                // Only the first match updates pagerTag, re-renders the header and refreshes the
                // adapter. For example, if the page's id is 5 and the list holds id 5 at index 2,
                // that entry is used.
                if(cate != null && cateList != null){
                    for (ConfigCateList.CateBean cateBean : cateList) {
                        if(cateBean == null)
                            continue;
                        if(cateBean.getId() == cate.getId()){
                            pagerTag = DataProcessUtil.updatePagerTag(pagerTag, cateBean);
                            renderCategory(cateBean);
                            listHelper.adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

                // Runs even when no category matched. It removes and clears the timeout so the
                // next refresh posts a new one, then hides the spinner.
                listHelper.refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if(timeoutTask != null){
                            Log.d(logTag,"下拉刷新完成，移除超时任务 ... ");
                            listHelper.refreshLayout.removeCallbacks(timeoutTask);
                            timeoutTask = null;
                        }
                        listHelper.refreshLayout.setRefreshing(false);
                    }
                });
            }
        } catch (Exception e){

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
