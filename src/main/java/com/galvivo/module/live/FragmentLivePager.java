/*
 * Shows one category page of live rooms in a grid, loaded from the same list endpoint as the home
 * fragment. It parses rooms the same way but has no header, and narrows the request with a
 * category parameter taken from the page's tag.
 */
package com.galvivo.module.live;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentLivePager extends PagerListFragment {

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
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanCount());
    }

    @Override
    public String getRequestUrl() {
        return "api/live/getList.do";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        if (pagerTag != null) {
            params.put("cid", String.valueOf(pagerTag.obj));
        }
        return params;
    }
}
