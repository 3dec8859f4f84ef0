/*
 * Base for grid list fragments that a filter menu bar drives: menu selections become request
 * params, and each change reloads page 1 behind a progress state. It owns the view holder that
 * initData creates first, and the shared requestParams map that subclasses add to. baseParams is
 * replaced by search callbacks. Category and order choices are stored and applied when the menu
 * bar is bound. Load errors of type 0 or 1 show an error view whose retry refreshes and reloads
 * page 1.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuBarView;
import com.galvivo.views.filter.MenuSubViewHolder;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.widgets.AbsStatefulLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentMoviesFilter extends PagerListFragment implements FilterMenuBarView.OnMenuListener {
    private String selectedCategory;//这个参数需要等到viewholder初始化完毕后使用，这里统一记录下
    private String selectedOrder;
    /**
     * Created on the first getRequestParams call, cleared when the view is re-created, and
     * refilled by onMenusUpdated; subclasses may add their own entries.
     */
    protected Map<String, String> requestParams;
    protected BaseViewHolder viewHolder;
    protected HashMap<String, String> baseParams;
    /**
     * The last selection map applied, used to skip a reload when both the previous and the new
     * selections are empty.
     */
    private Map<String, String> menuParams;

    @Override
    public void onLoadError(int errorType, Throwable throwable) {
        // Other error types leave the current state as it is.
        if (errorType == 0 || errorType == 1) {
            viewHolder.stateLayout.showError(this::reloadAfterError);
        }
    }

    private void reloadAfterError(View view) {
        // Retry shows loading, runs onRefresh (subclasses hook in here, for example to reload
        // menus), then forces page 1.
        viewHolder.stateLayout.showLoading();
        onRefresh();
        listHelper.loadPage(1, true);
    }

    @Override
    public void initData() {
        // The holder must exist before super.initData, since the header view and the layout
        // used there read it.
        viewHolder = createViewHolder();
        super.initData();
        // Clears the bar's selected-menu map, so the first onMenusUpdated starts from no
        // selection.
        viewHolder.filterMenuBar.setOnMenuListener(this);
        Map<String, MenuSubViewHolder> menuSubViewHolders = viewHolder.filterMenuBar.selectedMenus;
        if (menuSubViewHolders != null)
            menuSubViewHolders.clear();
    }

    protected BaseViewHolder createViewHolder() {
        return new BaseViewHolder(getRootView());
    }

    protected void setCategoryIndex(int index) {
        // Binds with no category bean and no subtitle view.
        bindMenuBar(index, null, null);
    }

    protected void bindMenuBar(int index, ConfigCateList.CateBean bean, TextView subTitle) {
        viewHolder.filterMenuBar.initMenus(index, bean, subTitle);
        // Stored selections are applied after initMenus so they act on the menus just built; null
        // or empty values are skipped.
        if (!TextUtils.isEmpty(selectedCategory)) {
            viewHolder.filterMenuBar.setSelectedCategory(selectedCategory);
        }
        if (!TextUtils.isEmpty(selectedOrder)) {
            viewHolder.filterMenuBar.setSelectedOrder(selectedOrder);
        }
    }

    public void setSelectedCategory2(String category) {
        // Only stored here; it takes effect at the next bindMenuBar.
        selectedCategory = category;
    }

    public void setSelectedOrder2(String order) {
        selectedOrder = order;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public View getFooterView() {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.footer_view_more, null);
        return convertView;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Span count comes from the device helper; subclasses may override this method.
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanCount());
    }

    @Override
    public Map<String, String> getRequestParams() {
        if (requestParams == null)
            requestParams = new HashMap<>();
        return requestParams;
    }

    @Override
    public void onSearchParams(Map<String, String> params) {
        // Always replaces baseParams, so null params leave an empty map with no reload. Entries
        // are copied, then keys with null values are dropped: {a:"1", b:null} becomes {a:"1"}.
        // Then page 1 reloads; requestParams is not touched.
        baseParams = new HashMap<>();
        if (params == null) return;
        for (String key : params.keySet()) {
            baseParams.put(key, params.get(key));
        }
        for (String key : params.keySet()) {
            if (baseParams.get(key) == null)
                baseParams.remove(key);
        }
        listHelper.setState(AbsStatefulLayout.State.PROGRESS);
        listHelper.loadPage(1, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_movies_filter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing on view re-creation drops filter values left from an earlier view.
        if (requestParams != null) requestParams.clear();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onMenusUpdated(Map<String, MenuSubViewHolder> selectedMenus) {
        if (selectedMenus == null) return;
        // Builds key to value from each selected entry, skipping null holders and empty values.
        // {genre:"5", year:""} gives {genre:"5"}.
        Map<String, String> params = new HashMap<>();
        for (String key : selectedMenus.keySet()) {
            MenuSubViewHolder subViewHolder = selectedMenus.get(key);
            if (subViewHolder == null) continue;
            String idString = subViewHolder.value;
            if (!TextUtils.isEmpty(idString))
                params.put(key, idString);
        }
        // There is no reload only when nothing was selected before and nothing is now; an
        // unchanged non-empty selection still reloads.
        if ((menuParams == null || menuParams.isEmpty()) && params.isEmpty()) return;
        menuParams = params;
        // requestParams is refilled only if getRequestParams has already created it; otherwise the
        // selection is kept only in menuParams.
        if (requestParams != null) {
            requestParams.clear();
            requestParams.putAll(params);
        }
        listHelper.setState(AbsStatefulLayout.State.PROGRESS);
        listHelper.loadPage(1, true);
    }

    static class BaseViewHolder {
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        FilterMenuBarView filterMenuBar;
        LinearLayout headerLayout;
        StatefulLayout stateLayout;

        /**
         * Each view is found by id in the root; a layout without one of these ids leaves that
         * field null.
         */
        BaseViewHolder(View root) {
            recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
            refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.layout_refresh);
            filterMenuBar = (FilterMenuBarView) root.findViewById(R.id.filter_menu_bar);
            headerLayout = (LinearLayout) root.findViewById(R.id.layout_main_header);
            stateLayout = (StatefulLayout) root.findViewById(R.id.layout_state);
        }
    }
}
