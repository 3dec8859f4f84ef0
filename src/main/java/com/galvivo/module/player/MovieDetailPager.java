/*
 * Movie detail page that shows a fixed header (info, tags, episodes and extra cards plus an ad
 * slot) above a three-column grid of recommended dramas. setData stores the movie item, then
 * either replays a cached response through the list helper or requests page 1 from the recommend
 * endpoint with the movie's id. parseListData turns each response into cards of type 801. For page
 * 1 it also stores the raw response in MovieDetailCacheManager under the movie id, which is where
 * setData looks on the next visit. Refresh and load-more are both switched off.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.galvivo.card.MovieExtraCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.player.episode_pager.MovieEpisodeCardImpl;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.views.DetailTopScrollTextView;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相关推荐
 */
public class MovieDetailPager extends PagerListLayout {

    private View headerView;
    private HeadViewHolder headViewHolder;

    /**
     * Null until setData runs; getMovieId dereferences it, so request parameters and cache lookups
     * are only valid after setData.
     */
    private CardItemData detailData;

    public MovieDetailPager(Context context) {
        super(context);
    }

    public MovieDetailPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDetailPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String getMovieId() {
        return String.valueOf(detailData.getId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_detail_pager;
    }

    @Override
    public void onListReady() {
        listViewHolder.recyclerView.setNestedScrollingEnabled(false);
        DetailTopScrollTextView topTipView = findViewById(R.id.top_tip_view);
        topTipView.setRecyclerView(listViewHolder.recyclerView);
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
    public int getPageSize() {
        return 10;
    }

    @Override
    public String getRequestUrl() {
        return "api/ex/v3/security/drama/recommend";
    }

    @Override
    public Map<String, String> getRequestParams() {
        // The movie id is the only query parameter; for example, id 42 gives {"id": "42"}.
        Map<String, String> params = new HashMap<>();
        params.put("id", getMovieId());
        return params;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return PageCacheConfigManager.getCacheHeaders();
    }

    @Override
    public View getHeaderView() {
        return getHeaderLayout();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Three columns, so recommended cards fill rows of three.
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public List<CardItemData> parseListData(String res) {
        List<CardItemData> ds = new ArrayList<>();
        // Cards are built only once a movie is set. A failed response, or one whose decoded data
        // or list is null, yields an empty list.
        if (detailData != null) {
            BaseResp resp = new BaseResp(res);
            if (!resp.isSuccess()) {
                return ds;
            }
            RespDrama.DataBean bean = resp.getDecodedData(RespDrama.DataBean.class, true);
            if (bean == null || bean.getList() == null) return ds;

            for (DramaBean dramaBean : bean.getList()) {
                // Each drama becomes a card with type code 801, which is handed to the factory
                // returned by getCardFactory.
                ds.add(new CardItemData(801, dramaBean));
            }
        }

        // 缓存第一页的数据
        if (listHelper.isCacheEnabled() && listHelper.getCurrentPage() == 1 && !TextUtils.isEmpty(res)) {
            // The raw first-page response is saved under the movie id so that setData can later
            // feed it to loadLocalData without a network request.
            MovieDetailCacheManager.getInstance().saveCache(getMovieId(), res);
        }

        return ds;
    }

    @Override
    public void onLoadFinished() {

    }

    public void setData(CardItemData movieItem) {
        detailData = movieItem;
        listHelper.getAdapter().notifyDataSetChanged();
        String cachedRes = MovieDetailCacheManager.getInstance().getCache(getMovieId());
        // If a cached first page exists it is parsed locally with no loading indicator; otherwise
        // the indicator is shown and page 1 is requested from the server.
        if (!TextUtils.isEmpty(cachedRes)) {
            listHelper.setShowLoading(false);
            listHelper.loadLocalData(cachedRes, true);
        } else {
            listHelper.setShowLoading(true);
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }


    /**
     * 返回头部内容布局
     */
    public View getHeaderLayout() {
        // The header is inflated only once and reused. HeadViewHolder is built at the same moment,
        // so the holder and its ad request exist only after the first call.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.movie_detail_pager_header, null);
            headViewHolder = new HeadViewHolder(headerView);
        }
        return headerView;
    }

    class HeadViewHolder {

        MovieInfoCardImpl movieInfoCard;
        MovieTagsCardImpl movieTagCard;
        MovieEpisodeCardImpl movieEpisodeCard;
        MovieExtraCardImpl movieExtraCard;
        ViewGroup adContainer;
        TextView titleView;

        HeadViewHolder(View root) {

            movieInfoCard = root.findViewById(R.id.movie_info_card);
            movieTagCard = root.findViewById(R.id.movie_tag_card);
            movieEpisodeCard = root.findViewById(R.id.movie_episode_card);
            movieExtraCard = root.findViewById(R.id.movie_extra_card);
            adContainer = root.findViewById(R.id.ad_feed_content);
            titleView = root.findViewById(R.id.tv_title);
            // The cast requires this view's context to be an Activity. The feed ad is requested as
            // soon as the header views are bound.
            MaxAdsManager.getInstance().loadOrShowAdWithPlayPageFeedScene((Activity) getContext(), adContainer);
        }
    }
}
