/*
 * Page indicator that draws indexCount evenly spaced grey dots across its width, plus a yellow bar
 * joining the dot at currentIndex to the next one. setMaxIndex and setCurrentIndex store their
 * value and call invalidate, so the next onDraw repaints with the new state.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ChannelTabIndexView extends View {

    private Paint paint;
    private int currentIndex = 0;
    private int indexCount;

    private void drawIndicators(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Dividing by indexCount + 1 leaves one step of space at each end. For example, width 300
        // after setMaxIndex(2) gives indexCount 3, step 75 and dots at x = 75, 150 and 225.
        int step = width / (indexCount + 1);

        paint.setColor(0xff656a7b);
        for (int i = 1; i < indexCount + 1; i++) {
            // A radius of height / 2 makes each dot exactly as tall as the view.
            canvas.drawCircle(step * i, height / 2, height / 2, paint);
        }

        // highlight spans from the current dot to the next one, with rounded ends
        paint.setColor(0xfffcaa01);
        // A stroke width equal to the view height makes the bar as thick as the dots. With the
        // example above and currentIndex 0, the bar runs from x = 75 to x = 150.
        paint.setStrokeWidth(height);
        canvas.drawLine(step * (currentIndex + 1), height / 2, step * (currentIndex + 2), height / 2, paint);
        canvas.drawCircle(step * (currentIndex + 1), height / 2, height / 2, paint);
        canvas.drawCircle(step * (currentIndex + 2), height / 2, height / 2, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public ChannelTabIndexView(Context context) {
        super(context);
        initPaint();
    }

    public ChannelTabIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ChannelTabIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicators(canvas);
    }

    public void setMaxIndex(int maxIndex) {
        // Stores a count, not an index: maxIndex 2 means three dots.
        this.indexCount = maxIndex + 1;
        invalidate();
    }
}
