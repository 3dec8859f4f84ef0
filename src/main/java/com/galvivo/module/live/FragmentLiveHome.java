/*
 * Shows the live room list in a grid with a header of cards above it. Rooms come from the list
 * endpoint and each is wrapped as a card item for the shared card factory. The header is inflated
 * lazily in getHeaderView; its cards are refreshed once when the list is first ready, and again on
 * every pull-to-refresh together with any header child that implements IRefreshInterface.
 */
package com.galvivo.module.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.card.LiveRoomDynamicCardWrapImpl;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentLiveHome extends PagerListFragment {
    private ViewGroup headerView;
    private LiveRoomDynamicCardWrapImpl cardsView;
    /**
     * Set by the first onListReady, so later list loads skip refreshing the cards there.
     */
    private boolean loaded = false;



    /**
     * Wraps each room with the fixed value 45; when the room list is empty the result is an empty
     * list.
     */
    @Override
    public List<CardItemData> parseListData(String body) {
        RespRoomWrapper respRoomWrapper = GsonHelper.getInstance().fromJson(body, RespRoomWrapper.class);
        List<CardItemData> itemsOutside = new ArrayList<>();
        if (!CollectionUtil.isEmpty(respRoomWrapper.getList())) {
            for(int i = 0; i < respRoomWrapper.getList().size(); i++) {
                CardItemData itemData = new CardItemData(45, respRoomWrapper.getList().get(i));
                itemsOutside.add(itemData);
            }
        }

        return itemsOutside;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_room;
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onListReady() {
        if (loaded)
            return;

        cardsView = headerView.findViewById(R.id.layout_cards);
        cardsView.refreshChildren();
        loaded = true;
    }

    /**
     * Inflates the header once and reuses it; with a null parent the header root's layout params
     * are not applied.
     */
    @Override
    public View getHeaderView() {
        if (headerView == null) {
            headerView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_room_header, null);
            cardsView = headerView.findViewById(R.id.layout_cards);
        }

        return headerView;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Column count comes from the device helper, so it varies by device.
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanCount());
    }

    @Override
    public String getRequestUrl() {
        return "api/live/getList.do";
    }

    /**
     * Refreshes the list through the base class, then each direct header child that implements
     * IRefreshInterface, then the cards view.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();

        if (headerView != null) {
            for(int i = 0; i < headerView.getChildCount(); i++) {
                if (headerView.getChildAt(i) instanceof IRefreshInterface) {
                    ((IRefreshInterface)headerView.getChildAt(i)).onRefresh();
                }
            }
        }

        cardsView.refreshChildren();
    }
}
