/*
 * Runs a ViewPager of cards with a row of dots at the bottom and an optional timer.
 * setCarouseAdapter must be called before setData, which hands the items to the adapter, jumps to
 * the first item, builds one dot per item and starts the timer. The timer is one Runnable posted
 * with postDelayed. Each run moves one page on and posts the Runnable again. A drag cancels it,
 * the end of a scroll restarts it, and detaching from the window stops it.
 */
package com.galvivo.views.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dzxk.android.R;

import java.util.List;

/**
 * A carousel of cards: a pager that may loop from the last item to the first and may move on by
 * itself every interval (not while the user drags it), with a row of dots for the items.
 */
public class InfiniteCarouseView extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Using one instance means removeCallbacks can always cancel the pending move.
     */
    private final Runnable playRunnable = this::playNext;
    private InfiniteCarouseAdapter adapter;
    private boolean autoPlay;
    private boolean infiniteLoop;
    private boolean indicatorEnabled = true;
    private int interval;

    public InfiniteCarouseView(Context context) {
        this(context, null);
    }

    public InfiniteCarouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(R.id.carouse_pager);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        addView(indicatorLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A drag cancels the pending move. Once the pager settles, the timer counts a
                    // full interval again.
                    removeCallbacks(playRunnable);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    schedulePlay();
                }
            }
        });
    }

    public void setCarouseAdapter(InfiniteCarouseAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        schedulePlay();
    }

    /**
     * Whether the carousel moves on from the last item to the first.
     */
    public void setInfiniteLoop(boolean infiniteLoop) {
        // Only setData reads this value, so a change takes effect with the next set of items.
        this.infiniteLoop = infiniteLoop;
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        indicatorLayout.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Shows the items from the first one; with auto play on it moves on every interval
     * milliseconds.
     */
    public void setData(List<Object> items, int interval) {
        this.interval = interval;
        adapter.setItems(items, infiniteLoop);
        // When looping, the pager starts in the middle round so the user can swipe far in either
        // direction. For 4 items there are 4000 pages and the start is page 2000; since 2000 % 4 =
        // 0, that is the first item.
        int start = adapter.isLooping() ? items.size() * (InfiniteCarouseAdapter.LOOP_ROUNDS / 2) : 0;
        viewPager.setCurrentItem(start, false);
        indicatorLayout.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Each dot is a 6 dp square, with half of that as margin on each side.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicatorLayout.addView(dot, params);
        }
        // With fewer than two items the dots would show nothing useful, so the row is hidden.
        indicatorLayout.setVisibility(indicatorEnabled && items.size() > 1 ? VISIBLE : GONE);
        updateIndicator();
        schedulePlay();
    }

    public int getCurrentIndex() {
        // Maps a page to its item: with 4 items, page 2001 is item 1. The result is 0 when there
        // is no adapter or no items.
        return adapter == null || adapter.getItemCount() == 0 ? 0 : viewPager.getCurrentItem() % adapter.getItemCount();
    }

    private void updateIndicator() {
        int current = getCurrentIndex();
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setBackgroundResource(i == current
                    ? R.drawable.pagers_dot_selected : R.drawable.pagers_dot_normal);
        }
    }

    private void schedulePlay() {
        removeCallbacks(playRunnable);
        // Posts a move only when auto play is on, the interval is positive and there are at least
        // two items.
        if (autoPlay && interval > 0 && adapter != null && adapter.getItemCount() > 1) {
            postDelayed(playRunnable, interval);
        }
    }

    private void playNext() {
        int next = viewPager.getCurrentItem() + 1;
        // Past the last page the pager goes back to page 0. For example, without looping it moves
        // from item 3 of 3 back to item 1.
        if (next >= adapter.getCount()) {
            next = 0;
        }
        viewPager.setCurrentItem(next, true);
        // Posts the next move. The scroll's idle state reposts it later, so the interval counts
        // from the end of the animation.
        schedulePlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedulePlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so it doesn't move a carousel that is off screen; onAttachedToWindow
        // starts it again.
        removeCallbacks(playRunnable);
        super.onDetachedFromWindow();
    }
}
