/*
 * Shows a filterable drama list from api/v3/drama/list, and turns each response entry into a card
 * of type 800. The caller's baseParams map is the shared state. setBaseParams stores it,
 * onListReady pushes its searchTag and searchActor into the menu bar as the preselection, and
 * getRequestParams merges it over the superclass's params on each request. onViewCreated starts on
 * category index 0.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentFilter extends FragmentMoviesFilter {
    @Override
    public void onListReady() {
        // Binds the views from the root layout and registers this fragment as the menu bar's
        // listener, so menu selections are reported back here.
        holder = new ViewHolder(getRootView());
        holder.menuBar.setOnMenuListener(this);
        // baseParams must be set before onListReady runs; a null map here throws when get is called.
        holder.menuBar.setSelectedTag(baseParams.get("searchTag"));

        holder.menuBar.setSelectedActor(baseParams.get("searchActor"));
    }

    private FragmentFilter.ViewHolder holder;

    /**
     * Keeps the caller's map itself, not a copy, so the typeId and orderBy removals in
     * getRequestParams also change the caller's map.
     */
    public void setBaseParams(HashMap<String, String> val) {
        this.baseParams = val;
    }


    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> map = super.getRequestParams();

        if (baseParams == null) {
            baseParams = new HashMap<>();
        }

        // When the superclass supplies params, typeId and orderBy are dropped from baseParams for
        // good, so the copy loop below can't overwrite the superclass's values for those keys.
        if (map != null) {
            baseParams.remove("typeId");
            baseParams.remove("orderBy");
        }

        if (map == null) {
            map = new HashMap<>();
        }

        // Each remaining baseParams entry wins over a superclass key of the same name; searchTag
        // and searchActor are also sent under their own names.
        for (String key : baseParams.keySet()) {
            map.put(key, baseParams.get(key));
        }

        if (!TextUtils.isEmpty(baseParams.get("searchTag"))) {
            map.put("searchKeys", baseParams.get("searchTag"));
        }

        // This check runs after searchTag, so when both are set the actor wins: searchTag "a" and
        // searchActor "b" send searchKeys "b".
        if (!TextUtils.isEmpty(baseParams.get("searchActor"))) {
            map.put("searchKeys", baseParams.get("searchActor"));
        }

        return map;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCategoryIndex(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vips_filter;
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        List<CardItemData> cardItemList = new ArrayList<>();
        // A null parse, missing data or missing list gives an empty list rather than an error.
        RespDrama respDrama = GsonHelper.getInstance().fromJson(response, RespDrama.class);
        if (respDrama != null
                && respDrama.getData() != null
                && respDrama.getData().getList() != null) {
            for (int i = 0; i < respDrama.getData().getList().size(); i++) {
                CardItemData item = new CardItemData(800, respDrama.getData().getList().get(i));
                cardItemList.add(item);
            }
        }
        return cardItemList;
    }

    static class ViewHolder {
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        RecyclerView recyclerView;
        FilterMenuBarView menuBar;
        LinearLayout headerLayout;

        ViewHolder(View rootView) {
            recyclerView = rootView.findViewById(R.id.recycler_view);
            refreshLayout = rootView.findViewById(R.id.layout_refresh);
            menuBar = rootView.findViewById(R.id.filter_menu_bar);
            headerLayout = rootView.findViewById(R.id.layout_main_header);
            stateLayout = rootView.findViewById(R.id.layout_state);
        }
    }
}
