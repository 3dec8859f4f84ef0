package com.galvivo.views.dynamic_card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.dzxk.android.R;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerHostLayout;
import com.galvivo.views.view_pager.PagerTitleScroller;

import java.util.ArrayList;

public class DynamicCardHostView extends PagerHostLayout<DynamicCardTitleView> implements IRefreshInterface, PagerIndexHelper.OnCovertCallback {

    private ConfigIndexTopics topics;
    private ViewHolder viewHolder;
    private PagerIndexHelper indexHelper;
    private Paint linePaint;

    public DynamicCardHostView(Context context) {
        super(context);
    }

    public DynamicCardHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicCardHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dynamic_card_host_view;
    }

    @Override
    public void onDrawTitle(PagerTitleScroller scroller, Canvas canvas, int position, float offset, int coveredCount) {
        // The base title drawing runs first, so the index helper paints on top of it. The helper
        // is skipped if initHostViews has not created it yet.
        super.onDrawTitle(scroller, canvas, position, offset, coveredCount);
        if (indexHelper != null) {
            indexHelper.computePosition(scroller, canvas, position, offset);
            indexHelper.draw(this);
        }
    }

    @Override
    protected void initHostViews() {
        viewHolder = new ViewHolder(this);
        indexHelper = new PagerIndexHelper();
    }

    static class ViewHolder {

        HorizontalScrollView titleScroll;
        ViewPager viewPager;

        ViewHolder(View view) {
            titleScroll = view.findViewById(R.id.title_view);
            viewPager = view.findViewById(R.id.view_pager);
        }
    }

    @Override
    public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        // The paint is built lazily on the first draw and then reused. dpUnit holds a 1 dp
        // unit that the offsets below are scaled by; the line itself is three units thick.
        if (linePaint == null) {
            dpUnit = DensityUtil.dp2px(1.0F);
            linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.colorRed));
            linePaint.setStrokeWidth(dpUnit * 3);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The bar is centered horizontally on the title cell and spans 16 stroke units (8 on each
        // side). With a 1 dp unit, that is 16 dp wide, 3 dp thick and raised 3 dp above the cell
        // bounds.
        int x_center = left + ((right - left) / 2);
        canvas.drawLine(x_center - dpUnit * 8, top - dpUnit * 3, x_center + dpUnit * 8, bottom - dpUnit * 3, linePaint);
    }

    /**
     * Builds one pager page per topic, in list order, each tagged with its topic name and model. A
     * null topics object or topic list leaves the current pages untouched, while the new topics
     * reference is still stored.
     */
    public void bindTopics(ConfigIndexTopics topics) {
        this.topics = topics;
        if (topics != null && topics.getTopicList() != null) {
            this.pagers = new ArrayList<>();
            for (int i = 0; i < this.topics.getTopicList().size(); i++) {
                DynamicCardPagerView pagerView = new DynamicCardPagerView(getContext());
                ConfigIndexTopics.TopicListBean model = this.topics.getTopicList().get(i);
                PagerTag pagerTag = new PagerTag(model.getName(), model);
                pagerView.setPagerTag(pagerTag);
                pagers.add(pagerView);
            }
            setPagers(pagers);
        }
    }

    /**
     * Refreshes every page. Each entry in pagers must be a DynamicCardPagerView, so the cast
     * fails if any other page type is ever added.
     */
    @Override
    public void onRefresh() {
        if (pagers == null) {
            return;
        }
        for (int i = 0; i < pagers.size(); i++) {
            ((DynamicCardPagerView) pagers.get(i)).onRefresh();
        }
    }

}
