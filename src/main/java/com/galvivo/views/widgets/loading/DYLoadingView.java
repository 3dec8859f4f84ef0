/*
 * Draws two circles that slide across the view in opposite directions, driven by a repeating
 * animator that moves a shared fraction from 0 to 1 and back. start replaces any running animator,
 * stop cancels it, and detaching from the window stops it as well. Each frame stores the fraction
 * and invalidates, and onDraw places both circles from it.
 */
package com.galvivo.views.widgets.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dzxk.android.R;

/**
 * Loading mark of two balls that keep swapping places while started.
 */
public class DYLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public DYLoadingView(Context context) {
        this(context, null);
    }

    public DYLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        // Infinite repeats in REVERSE mode make each 500 ms pass run back the other way, so the
        // balls cross and return.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets stop be called again, or start run afresh, without touching
            // a cancelled animator.
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius fits two balls across the width and one in the height; for a 100 by 30 view
        // it is min(25, 15) = 15, so the centres run from 15 to 85.
        float radius = Math.min(getWidth() / 4f, getHeight() / 2f);
        float left = radius;
        float right = getWidth() - radius;
        float cy = getHeight() / 2f;
        paint.setColor(getResources().getColor(R.color.widgets_loading_second));
        // Drawn first, so the accent ball covers it where they overlap; at fraction 0 this ball
        // sits at the right end, at 1 at the left.
        canvas.drawCircle(right + (left - right) * fraction, cy, radius, paint);
        paint.setColor(getResources().getColor(R.color.widgets_accent));
        canvas.drawCircle(left + (right - left) * fraction, cy, radius, paint);
    }
}
