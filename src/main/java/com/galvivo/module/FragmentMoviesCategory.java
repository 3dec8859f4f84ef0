/*
 * Shows one category of dramas as a paged card grid, loaded from a fixed list endpoint. Each item
 * becomes a card of type 800 tagged with the page's category bean, and the grid's column count
 * comes from that bean. The filter bar is inflated on its own and served as the list header. As
 * the list scrolls past the bar's height, a title text fades in, and tapping it smooth-scrolls
 * back to the top. getRequestParams records whether user filters are set before it adds the page's
 * type id, and parseListData reads that flag so it caches only an unfiltered first-page refresh.
 */
package com.galvivo.module;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.home.HomePageData;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.views.filter.FilterMenuBarViewN;
import com.galvivo.views.filter.MenuSubViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMoviesCategory extends FragmentMoviesFilter implements View.OnClickListener {
    /**
     * Holds the same object that the base class stores in viewHolder, because initData assigns
     * whatever createViewHolder returns; this field keeps the subclass type so the title, bar and
     * divider views can be reached.
     */
    private ViewHolder viewHolder2;
    private ValueAnimator titleAnimator;
    /**
     * Records the target state of the last animation started, not the current alpha, so
     * setTitleVisible can drop repeated requests for the same state.
     */
    private boolean titleShown;
    private DividerScrollListener scrollListener;
    /**
     * Set by a tap on the title and cleared when the list next goes idle, which marks the end of
     * the smooth scroll to the top.
     */
    private boolean scrollToTopPending;
    private ConfigCateList.CateBean cateBean;
    private boolean hasFilterParams;

    /**
     * The animator was built with ofFloat, so its animated value is a Float, and it is copied to
     * the text's alpha on each frame.
     */
    private static void applyTitleAlpha(TextView tv, ValueAnimator aminator) {
        float v = (Float) aminator.getAnimatedValue();
        tv.setAlpha(v);
    }

    /**
     * onScrolled calls this on every scroll event, so the early return below means a new animation
     * starts only when the target state flips.
     */
    private void setTitleVisible(boolean visible) {
        final TextView titleText = viewHolder2.filterTypeText;
        if (titleShown == visible) return;
        // On Android, cancel also fires onAnimationEnd, so a cancelled fade-out still sets GONE;
        // the fade-in that starts next makes the text visible again in onAnimationStart.
        if (titleAnimator != null && titleAnimator.isRunning()) {
            titleAnimator.cancel();
        }
        titleShown = visible;
        // The fade always starts from the full end value (0 for a fade-in, 1 for a fade-out), not
        // from the current alpha, so a fade interrupted halfway restarts from that end.
        float from = visible ? 0.0f : 1.0f;
        float to = visible ? 1.0f : 0.0f;
        titleAnimator = ValueAnimator.ofFloat(from, to);
        titleAnimator.addUpdateListener(animation -> applyTitleAlpha(titleText, animation));
        titleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding only at the end keeps the text on screen while it fades; GONE also takes
                // it out of the layout.
                if (!visible)
                    titleText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Alpha is set to 0 before the view is made visible, so the text does not flash at
                // full opacity for a frame.
                if (visible) {
                    titleText.setAlpha(0);
                    titleText.setVisibility(View.VISIBLE);
                }
            }
        });
        titleAnimator.setDuration(300);
        titleAnimator.start();
    }

    @Override
    public String getCacheKey() {
        // pagerTag is not null-checked here, unlike parseListData; a missing tag object gives an
        // empty key.
        HomePageData obj = (HomePageData) pagerTag.obj;
        if (obj == null) {
            return "";
        }
        return PageCacheManager.INSTANCE.getCacheKey(obj.typeId);
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        List<CardItemData> result = new ArrayList<>();
        BaseResp resp = new BaseResp(response);
        if (!resp.isSuccess()) {
            ResponseDecodeManager.INSTANCE.handleErrorCode(resp.getCode());
            return null;
        }
        RespDrama.DataBean respData = resp.getDecodedData(RespDrama.DataBean.class, true);
        if (respData != null && respData.getList() != null) {
            // Cache only a pull-to-refresh of page 1 with no user filter and a known category. For
            // example, a refresh with a genre selected, or a load of page 2, is not saved.
            if (listHelper.isRefreshing() && listHelper.getCurrentPage() == 1 && getCateBean() != null && !hasFilterParams) {
                PageCacheManager.INSTANCE.saveCache(getCateBean().getTypeId(), response);
            }
            // bean stays null when the tag is missing or its obj is not HomePageData, and the
            // cards then carry null. The cast assumes data holds a CateBean.
            ConfigCateList.CateBean bean = null;
            if (pagerTag != null && pagerTag.obj instanceof HomePageData) {
                bean = (ConfigCateList.CateBean) ((HomePageData) pagerTag.obj).data;
            }
            for (DramaBean dramaBean : respData.getList()) {
                result.add(new CardItemData(800, dramaBean, bean));
            }
        }
        return result;
    }

    @Override
    public void onListReady() {
        // Reads the serializable "baseParams" extra from the hosting activity's intent and assigns
        // it to the field before passing it on.
        baseParams = (HashMap<String, String>) getActivity().getIntent().getSerializableExtra("baseParams");
        setBaseParams(baseParams);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base refresh, the filter bar also reloads its menus.
        viewHolder2.filterBar.reload();
    }

    @Override
    protected BaseViewHolder createViewHolder() {
        // Called from the base initData. A scroll listener left from an earlier call is removed
        // before the new one is added, so listeners do not stack.
        viewHolder2 = new ViewHolder(getRootView());
        viewHolder2.filterMenuBar.setOnMenuListener(this);
        viewHolder2.filterTypeText.setOnClickListener(v -> scrollToTop(v));
        if (scrollListener != null) {
            viewHolder2.recyclerView.removeOnScrollListener(scrollListener);
        }
        viewHolder2.recyclerView.addOnScrollListener((scrollListener = new DividerScrollListener(viewHolder2.lineView) {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the smooth scroll started by the title tap settles, the tracked offset is
                // reset to 0 and the divider is hidden, so an offset built up from many dy values
                // does not leave it shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollToTopPending) {
                    scrollToTopPending = false;
                    setScrolledY(0);
                    getDividerView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no menus in the bar there is nothing to name, so the title stays hidden and
                // no fade runs.
                if (!viewHolder2.filterBar.hasMenus()) {
                    viewHolder2.filterTypeText.setVisibility(View.GONE);
                    return;
                }
                // Scrolled distance as a fraction of the bar's height. With a 120 px bar, 90 px
                // gives 0.75 (hidden) and 150 px gives 1.25 (shown). With a zero height, any
                // positive offset gives Infinity, which shows the title, and 0/0 gives NaN, which
                // hides it.
                float offsetValue = getScrolledY() / (viewHolder2.filterBar.getHeight() * 1.0f);
                setTitleVisible(offsetValue >= 1);
            }
        }));
        return viewHolder2;
    }

    private void scrollToTop(View v) {
        viewHolder2.recyclerView.smoothScrollToPosition(0);
        // The flag is set after the scroll begins and is consumed on the next idle state.
        scrollToTopPending = true;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getDefaultHeaderParams();
    }

    @Override
    public View getHeaderView() {
        // Once the holder exists, the filter bar is the list header; before that, the base header
        // is used.
        if (viewHolder2 != null) {
            return viewHolder2.filterBar;
        }
        return super.getHeaderView();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        ConfigCateList.CateBean bean = getCateBean();
        // Uses the bean's column count, or 3 with no bean, plus one on large screens. A bean with
        // 2 columns gives 2, or 3 on a large screen; no bean on a large screen gives 4.
        int columnCount = (bean != null) ? bean.getColumnCount() : 3;
        if (DeviceCompatHelper.getInstance().isLargeScreen()) {
            columnCount++;
        }
        return new GridLayoutManager(getContext(), columnCount);
    }

    @Override
    public Map<String, String> getRequestParams() {
        // The base returns its shared requestParams map, which it creates on first use, so the
        // typeId1 entry below goes into the same map that onMenusUpdated refills.
        Map<String, String> requestParams = super.getRequestParams();
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        // This must be computed before typeId1 is added, so that it reflects only user filters;
        // parseListData reads it to decide whether to cache.
        hasFilterParams = !requestParams.isEmpty();
        if (pagerTag == null) {
            return requestParams;
        }
        // Assumes pagerTag.obj is HomePageData; only pageType 1 sends the type id as typeId1.
        HomePageData pageData = (HomePageData) pagerTag.obj;
        if (pageData.pageType == 1) {
            requestParams.put("typeId1", "" + pageData.typeId);
        }
        return requestParams;
    }

    public ConfigCateList.CateBean getCateBean() {
        // Looked up once and then kept; a null result is retried on the next call.
        if (cateBean == null) {
            cateBean = DataProcessUtil.getCateBean(pagerTag);
        }
        return cateBean;
    }

    @Override
    public boolean isNarrowGrid() {
        ConfigCateList.CateBean bean = getCateBean();
        // A grid is narrow when it has fewer than 3 columns; with no bean it is not narrow.
        return bean != null && bean.getColumnCount() < 3;
    }

    public void setBaseParams(HashMap<String, String> baseParams) {
        if (baseParams == null) return;
        this.baseParams = baseParams;
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked independently, so a view matches at most one of them.
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_search) {
            ActivitySearch.start(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The menu bar is bound only when there is a tag and filtering is enabled. It gets the
        // page's type id, the category bean and the title text used as its subtitle.
        if (pagerTag != null) {
            if (filterEnabled) {
                HomePageData pageData = (HomePageData) pagerTag.obj;
                bindMenuBar(pageData.typeId, getCateBean(), viewHolder2.filterTypeText);
            }
        }
    }

    @Override
    public void onMenusUpdated(Map<String, MenuSubViewHolder> menus) {
        // After the base turns the selections into request params and reloads, the bar's floating
        // title is updated from the same selections.
        super.onMenusUpdated(menus);
        viewHolder2.filterBar.setFloatTitle(menus);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_movies_category;
    }

    @Override
    public String getRequestUrl() {
        return "api/ex/v3/security/drama/list";
    }

    /**
     * The filter bar is not looked up in the root. It is inflated separately, because
     * getHeaderView hands it to the list as its header. A throwaway LinearLayout supplies layout
     * params without attaching the bar. It is stored both as the base filterMenuBar, used for the
     * listener and initMenus, and as filterBar.
     */
    class ViewHolder extends BaseViewHolder {
        TextView filterTypeText;
        FilterMenuBarViewN filterBar;
        View lineView;

        ViewHolder(View root) {
            super(root);
            filterMenuBar = filterBar = (FilterMenuBarViewN) LayoutInflater.from(getContext()).inflate(R.layout.header_type_filter, new LinearLayout(getContext()), false);
            lineView = root.findViewById(R.id.view_line);
            filterTypeText = (TextView) root.findViewById(R.id.tv_select_filter_type);
        }
    }
}
