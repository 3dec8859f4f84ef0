package com.galvivo.card;

import android.content.Context;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.widgets.RectRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner of a category page: a looping carousel of FeedCarouseImageCardImpl slides that plays
 * by itself. The horizontal style is a flat strip, the other a taller box.
 */
public class BannerPagerCard extends AbsCardItemView {

    /**
     * Height to width of the box: horizontal style, other style.
     */
    private static final float HORIZONTAL_RATE = 0.42f;
    /**
     * On a 1080 px wide box, the horizontal style is about 454 px high and the other style about
     * 605 px.
     */
    private static final float DEFAULT_RATE = 0.56f;

    private InfiniteCarouseView carouselView;

    public BannerPagerCard(Context context, boolean horBannerStyle) {
        super(context, horBannerStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.banner_pager_card;
    }

    @Override
    protected void initView(View view) {
        carouselView = view.findViewById(R.id.carouse_view);
        RectRelativeLayout rectLayout = view.findViewById(R.id.rect_layout);
        // A layoutStyle of 1 picks the horizontal rate.
        rectLayout.setmRate(layoutStyle == 1 ? HORIZONTAL_RATE : DEFAULT_RATE);
        carouselView.setAutoPlay(true);
        carouselView.setInfiniteLoop(true);
        // Every slide uses the same card, whatever its data.
        carouselView.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData data) {
                return new FeedCarouseImageCardImpl(getContext());
            }
        });
    }

    /**
     * Shows the slides, changing every five seconds.
     */
    public void setBannerList(List<ConfigIndexCarousel.ListBean> bannerList) {
        // A copy of the list is passed on, so later changes to bannerList don't reach the
        // carousel. The interval is in milliseconds.
        carouselView.setData(new ArrayList<>(bannerList), 5000);
    }

    /**
     * The slides come only through setBannerList, never from the bound item.
     */
    @Override
    public void bindData(CardItemData data) {
    }
}
