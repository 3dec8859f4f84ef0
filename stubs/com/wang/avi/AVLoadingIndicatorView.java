// Stand-in for AVLoadingIndicatorView (com.wang.avi, a loading-animation library no Maven registry
// serves): a small view that draws three dots while it is shown; callers show and hide it with
// setVisibility.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // indicatorName and indicatorColor attributes are ignored; the dots stay grey and
        // unanimated.
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w / 6f, h / 2f) * 0.6f;
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < 3; i++) {
            float cx = getPaddingLeft() + w * (2 * i + 1) / 6f;
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
