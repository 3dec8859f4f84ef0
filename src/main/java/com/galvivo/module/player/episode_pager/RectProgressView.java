/*
 * Draws a pie-shaped overlay in the progress color over the part of the view not yet reached,
 * clipped to rounded corners by RoundLayoutHelper. setProgress only sets a target. Each onDraw
 * moves currentProgress one step toward that target and invalidates again, so a change animates
 * over several frames. Nothing is drawn while progressEnabled is false.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.utils.RoundLayoutHelper;

public class RectProgressView extends View {
    /**
     * Overwritten with 0 by setProgress during construction.
     */
    private float targetProgress = 0.5f;
    private float currentProgress = 0f;
    /**
     * This is the change per frame: moving from 0 to 0.5 takes about 25 frames.
     */
    private float progressStep = 0.02f;
    private boolean animating = true;
    private float progress = 0;
    private int backgroundColor = Color.GRAY;
    private int progressColor = Color.BLUE;
    private int borderWidth = 1;
    private Paint paint;

    /**
     * 进度条开关
     */
    public boolean progressEnabled = false;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private RoundLayoutHelper roundHelper;

    private void initAttrs(AttributeSet attributeSet) {
        // Corner rounding is set up from the same XML attributes as the view itself.
        roundHelper = new RoundLayoutHelper(true);
        roundHelper.initAttrs(getContext(), attributeSet);

        backgroundColor = Color.parseColor("#00000000");
        progressColor = Color.parseColor("#30fcaa01");
        borderWidth = DensityUtil.dp2px(1.0f);

        setProgress(0);
        invalidate();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(progressColor);
    }

    /**
     * Moves one step per call and invalidates, which causes another onDraw and so another call.
     * Once the gap to the target is under one step, the value stops moving and animating turns
     * off. The result is kept within 0 to 1.
     */
    public void animateProgress() {
        if (animating) {
            float diff = targetProgress - currentProgress;
            float absDiff = Math.abs(diff);
            if (absDiff >= progressStep) {
                currentProgress += diff > 0 ? progressStep : -progressStep;
                if (currentProgress > 1.0f) {
                    currentProgress = 1.0f;
                }
                if (currentProgress < 0) {
                    currentProgress = 0f;
                }
            } else {
                animating = false;
            }
            invalidate();
        }
    }

    private void drawProgressArc(Canvas canvas) {
        // Grows the oval by twice the width–height difference on every side, so the pie reaches
        // past the corners of a non-square view. For example, a 100×60 view gets extra 80 and the
        // oval runs from (-80,-80) to (180,140).
        int extra = Math.abs(getHeight() - getWidth()) * 2;
        float right = getWidth() - 0 + extra;
        float bottom = getHeight() - 0 + extra;
        RectF rectF= new RectF(-extra,-extra,  right, bottom);
        // The sweep starts at the top and runs counterclockwise over the share not yet reached: at
        // 0.25 it sweeps -270 degrees, leaving a quarter uncovered, and at 1 it draws nothing.
        canvas.drawArc(rectF, -90, -360.0f * (1 - currentProgress), true, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        roundHelper.beforeDraw(canvas);
        super.onDraw(canvas);
        if (!progressEnabled) {
            return;
        }
        drawProgressArc(canvas);
        roundHelper.afterDraw(canvas);
        animateProgress();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundHelper.onSizeChanged(w, h);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setColor(int color) {
        this.progressColor = color;
        paint.setColor(color);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        this.animating = true;
        this.targetProgress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressEnable(boolean b) {
        this.progressEnabled = b;
    }
}
