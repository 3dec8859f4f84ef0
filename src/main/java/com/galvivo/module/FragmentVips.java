/*
 * Grid list of dramas requested from api/v3/drama/list with vodLock set, under an inflated header
 * whose FeedIndexDynamicCardWrapImpl loads its own data. getHeaderView creates the header, and
 * onListReady reads the card wrap from it and starts its load, so the header must exist first.
 * parseListData turns each drama into a type 800 card. A failed load keeps the content view
 * showing rather than an error.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.google.gson.Gson;
import com.galvivo.CardFactoryImpl;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.card.FeedIndexDynamicCardWrapImpl;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.GsonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentVips extends BaseListFragment {

    /**
     * Assigned in onListReady; parseListData depends on it being set.
     */
    private Gson gson;

    private ViewGroup headerContainer;

    private FeedIndexDynamicCardWrapImpl cardWrap;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_vips;
    }

    @Override
    public void onListReady() {
        gson = GsonWrapper.getGson();
        // headerContainer is set in getHeaderView, so this depends on the base class calling
        // getHeaderView before onListReady.
        cardWrap = (FeedIndexDynamicCardWrapImpl) headerContainer.findViewById(R.id.layout_cards);
        cardWrap.loadData();
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, String> getRequestParams() {
        HashMap params = new HashMap<>();
        params.put("vodLock", Boolean.TRUE);
        return params;
    }

    @Override
    public List<CardItemData> parseListData(String data) {
        // Returns an empty list, never null, when the response or its list is missing.
        List<CardItemData> cardItems = new ArrayList<>();
        RespDrama resp = gson.fromJson(data, RespDrama.class);
        if (resp == null || resp.getData() == null || resp.getData().getList() == null) {
            return cardItems;
        }

        for (int i = 0; i < resp.getData().getList().size(); i++) {
            CardItemData data1 = new CardItemData(800, resp.getData().getList().get(i));
            cardItems.add(data1);
        }
        return cardItems;
    }


    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public View getHeaderView() {
        // Inflated without a parent, so the list decides its layout params.
        headerContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_vips_header, null);
        cardWrap = (FeedIndexDynamicCardWrapImpl) headerContainer.findViewById(R.id.layout_cards);
        return headerContainer;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from DeviceCompatHelper.
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanCount());
    }


    @Override
    public void onLoadError(int status, Throwable error) {
        // A failed load switches the state layout to its content view rather than an error view.
        listHolder.stateLayout.showContent();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (headerContainer != null) {
            // Refreshes each direct header child that implements IRefreshInterface, then reloads
            // the card wrap.
            for (int i = 0; i < headerContainer.getChildCount(); i++) {
                if (headerContainer.getChildAt(i) instanceof IRefreshInterface) {
                    ((IRefreshInterface) headerContainer.getChildAt(i)).onRefresh();
                }
            }
        }

        cardWrap.loadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Top padding clears the status bar and bottom padding clears the tab bar.
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getAppContext()), 0, TabHelper.getTabBarHeight(getActivity()));
    }
}
