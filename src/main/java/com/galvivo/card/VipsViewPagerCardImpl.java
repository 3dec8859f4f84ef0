/*
 * Shows an auto-playing, looping carousel of VIP banners with a dot indicator that follows the
 * current slide. The slides come only from ConfigVipCarousel.getConfig(), never from bound card
 * data, so bindData is empty and onRefresh (from IRefreshInterface) is the only way content gets
 * in. initView sets up the adapter and then calls onRefresh. Each refresh preloads every banner
 * image, hands the items to the carousel, resizes the dot indicator, and hides the whole card when
 * there is nothing to show.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.net.data.ConfigVipCarousel;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.widgets.CustomIndexDotView;

import java.util.ArrayList;

public class VipsViewPagerCardImpl extends AbsCardItemView implements IRefreshInterface {

    private ViewHolder viewHolder;
    private ConfigVipCarousel carousel;

    @Override
    protected int getLayoutId() {
        return R.layout.vips_view_pager_card_impl;
    }

    public VipsViewPagerCardImpl(Context context) {
        super(context);
    }

    public VipsViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);

        viewHolder.carouselView.setAutoPlay(true);
        viewHolder.carouselView.setInfiniteLoop(true);
        viewHolder.carouselView.setCarouseAdapter(new InfiniteCarouseAdapter() {
            // Every slide is a new VipsCarouseImageCardImpl built with this card's context; the
            // adapter binds the slide's data to it.
            @Override protected ICardItemView createItemView(CardItemData data) {
                return new VipsCarouseImageCardImpl(VipsViewPagerCardImpl.this.getContext());
            }

            @Override protected void onItemShow(View view, CardItemData data) {
                super.onItemShow(view, data);

                // Moves the dot indicator to the slide just shown, using its position in the data
                // list.
                viewHolder.indexDotView.setCurrentIndex(data.position);
            }
        });
        // Runs last, because onRefresh uses viewHolder and the adapter set up above.
        onRefresh();
    }

    /**
     * Left empty on purpose: the content comes from onRefresh, not from the CardItemData the host
     * passes in.
     */
    @Override
    public void bindData(CardItemData data) {

    }

    @Override
    public void onRefresh() {
        // Replaces the stored config on each refresh, so this field always holds the latest
        // lookup, even when it is null.
        carousel = ConfigVipCarousel.getConfig();
        // A null config, a null list or an empty list all hide the whole card instead of showing
        // an empty carousel.
        if (carousel != null && carousel.getList() != null && !carousel.getList().isEmpty()) {
            // The banners are copied into a new list of Object, keeping their original order.
            ArrayList<Object> carouselList = new ArrayList<>();
            for (int i = 0; i < carousel.getList().size(); i++) {
                carouselList.add(carousel.getList().get(i));

                // preload the carousel image
                ImageLoader.getInstance().preload(getContext(), carousel.getList().get(i).getImageUrl());
            }
            viewHolder.carouselView.setData(carouselList, 10000);
            // There is one dot per banner; for example, 3 banners give a maximum index of 3.
            viewHolder.indexDotView.setMaxIndex(carouselList.size());
            // VISIBLE is set here explicitly, so a refresh that gets banners shows the card again
            // after an earlier empty refresh hid it.
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    static class ViewHolder {
        InfiniteCarouseView carouselView;
        CustomIndexDotView indexDotView;

        ViewHolder(View root) {
            carouselView = root.findViewById(R.id.carouse_view);
            indexDotView = root.findViewById(R.id.custom_index_view);
        }
    }
}
