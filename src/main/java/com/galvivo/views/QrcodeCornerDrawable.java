/*
 * Fills its bounds white, then draws two lines from each of the four corner points, an L with
 * equal arms, in CORNER_COLOR with one anti-aliased paint.
 */
package com.galvivo.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Background of the QR code frame: a white fill with an L-shaped mark at each of the four corners.
 */
public class QrcodeCornerDrawable extends Drawable {

    private static final int CORNER_COLOR = 0xFFEA5927;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(b, paint);

        // Stroke and arm scale with the shorter side. For bounds of 200 by 300 the stroke is
        // max(2, 5) = 5, the arm is 33.3 and half is 2.5. Below 80 pixels on the shorter side the
        // stroke stays at 2.
        float stroke = Math.max(2, Math.min(b.width(), b.height()) / 40f);
        float arm = Math.min(b.width(), b.height()) / 6f;
        float half = stroke / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(CORNER_COLOR);
        // The lines run half a stroke inside each edge, so the full stroke width stays within the
        // bounds.
        float l = b.left + half, t = b.top + half, r = b.right - half, btm = b.bottom - half;
        canvas.drawLine(l, t, l + arm, t, paint);
        canvas.drawLine(l, t, l, t + arm, paint);
        canvas.drawLine(r, t, r - arm, t, paint);
        canvas.drawLine(r, t, r, t + arm, paint);
        canvas.drawLine(l, btm, l + arm, btm, paint);
        canvas.drawLine(l, btm, l, btm - arm, paint);
        canvas.drawLine(r, btm, r - arm, btm, paint);
        canvas.drawLine(r, btm, r, btm - arm, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
