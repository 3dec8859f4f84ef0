package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin progress bar of a player: the track, the buffered part, the played part and a round
 * thumb at the played end. Subclasses change the colours and the height (pixels) in
 * {@link #initStyle()} before calling it, and may draw something else over the bar in
 * {@link #drawOverlay(Canvas)}.
 */
public class LayoutProgress extends View {

    protected int bgColor = 0x33FFFFFF;
    protected int bufferColor = 0x66FFFFFF;
    protected int progressColor = 0xFFE9463C;
    protected int thumbColor = 0xFFFFFFFF;
    /**
     * Pixels. Also the thumb's radius, so the thumb is twice the bar's height across.
     */
    protected int barHeight = 6;
    protected Paint paint;

    private float played;
    private float buffered;

    public LayoutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs inside the constructor, before a subclass's own fields are initialised.
        initStyle();
    }

    /** Makes the paint; the colour and height fields are read when drawing. */
    protected void initStyle() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Position and length in seconds, buffered in percent.
     */
    public void setProgress(int position, int duration, int bufferedPercent) {
        // Clamped to 1, so a position past the length draws a full bar; a length of 0 draws none.
        // For example, 30 of 120 seconds gives 0.25.
        played = duration > 0 ? Math.min(1f, (float) position / duration) : 0f;
        // For example, 50 fills half the width.
        buffered = bufferedPercent / 100f;
        invalidate();
    }

    /** The played fraction, 0 to 1. */
    public float getProgress() {
        return played;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        // Centres the bar: a height of 20 with barHeight 6 gives top 7 and bottom 13.
        float top = (getHeight() - barHeight) / 2f;
        float bottom = top + barHeight;
        // Order matters: the buffered part paints over the track, and the played part over both.
        paint.setColor(bgColor);
        canvas.drawRect(0, top, width, bottom, paint);
        paint.setColor(bufferColor);
        canvas.drawRect(0, top, width * buffered, bottom, paint);
        paint.setColor(progressColor);
        canvas.drawRect(0, top, width * played, bottom, paint);
        drawOverlay(canvas);
    }

    /** Draws the thumb at the played end. */
    protected void drawOverlay(Canvas canvas) {
        paint.setColor(thumbColor);
        canvas.drawCircle(getWidth() * played, getHeight() / 2f, barHeight, paint);
    }
}
