/*
 * Builds its stars as ImageView children and keeps the score in star, so setStarCount can rebuild
 * the row and apply the same score again. setStar picks a full, half or empty image for each
 * child. onTouchEvent turns the finger's x into a score, shows it through setStar and reports it
 * to the listener.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dzxk.android.R;

/**
 * Row of stars showing a score in half-star steps: star i (from 0) is full when the score reaches
 * i + 1, half when the score is at least i + 0.5, empty otherwise. With a listener set, sliding
 * a finger over the row picks a score: the touched position rounded up to the next half star.
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float score);
    }

    /**
     * Side of each star in pixels: rating_star_size if set, else 14dp.
     */
    private final int starSize;
    private float star;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        starSize = a.getDimensionPixelSize(R.styleable.RatingBar_rating_star_size,
                (int) (14 * getResources().getDisplayMetrics().density));
        a.recycle();
        // Starts with five stars, all empty because star is still 0.
        setStarCount(5);
    }

    public void setStarCount(int count) {
        removeAllViews();
        // A 2dp gap follows every star except the last.
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView starView = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(starSize, starSize);
            lp.rightMargin = i < count - 1 ? gap : 0;
            addView(starView, lp);
        }
        // Applies the stored score to the new children; a score above the new count shows every
        // star full.
        setStar(star);
    }

    public void setStar(float star) {
        this.star = star;
        for (int i = 0; i < getChildCount(); i++) {
            int res;
            if (star >= i + 1) {
                res = R.drawable.rating_bar_star_full;
            } else if (star >= i + 0.5f) {
                res = R.drawable.rating_bar_star_half;
            } else {
                res = R.drawable.rating_bar_star_empty;
            }
            ((ImageView) getChildAt(i)).setImageResource(res);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float starWidth = (float) getWidth() / getChildCount();
            // Example: width 100 with 5 stars gives starWidth 20. A touch at x = 47 is 2.35 stars;
            // doubled that is 4.7, rounded up to 5, then halved to 2.5.
            float score = (float) Math.ceil(event.getX() / starWidth * 2) / 2f;
            // Clamps to at least half a star, so a touch at the far left never gives 0, and to at
            // most the star count when the finger goes past the end.
            score = Math.max(0.5f, Math.min(getChildCount(), score));
            setStar(score);
            listener.onRatingChange(score);
            // Stops a parent from taking over the gesture while the finger slides.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true for every event, DOWN included, keeps the later MOVE events coming to
        // this view.
        return true;
    }
}
