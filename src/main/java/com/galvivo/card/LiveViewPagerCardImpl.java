/*
 * Shows an auto-playing carousel of live-room covers whose entries come from
 * ConfigRoomCarousel.load(). initView turns off the carousel's indicator and installs an adapter
 * that makes a LiveCarouseImageCardImpl for every item, then calls onRefresh. onRefresh reloads
 * the configuration and hides the card when there are no entries. Otherwise it preloads each cover
 * image and hands the entries to the carousel. bindData does nothing, so the content depends only
 * on the loaded configuration.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.net.data.ConfigRoomCarousel;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;

import java.util.ArrayList;

public class LiveViewPagerCardImpl extends AbsCardItemView implements IRefreshInterface {
    private ViewHolder viewHolder;

    public LiveViewPagerCardImpl(Context context) {
        super(context);
    }

    private ConfigRoomCarousel carousel;

    @Override
    protected int getLayoutId() {
        return R.layout.feed_view_pager_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.carouselView.setIndicatorEnabled(false);
        viewHolder.carouselView.setAutoPlay(true);
        // mData is not read here, so every carousel item gets the same card type whatever its
        // data.
        viewHolder.carouselView.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData mData) {
                return new LiveCarouseImageCardImpl(LiveViewPagerCardImpl.this.getContext());
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        carousel = ConfigRoomCarousel.load();
        // With no carousel entries the card hides itself. A later refresh that finds entries sets
        // it visible again.
        if (carousel == null || carousel.getList() == null || carousel.getList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Entries are copied into a new list for setData, and each cover is preloaded through
        // ImageLoader as it is copied, so every refresh also re-requests all covers.
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < carousel.getList().size(); i++) {
            list.add(carousel.getList().get(i));
            ImageLoader.getInstance().preload(getContext(),
                    carousel.getList().get(i).getCover());
        }
        viewHolder.carouselView.setData(list, 10000);
    }

    @Override
    public void bindData(CardItemData mData) {

    }

    public LiveViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static class ViewHolder {
        InfiniteCarouseView carouselView;

        ViewHolder(View v) {
            carouselView = v.findViewById(R.id.carouse_view);
        }
    }

    public LiveViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
