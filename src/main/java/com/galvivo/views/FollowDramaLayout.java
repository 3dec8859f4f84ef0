/*
 * Shows the user's followed dramas as a horizontal card row, filled only from the local follow
 * store. reload calls loadFollows, which asks VideoFollowService for entries and receives them in
 * onLoaded. onLoaded hides the row when the list is empty, serializes the list to JSON and hands
 * it to the list helper as local data. parseListData is the step that turns that JSON back into
 * VideoFollow cards of type 48.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListLayout;
import com.galvivo.db.VideoFollow;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.qcode.qskinloader.base.utils.CollectionUtils;

public class FollowDramaLayout extends BaseListLayout implements VideoFollowService.OnLoadListener {
    public FollowDramaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The row is filled only through onLoaded, with no URL, refresh, paging or auto load.
     */
    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false  ;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public List<CardItemData> parseListData(String cache) {
        List<CardItemData> items = new ArrayList<>();
        // The JSON round trip closes here: the string built in onLoaded is parsed back into
        // VideoFollow objects.
        List<VideoFollow> list = GsonHelper.getInstance().fromJsonList(cache, VideoFollow.class);
        for (int i = 0; i < list.size(); i++) {
            CardItemData data = new CardItemData();
            data.setData(list.get(i));
            // 追剧卡片类型
            data.setCardType(48);
            items.add(data);
        }
        return items;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.follow_drama_layout;
    }

    @Override
    public void reload() {
        loadFollows();
    }

    @Override
    public void onLoaded(List<VideoFollow> list) {

        // A null or empty list hides the whole layout; the list is still passed on, so the adapter
        // ends up empty.
        setVisibility(CollectionUtils.isEmpty(list) ? GONE : VISIBLE);
        listHelper.loadLocalData(GsonHelper.getInstance().toJson(list), true);
        listViewHolder.recyclerView.scrollTo(0, 0);
    }

    public void loadFollows() {
        // Requests follows with the arguments 0 and 20; this layout is the listener, so results
        // arrive in onLoaded.
        VideoFollowService.loadFollows(0, 20, this);
    }
}
