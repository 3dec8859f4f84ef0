/*
 * Fills a deprecated carousel card from ConfigIndexCarousel.load rather than from bound card data,
 * which bindData ignores. initView configures the carousel to loop without autoplay and to render
 * each page as a FeedCarouseImageCardImpl, then calls onRefresh. onRefresh reloads the config and
 * shows or hides the card, so it can be called again to pick up new carousel data.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.widgets.RectRelativeLayout;

import java.util.ArrayList;

@Deprecated
public class FeedViewPagerCardImpl extends AbsCardItemView implements IRefreshInterface {

    private ViewHolder viewHolder;
    private ConfigIndexCarousel carousel;

    public FeedViewPagerCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_view_pager_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {

    }

    public FeedViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View root) {
        viewHolder = new ViewHolder(root);
        // Autoplay is off, so pages change only when the user swipes, and the infinite loop lets
        // swiping wrap past either end.
        viewHolder.carouselView.setAutoPlay(false);
        viewHolder.carouselView.setInfiniteLoop(true);
        viewHolder.carouselView.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData data) {
                // Each carousel page is built as its own FeedCarouseImageCardImpl from the item's
                // card data.
                return new FeedCarouseImageCardImpl(getContext());
            }
        });
        if (DeviceCompatHelper.getInstance().isLargeScreen()) {
            // Only large screens change the rect layout's rate; other screens keep the layout's
            // own value.
            viewHolder.rectLayout.setmRate(0.42f);
        }
        onRefresh();

    }

    @Override
    public void onRefresh() {
        carousel = ConfigIndexCarousel.load();
        // Hides the card when the config is missing or empty, and shows it again once data arrives.
        if (carousel == null || carousel.getList() == null || carousel.getList().isEmpty()) {
            setVisibility(View.GONE);

        } else {
            setVisibility(View.VISIBLE);
            // Entries are copied into an Object list for setData. Each cover is preloaded in the
            // same pass so the pages can show it sooner.
            ArrayList<Object> images = new ArrayList<>();
            for (int i = 0; i < carousel.getList().size(); i++) {
                images.add(carousel.getList().get(i));
                ImageLoader.getInstance().preload(getContext(), carousel.getList().get(i).getCover());
            }
            viewHolder.carouselView.setData(images, 10000);
        }
    }

    static class ViewHolder {

        InfiniteCarouseView carouselView;

        RectRelativeLayout rectLayout;

        ViewHolder(View root) {
            carouselView = root.findViewById(R.id.carouse_view);
            rectLayout = root.findViewById(R.id.rect_layout);
        }
    }
}
