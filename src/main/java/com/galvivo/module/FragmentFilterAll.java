/*
 * Opens a full-screen filterable drama list from api/v3/drama/list with its own back and search
 * buttons. start packs a baseParams map and a category index into a Bundle for
 * CommonFragmentActivity. onListReady reads the map back from the hosting activity's intent, and
 * onViewCreated reads the index under the "typeId1" key. getRequestParams merges baseParams over
 * the superclass's params as each request is built, and menu updates rewrite the title from the
 * current selection. The view is padded for the status bar and the bottom bar.
 */
package com.galvivo.module;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dzxk.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuBarViewN;
import com.galvivo.views.filter.MenuSubViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentFilterAll extends FragmentMoviesFilter implements View.OnClickListener {
    private FragmentFilterAll.ViewHolder holder;

    /**
     * typeId is stored as "typeId1", the key that onViewCreated reads back as the category index;
     * it falls back to 0 when that key is absent.
     */
    public static void start(Context context, int typeId, HashMap<String, String> baseParams) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("baseParams", baseParams);
        bundle.putInt("typeId1", typeId);
        CommonFragmentActivity.start(context, FragmentFilterAll.class, bundle);
    }

    @Override
    public void onListReady() {
        holder = new FragmentFilterAll.ViewHolder(getRootView());
        holder.menuBar.setOnMenuListener(this);
        // If the intent carries no "baseParams" extra, this assigns null, and getRequestParams
        // later swaps in an empty map.
        baseParams = (HashMap<String, String>) getActivity().getIntent().getSerializableExtra("baseParams");
        setBaseParams(baseParams);
    }

    public void setBaseParams(HashMap<String, String> val) {
        // A null argument is ignored, so a map that was set earlier is kept.
        if (val == null)
            return;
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

        // Dropping typeId and orderBy when the superclass has params keeps the copy loop below
        // from overwriting its values for those keys; the removal persists in baseParams.
        if (map != null) {
            baseParams.remove("typeId");
            baseParams.remove("orderBy");
        }

        if (map == null) {
            map = new HashMap<>();
        }

        for (String key : baseParams.keySet()) {
            map.put(key, baseParams.get(key));
        }

        if (!TextUtils.isEmpty(baseParams.get("searchTag"))) {
            map.put("searchKeys", baseParams.get("searchTag"));
        }

        // This overrides the tag when both are non-empty, so searchKeys ends up holding the actor.
        if (!TextUtils.isEmpty(baseParams.get("searchActor"))) {
            map.put("searchKeys", baseParams.get("searchActor"));
        }

        return map;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            getActivity().finish();
        }
        if (view.getId() == R.id.iv_search) {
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
        // holder is only created in onListReady, so that method must have run within
        // super.onViewCreated or these calls throw.
        holder.backButton.setOnClickListener(this);
        holder.searchButton.setOnClickListener(this);
        int typeId1 = getActivity().getIntent().getIntExtra("typeId1", 0);
        setCategoryIndex(typeId1);
        // When this fragment is hosted in MainTabActivity, it shows no back button.
        if (getActivity() instanceof MainTabActivity) {
            holder.backButton.setVisibility(View.GONE);
        }
        // Top padding clears the status bar, and bottom padding clears the bottom bar's height.
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getAppContext()), 0, TabHelper.getBottomBarHeight(getActivity()));
    }

    @Override
    public void onMenusUpdated(Map<String, MenuSubViewHolder> menuMap) {
        super.onMenusUpdated(menuMap);
        // After the superclass handles the change, the menu bar's title text is rebuilt from the
        // same selection map.
        holder.menuBar.updateTitleFromSelection(menuMap);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_filter;
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        List<CardItemData> cardItemList = new ArrayList<>();
        // Each list entry becomes a card of type 800; a null parse, missing data or missing list
        // gives an empty list.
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
        RelativeLayout topLayout;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        RecyclerView recyclerView;
        FilterMenuBarViewN menuBar;
        LinearLayout headerLayout;
        ImageView backButton;
        ImageView searchButton;
        TextView titleView;


        ViewHolder(View rootView) {
            backButton = rootView.findViewById(R.id.iv_back);
            titleView = rootView.findViewById(R.id.tv_title);
            searchButton = rootView.findViewById(R.id.iv_search);
            topLayout = rootView.findViewById(R.id.layout_top);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            stateLayout = rootView.findViewById(R.id.layout_state);
            refreshLayout = rootView.findViewById(R.id.layout_refresh);
            menuBar = rootView.findViewById(R.id.filter_menu_bar);
            headerLayout = rootView.findViewById(R.id.layout_main_header);
        }
    }


}
