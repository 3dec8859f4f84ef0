/*
 * A RecyclerView that takes over a touch gesture once the pointer has moved more than 10 dp, in
 * any direction, from the point where it went down. Down events go through the base class, so
 * RecyclerView and its item touch helpers get the usual setup. Events that are neither down nor
 * move are never intercepted.
 */
package com.galvivo.views.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.utils.utils.DensityUtil;

public class CardRecyclerView extends androidx.recyclerview.widget.RecyclerView {


    public CardRecyclerView(Context context) {
        super(context);
    }

    public CardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float downX;
    private float downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            return super.onInterceptTouchEvent(e);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Squared distances are compared, so no square root is needed. If dp2px(10) returns
            // 30, a move of 20 px right and 25 px down gives 400 + 625 = 1025 > 900, and the
            // gesture is taken over.
            if ((Math.pow(e.getX() - downX, 2) + Math.pow(e.getY() - downY, 2)) > Math.pow(DensityUtil.dp2px(10), 2)) {
                return true;
            }
            return false;
        }
        return false;
    }
}
