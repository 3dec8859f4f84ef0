/*
 * Draws a rounded track and then a coloured fill over it on every onDraw. setColor and setPercent
 * only store the value and invalidate.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;

/**
 * Horizontal bar filled from the left to percent (0 to 1) of its width over a track.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private float percent;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fill uses the accent colour until setColor is called.
        color = getResources().getColor(R.color.widgets_accent);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives the track and the fill round ends.
        float radius = getHeight() / 2f;
        paint.setColor(getResources().getColor(R.color.widgets_track));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(color);
        // The fill's right edge is width × percent, so a 200px bar at 0.3 fills 60px. percent is
        // not clamped here.
        canvas.drawRoundRect(0, 0, getWidth() * percent, getHeight(), radius, radius, paint);
    }
}
