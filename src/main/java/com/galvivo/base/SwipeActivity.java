package com.galvivo.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A screen the user closes by swiping it to the right from its left edge: the content follows
 * the finger and the screen finishes when it is let go past a third of its width.
 */
public abstract class SwipeActivity extends BaseActivity {

    private SwipeBackFrame swipeBackFrame;

    @Override
    public void setContentView(int layoutResID) {
        // The frame is made before inflating, so the layout becomes its first child, the view the
        // swipe moves.
        swipeBackFrame = new SwipeBackFrame(this);
        LayoutInflater.from(this).inflate(layoutResID, swipeBackFrame, true);
        super.setContentView(swipeBackFrame);
    }

    /**
     * Turns the swipe to close on or off; it is on by default.
     */
    public void setSwipeBackEnabled(boolean enabled) {
        // setContentView must have run first; until then there is no frame.
        swipeBackFrame.enabled = enabled;
    }

    /**
     * The frame around the screen's layout that follows the swipe.
     */
    private class SwipeBackFrame extends FrameLayout {
        boolean enabled = true;
        private final int edgeSize;
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean dragging;

        SwipeBackFrame(Context context) {
            super(context);
            // 24 dp in pixels. At density 3, a swipe must start within 72 px of the left edge.
            edgeSize = (int) (24 * context.getResources().getDisplayMetrics().density);
            // Moves shorter than the system touch slop are not swipes, so taps still reach the
            // content.
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // While off, every event goes straight to the children.
            if (!enabled) {
                return false;
            }
            track(ev);
            // Once a swipe is recognised, the frame takes the rest of the gesture away from the
            // children.
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!enabled) {
                return super.onTouchEvent(event);
            }
            track(event);
            // The first child is the inflated layout.
            View content = getChildAt(0);
            // Only moves to the right count. Moving back left of the start point gives 0.
            float offset = Math.max(0, event.getX() - downX);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps the gesture when it starts at the left edge, so it can become a swipe.
                    return downX <= edgeSize;
                case MotionEvent.ACTION_MOVE:
                    // Until a swipe is recognised, moves only update the tracking.
                    if (dragging) {
                        content.setTranslationX(offset);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // On a 1080 px wide screen, the content must be let go more than 360 px to the
                    // right.
                    if (dragging && offset > getWidth() / 3f) {
                        finish();
                    } else {
                        content.setTranslationX(0);
                    }
                    dragging = false;
                    return true;
                // Cancel and any other action put the content back and end the swipe.
                default:
                    content.setTranslationX(0);
                    dragging = false;
                    return true;
            }
        }

        /**
         * A swipe is a mostly horizontal move to the right, past the touch slop, that started at
         * the left edge.
         */
        private void track(MotionEvent ev) {
            // Each new gesture starts over from its down point.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
                float dx = ev.getX() - downX;
                // dx must beat both the slop and the vertical move. For example, 30 px right and
                // 10 px down counts if the slop is under 30.
                dragging = downX <= edgeSize && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
            }
        }
    }
}
