package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The title strip of a pager: a row of {@link PagerTitleView}s that scrolls sideways. A click on a
 * title switches the pager to its page; as the pager moves the titles follow it, the strip keeps
 * the current title in view and its listener may draw over the titles (an indicator).
 */
public class PagerTitleScroller extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Draws over the titles after they are drawn, for the pager's last scroll position.
     */
    public interface OnDrawTitleListener {
        void onDrawTitle(PagerTitleScroller scroller, Canvas canvas, int position, float offset, int offsetPixels);
    }

    private final LinearLayout titleLayout;
    private final List<PagerTitleView> titleViews = new ArrayList<>();
    private ViewPager viewPager;
    private OnDrawTitleListener onDrawTitleListener;
    private boolean titleScrollEnabled = true;

    /**
     * The pager's last scroll state. updateTitles, scrollToCurrent and the draw listener all read
     * it.
     */
    private int position;
    private float offset;
    private int offsetPixels;

    public PagerTitleScroller(Context context) {
        this(context, null);
    }

    public PagerTitleScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A WRAP_CONTENT width lets the row grow wider than the strip, so it can scroll. A
        // MATCH_PARENT height gives every title the strip's height.
        addView(titleLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the given titles, one for each page of the pager, and follows the pager from now on.
     */
    public void bindTitles(List<? extends PagerTitleView> titles, ViewPager pager) {
        // Detaches from the previous pager, so a rebind does not leave two pagers moving the
        // strip.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // Titles are replaced, not appended.
        titleLayout.removeAllViews();
        titleViews.clear();
        for (int i = 0; i < titles.size(); i++) {
            PagerTitleView title = titles.get(i);
            // Captures the index. The click goes to whichever pager is bound when it happens,
            // since it reads the field.
            final int index = i;
            title.setOnClickListener(v -> viewPager.setCurrentItem(index));
            titleLayout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            titleViews.add(title);
        }
        pager.addOnPageChangeListener(this);
        // Starts from the pager's current page, so the titles match it before any scroll event
        // arrives.
        position = pager.getCurrentItem();
        offset = 0;
        offsetPixels = 0;
        updateTitles();
        // Called directly because adding a listener does not report the page already shown.
        onPageSelected(position);
    }

    public void setOnDrawTitleListener(OnDrawTitleListener listener) {
        onDrawTitleListener = listener;
    }

    /**
     * Whether the strip scrolls by itself to keep the current title in view.
     */
    public void setTitleScrollEnabled(boolean enabled) {
        titleScrollEnabled = enabled;
    }

    /**
     * The title at the index, or null when there is none.
     */
    public PagerTitleView getTitleView(int index) {
        if (index < 0 || index >= titleViews.size()) {
            return null;
        }
        return titleViews.get(index);
    }

    /**
     * The left edge of the row of titles in this view's content.
     */
    public int getTitleLayoutLeft() {
        return titleLayout.getLeft();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        this.offsetPixels = positionOffsetPixels;
        // Titles first, then the scroll, then invalidate, so dispatchDraw hands the new position
        // to the listener.
        updateTitles();
        if (titleScrollEnabled) {
            scrollToCurrent();
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).onPageSelected(i == position, titleViews.get(i).getPagerTag());
        }
        if (titleScrollEnabled) {
            // Posted to run later, since this may be called from bindTitles before the new titles
            // are laid out; scrollToCurrent reads their left and width.
            post(this::scrollToCurrent);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTitles() {
        for (int i = 0; i < titleViews.size(); i++) {
            float progress = 0;
            // Example: at position 2 with offset 0.3, title 2 gets 0.7, title 3 gets 0.3 and all
            // others get 0.
            if (i == position) {
                progress = 1 - offset;
            } else if (i == position + 1) {
                progress = offset;
            }
            titleViews.get(i).onScrolling(progress);
        }
    }

    /**
     * Scrolls so that the current title, moved along by the pager's offset, sits in the middle.
     */
    private void scrollToCurrent() {
        PagerTitleView current = getTitleView(position);
        if (current == null) {
            return;
        }
        // Centre in row coordinates, e.g. left 200 and width 80 give 240.
        float center = current.getLeft() + current.getWidth() / 2f;
        PagerTitleView next = getTitleView(position + 1);
        if (next != null) {
            center += (next.getLeft() + next.getWidth() / 2f - center) * offset;
        }
        // Puts that centre mid-strip: centre 240 on a 400 px strip gives scrollX 40 plus the row's
        // left. HorizontalScrollView clamps values past either end.
        scrollTo((int) (titleLayout.getLeft() + center - getWidth() / 2f), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Percent widths are set before the row is measured. Example: 0.25 of a 1080 px strip
        // gives 270 px. With width 0, titles keep their own width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (PagerTitleView title : titleViews) {
            float percent = title.getMeasureWidthPercent();
            if (percent > 0 && width > 0) {
                title.getLayoutParams().width = (int) (width * percent);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The listener draws after the titles, so the indicator sits on top of them.
        super.dispatchDraw(canvas);
        if (onDrawTitleListener != null) {
            onDrawTitleListener.onDrawTitle(this, canvas, position, offset, offsetPixels);
        }
    }
}
