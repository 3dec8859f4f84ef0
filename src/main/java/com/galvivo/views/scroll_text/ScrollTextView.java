package com.galvivo.views.scroll_text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivo.utils.CommomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of texts one at a time, rolling up to the next one every interval while it is
 * attached. A click on the shown text reports its index and model to the callback.
 */
public class ScrollTextView extends FrameLayout {

    /**
     * One shared Runnable, so removeCallbacks can cancel whatever roll is pending.
     */
    private final Runnable nextRunnable = this::showNext;
    private List<ScrollItemFlowModel> items = new ArrayList<>();
    private int index;
    private int interval;
    private CommomListener.Callback callback;
    private ScrollItemFlowView currentView;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(CommomListener.Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the text at start and rolls on every interval milliseconds. The rolling starts at once
     * when {@link #isAutoScrollEnabled()}, otherwise when the view is attached.
     */
    public void startScroll(List<ScrollItemFlowModel> items, int start, int interval) {
        // Cancels any pending roll before the list and index change under it.
        stopMarquee();
        this.items = items;
        // items must not be empty and start must be a valid index; showItem reads it at once.
        this.index = start;
        this.interval = interval;
        showItem(false);
        if (isAutoScrollEnabled()) {
            startMarquee();
        }
    }

    /**
     * Creates the view for one text; subclasses may style it.
     */
    protected ScrollItemFlowView getScrollItemFlowView() {
        ScrollItemFlowView view = new ScrollItemFlowView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /**
     * Starts rolling through the texts when there is more than one.
     */
    public void startMarquee() {
        removeCallbacks(nextRunnable);
        // A single text has nothing to roll to, and an empty list is never rolled.
        if (items.size() > 1) {
            postDelayed(nextRunnable, interval);
        }
    }

    public void stopMarquee() {
        removeCallbacks(nextRunnable);
    }

    /**
     * Whether the rolling starts as soon as the texts are given rather than when attached.
     */
    protected boolean isAutoScrollEnabled() {
        return true;
    }

    private void showNext() {
        // Wraps round: with 3 texts, index 2 goes to 0.
        index = (index + 1) % items.size();
        showItem(true);
        // Re-posts itself, so rolling goes on until stopMarquee or detach.
        postDelayed(nextRunnable, interval);
    }

    private void showItem(boolean animate) {
        ScrollItemFlowView oldView = currentView;
        ScrollItemFlowModel model = items.get(index);
        // Copied so each view's click reports the index it shows, not the current one.
        int shownIndex = index;
        ScrollItemFlowView view = getScrollItemFlowView();
        view.setText(model.text);
        view.setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult(shownIndex, model);
            }
        });
        // Added over the old view; both sit in the frame until the old one is removed.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentView = view;
        // The first view has nothing to replace.
        if (oldView == null) {
            return;
        }
        // With no height there is nothing to slide, so the old view is removed at once.
        if (animate && getHeight() > 0) {
            // The new view starts one height below. It slides up over 300 ms as the old one slides
            // out above and is then removed.
            view.setTranslationY(getHeight());
            view.animate().translationY(0).setDuration(300);
            oldView.animate().translationY(-getHeight()).setDuration(300).withEndAction(() -> removeView(oldView));
        } else {
            removeView(oldView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes rolling each time the view is attached.
        startMarquee();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops before detaching, so no roll runs on a detached view.
        stopMarquee();
        super.onDetachedFromWindow();
    }
}
