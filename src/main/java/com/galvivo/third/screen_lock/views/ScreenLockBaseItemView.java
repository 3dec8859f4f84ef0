/*
 * Base for screen-lock items that move between their laid-out state and a target supplied by the
 * subclass as progress goes from 0 to 1. Alpha and scale are captured at construction and position
 * at every layout. interpolate then blends toward getTargetModel() and applies only the properties
 * the target actually changes.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可以进行属性插值的View
 */
public abstract class ScreenLockBaseItemView extends ScreenLockBaseLayout {
    /**
     * 当前的属性
     */
    protected AttrsModel currentAttrs = new AttrsModel();
    /**
     * 初始属性
     */
    protected AttrsModel initialAttrs = new AttrsModel();

    public ScreenLockBaseItemView(Context context) {
        super(context);
        captureInitialAttrs();
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        captureInitialAttrs();
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        captureInitialAttrs();
    }

    private void captureInitialAttrs() {
        initialAttrs.alpha = getAlpha();
        initialAttrs.scaleX = getScaleX();
        initialAttrs.scaleY = getScaleY();
    }

    protected abstract AttrsModel getTargetModel();

    public void interpolate(float progress) {
        final AttrsModel targetModel = getTargetModel();
        // Nothing happens while the subclass has no target yet.
        if (initialAttrs == null || targetModel == null)
            return;

        //offset
        currentAttrs.left = (targetModel.left - initialAttrs.left) * progress;
        currentAttrs.top = (targetModel.top - initialAttrs.top) * progress;
        //alpha
        currentAttrs.alpha = initialAttrs.alpha + (targetModel.alpha - initialAttrs.alpha) * progress;
        //scale
        currentAttrs.scaleX = initialAttrs.scaleX + (targetModel.scaleX - initialAttrs.scaleX) * progress;
        currentAttrs.scaleY = initialAttrs.scaleY + (targetModel.scaleY - initialAttrs.scaleY) * progress;

        //apply offset
        if (targetModel.left - initialAttrs.left != 0 && targetModel.left != Float.MAX_VALUE)
            setTranslationX(currentAttrs.left);
        if (targetModel.top - initialAttrs.top != 0 && targetModel.top != Float.MAX_VALUE)
            setTranslationY(currentAttrs.top);

        //apply attrs
        if (targetModel.alpha - initialAttrs.alpha != 0)
            setAlpha(currentAttrs.alpha);
        if (targetModel.scaleX - initialAttrs.scaleX != 0)
            setScaleX(currentAttrs.scaleX);
        if (targetModel.scaleY - initialAttrs.scaleY != 0)
            setScaleY(currentAttrs.scaleY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (initialAttrs != null) {
            // Read again on every layout, so interpolation always starts from the current laid-out
            // position.
            initialAttrs.left = getLeft();
            initialAttrs.top = getTop();
        }
    }

    /**
     * A target state or a snapshot of the view; Float.MAX_VALUE in left or top means that axis is
     * not targeted.
     */
    public class AttrsModel {
        public float left = Float.MAX_VALUE;
        public float top = Float.MAX_VALUE;
        public float alpha = 1.0f, scaleX = 1.0f, scaleY = 1.0f;

        public AttrsModel() {
        }

        public AttrsModel(float left, float top) {
            this.left = left;
            this.top = top;
        }
    }
}
