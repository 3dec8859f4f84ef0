/*
 * Draws a full track ring and then a progress arc over it on every onDraw. setPercent and
 * setProgressType only store the value and invalidate.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;

/**
 * Ring that fills clockwise from 12 o'clock to percent (0 to 1). Progress type 0 draws the fill in
 * the accent colour, -1 (a failed task) in the error colour.
 */
public class ProgressCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;
    private int progressType;

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The ring is stroked 2dp wide.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke so the stroke stays inside the view instead of being
        // cut off at the edges.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(getResources().getColor(R.color.widgets_track));
        canvas.drawOval(oval, paint);
        // Only a type of -1 picks the error colour; every other value uses the accent colour.
        paint.setColor(getResources().getColor(progressType == -1 ? R.color.widgets_error : R.color.widgets_accent));
        // A start angle of -90 degrees is 12 o'clock, and the sweep is 360 × percent, so 0.25
        // draws a quarter ring. percent is not clamped here.
        canvas.drawArc(oval, -90, 360 * percent, false, paint);
    }
}
