/*
 * Refresh icon item for the lock screen. onInitView finds the icon view and builds a model 10 ×
 * density below R.dimen.b minus R.dimen.c, with alpha 1. getTargetModel returns null rather than
 * that model. startRefresh spins the icon, and stopRefresh halts it. stopRefresh expects
 * startRefresh to have run at least once, because it uses the animation startRefresh creates.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.galvivo.third.R;

/**
 * 刷新图标
 */
public class ScreenLockItemRefreshView extends ScreenLockBaseItemView {
    private AttrsModel attrsModel;
    private float topDimen;
    private float middleDimen;
    private float offsetDimen;
    private View refreshIcon;
    private RotateAnimation rotateAnimation;

    public ScreenLockItemRefreshView(Context context) {
        super(context);
    }

    public ScreenLockItemRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(View containView) {
        // Icon that the rotation is applied to.
        refreshIcon = containView.findViewById(R.id.o);

        topDimen = getResources().getDimension(R.dimen.b);
        middleDimen = getResources().getDimension(R.dimen.c);
        offsetDimen = topDimen - middleDimen;
        attrsModel = new AttrsModel();
        attrsModel.top = offsetDimen + density * 10;
        attrsModel.alpha = 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.i;
    }

    @Override
    protected AttrsModel getTargetModel() {
        return null;
    }

    @Override
    public void interpolate(float ratio) {
        super.interpolate(ratio);
    }

    public void startRefresh() {
        if (rotateAnimation == null) {
            // Built once and reused on later calls. The pivot is read in absolute pixels at that
            // moment, for example 24,24 for a 48px icon. From 0 to -360 makes one counterclockwise
            // turn.
            rotateAnimation = new RotateAnimation(0f, -360f, refreshIcon.getPivotX(), refreshIcon.getPivotY());
            rotateAnimation.setDuration(1000);
            // INFINITE repetition with a linear interpolator gives a steady one-turn-per-second
            // spin until stopRefresh.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        refreshIcon.startAnimation(rotateAnimation);
    }

    public void stopRefresh() {
        rotateAnimation.cancel();
        // cancel, reset and clearAnimation together leave the icon at 0 degrees, so the next start
        // begins from the rest position.
        rotateAnimation.reset();
        refreshIcon.clearAnimation();
    }

}
