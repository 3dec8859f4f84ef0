/*
 * Draws a battery gauge over the view's own image: each draw paints a rounded fill bar whose left
 * edge moves right as the charge fraction falls, then centres a charging icon when the status is
 * nonzero. The icon is decoded and halved on a pool thread during construction, and drawIcon skips
 * it until that has finished. setProgress and setStatus store state, pick the fill colour and
 * request a redraw; at construction they are also fed from ScreenLockHelper.lastEvent.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockEvent;
import com.galvivo.third.screen_lock.ScreenLockHelper;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.DensityUtil;

public class BatteryProgressView extends AppCompatImageView {
    private Paint paint;
    /**
     * Charge as a fraction from 0 to 1; drawProgressBar cuts width * (1 - progress) off the bar's
     * left side.
     */
    private float progress = 0.5f;
    /**
     * Any nonzero value makes drawIcon paint the charging icon.
     */
    private int status = 0;
    private int normalColor = 0xff7ed321;
    private int lowColor = 0xffff4444;
    private int density = 1;
    private Bitmap iconBitmap;

    public BatteryProgressView(Context context) {
        super(context);
        init();
    }

    public BatteryProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent image is drawn first so the bar and the icon land on top of it.
        super.onDraw(canvas);
        drawProgressBar(canvas);
        drawIcon(canvas);
    }

    private void drawIcon(Canvas canvas) {
        if (iconBitmap != null && status != 0) {
            Rect bound = new Rect();
            canvas.getClipBounds(bound);
            // Uses the same inset and left shift as drawProgressBar, so the icon is centred in the
            // area of a full bar.
            bound.inset((int) ((float) bound.width() / 22f), (int) ((float) bound.height() / 9f));
            bound.left += bound.width() / 12;
            int x = bound.centerX() - iconBitmap.getWidth() / 2;
            int y = bound.centerY() - iconBitmap.getHeight() / 2;
            canvas.drawBitmap(iconBitmap, x, y, paint);
        }
    }

    private void drawProgressBar(Canvas canvas) {
        Rect rect = new Rect();
        canvas.getClipBounds(rect);
        // Example: a 220x90 clip is inset by 10 on each side, so its width becomes 200; left then
        // moves by 200/12 = 16 to 26, which leaves width 210 - 26 = 184.
        rect.inset((int) ((float) rect.width() / 22f), (int) ((float) rect.height() / 9f));
        int oldLeft = rect.left += rect.width() / 12;
        int width = rect.width();
        // Corner radius scales with the full bar width, e.g. 184 / 25 = 7 px.
        int screnn_lock_radius = width / 25;
        // Only the left edge moves, so the bar empties toward the right edge; at progress 0.5 with
        // width 184, left becomes 26 + 92 = 118.
        rect.left = (int) (oldLeft + (float) width * (1 - progress));
        RectF oval = new RectF(rect);
        canvas.drawRoundRect(oval, screnn_lock_radius, screnn_lock_radius, paint);
    }

    private void init() {
        density = DensityUtil.dp2px(1f);
        paint = new Paint();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        // The decode runs off the calling thread, and nothing here redraws when it ends, so the
        // icon shows on the next invalidate after iconBitmap is set.
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_battery_charging);
                Bitmap destBitmap = scaleBitmap(srcBitmap, srcBitmap.getWidth() / 2f, srcBitmap.getHeight() / 2f);
                iconBitmap = destBitmap;
            }
        });
        // Seeds the gauge from the last known event, so a freshly inflated view does not start at
        // the 0.5 default.
        if (ScreenLockHelper.lastEvent != null) {
            setProgress(ScreenLockHelper.lastEvent.batteryProgress);
            setStatus(ScreenLockHelper.lastEvent.batteryStatus);
        }
    }

    //缩放图片
    public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        // Scale factors are target size over source size per axis, e.g. a 64 px wide source scaled
        // to 32 gives 0.5; bitmap filtering is on.
        Bitmap newBM = null;
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidht, scaleHeight);
        newBM = Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
        return newBM;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Below 20% charge the fill switches to lowColor; the colour is kept on the shared paint,
        // which drawIcon also uses.
        if (progress < 0.2) paint.setColor(lowColor);
        else paint.setColor(normalColor);
        invalidate();
    }

    public void setStatus(int status){
        this.status = status;
        invalidate();
    }
}
