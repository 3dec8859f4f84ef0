/*
 * Draws one dot per page for a pager. setMaxIndex and setCurrentIndex only store the value and
 * invalidate; onDraw works out the row again from the view's current size on every draw.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;

/**
 * Page indicator: one dot per page in a centred row, the current page's dot in the accent colour.
 */
public class CustomIndexDotView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;
    /**
     * Starts at 0, so no dots are drawn until setMaxIndex is called.
     */
    private int maxIndex;
    private int currentIndex;

    public CustomIndexDotView(Context context) {
        this(context, null);
    }

    public CustomIndexDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotGap = 6 * density;
    }

    /**
     * Number of dots.
     */
    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
        invalidate();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: 3 dots with radius 3px and gap 6px (density 1) give 3 × 6 + 2 × 6 = 30px. The
        // max keeps the gap term at 0 when there are no dots.
        float rowWidth = maxIndex * dotRadius * 2 + Math.max(0, maxIndex - 1) * dotGap;
        // Starts at the first dot's centre, so the whole row is centred horizontally.
        float x = (getWidth() - rowWidth) / 2 + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < maxIndex; i++) {
            // A currentIndex outside 0 to maxIndex - 1 leaves every dot in the normal colour.
            paint.setColor(getResources().getColor(i == currentIndex ? R.color.widgets_accent : R.color.widgets_dot_normal));
            canvas.drawCircle(x, y, dotRadius, paint);
            x += dotRadius * 2 + dotGap;
        }
    }
}
