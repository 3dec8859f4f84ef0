/*
 * Pager host whose title strip draws a short red line as its indicator. After the base class draws
 * the titles, a PagerIndexHelper computes and draws from the current position and scroll offset.
 * The second title's PagerTag carries an integer in obj, which increaseSelectedIndex and
 * setSelectedIndex change and write back to the view.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dzxk.android.R;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.MovieTitleView;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerHostLayout;
import com.galvivo.views.view_pager.PagerTitleScroller;

/**
 * 描述:
 *      包含推荐和简介的视图布局
 */
public class MovieHostLayout extends PagerHostLayout<MovieTitleView> implements PagerIndexHelper.OnCovertCallback {

    private PagerIndexHelper indexHelper;

    public MovieHostLayout(Context context) {
        super(context);
    }

    public MovieHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_host_layout;
    }

    @Override
    public void onDrawTitle(PagerTitleScroller scroller, Canvas canvas, int position, float offset, int offsetPixel) {
        super.onDrawTitle(scroller, canvas, position, offset, offsetPixel);
        // indexHelper is created only in initHostViews, so any titles drawn before that skip the
        // helper.
        if (indexHelper != null) {
            indexHelper.computePosition(scroller, canvas, position, offset);
            indexHelper.draw(this);
        }
    }

    @Override
    protected void initHostViews() {
        indexHelper = new PagerIndexHelper();
    }

    private Paint linePaint;

    @Override
    public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        // The paint is built lazily on the first draw, and dpUnit is set to 1dp at the same
        // moment.
        if (linePaint == null) {
            // dpUnit holds one dp in pixels, and every size and offset of the indicator is a
            // multiple of it.
            dpUnit = DensityUtil.dp2px(1f);
            linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.colorRed));
            linePaint.setStrokeWidth(dpUnit * 2);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Example with dpUnit 3 and left 100: the line runs from x 124 to x 142, which is 6dp wide
        // with round caps. It is raised 7dp above top and bottom and has a 2dp stroke.
        canvas.drawLine(left + dpUnit * 8, top - dpUnit * 7, left + dpUnit * 8 + 6 * dpUnit, bottom - dpUnit * 7, linePaint);
    }

    public void increaseSelectedIndex() {
        // Only index 1, the second title, is touched. The code expects at least two titles and an
        // Integer already stored in tag.obj.
        if (titleViews != null && titleViews.size() > 0) {
            PagerTag tag = titleViews.get(1).getPagerTag();
            int index = (int) tag.obj;
            // The value is unboxed and incremented, so obj 3 becomes 4. It is then set back on the
            // view so the view sees the change.
            tag.obj = index + 1;
            titleViews.get(1).setPagerTag(tag);
        }
    }

    public void setSelectedIndex(int index) {
        if (titleViews != null && titleViews.size() > 0) {
            PagerTag tag = titleViews.get(1).getPagerTag();
            tag.obj = index;
            titleViews.get(1).setPagerTag(tag);
        }
    }
}
