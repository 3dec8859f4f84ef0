/*
 * A coordinator layout that ignores any gesture that starts in a bottom strip of height
 * screen_lock_bottom_height.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galvivo.third.R;

/**
 * 底部区域内的按下事件不再分发
 */
public class ScreenLockCoordinatorLayout extends CoordinatorLayout {
    public ScreenLockCoordinatorLayout(Context context) {
        super(context);
    }

    public ScreenLockCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            float dimens = getResources().getDimension(R.dimen.screen_lock_bottom_height);
            // Example: with a height of 2000 and a strip of 300, a down below y 1700 returns
            // false, so neither this layout nor its children get the rest of that gesture.
            if(ev.getY() > getHeight() - dimens){
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
