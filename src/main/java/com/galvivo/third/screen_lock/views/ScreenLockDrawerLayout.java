/*
 * A RelativeLayout drawer that the user drags upward until its content scrolls off the top.
 * onInterceptTouchEvent takes over only a gesture that starts in the band below getHeight() minus
 * R.dimen.a and moves more than 10dp. onTouchEvent then feeds the gesture to a GestureDetector
 * whose onScroll queues deltas on a shared Scroller. On release, the drawer snaps back to 0 if it
 * is under 100dp, and otherwise runs to measuredHeight. computeScroll plays the Scroller
 * animation, reports scrollY/height to the listener, and posts ScreenLockEvent(3) the first time
 * that ratio reaches 1.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockEvent;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.DensityUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 锁屏抽屉布局
 */
public class ScreenLockDrawerLayout extends RelativeLayout {
    /**
     * Receives every scroll ratio from computeScroll. It may stay null.
     */
    private OnScrollerListener scrollerListener;
    private Context context;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Y of the latest ACTION_DOWN, written by both touch paths. It feeds the 10dp intercept test
     * and the drag direction in onTouchEvent.
     */
    private float touchDownY = 0;
    /**
     * Scroll target for a collapse. It stays 0 until the first measure, so collapse() before
     * layout scrolls to 0.
     */
    private int measuredHeight = 0;
    private int snapThreshold = 0;
    /**
     * Only ever assigned 1, so after the first full collapse the event is never posted again by
     * this instance.
     */
    private float lastScrollRatio = 0;

    public ScreenLockDrawerLayout(Context context) {
        super(context);
        initView();
    }

    public ScreenLockDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScreenLockDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void postScreenLockEvent() {
        EventBus.getDefault().post(new ScreenLockEvent(3));
    }

    protected void smoothScrollBy(int dx, int dy) {
        // Starts from the pending final position, not the on-screen one, so deltas pile onto the
        // target: with final Y 50, calls with dy 20 then 30 end at 100.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        invalidate();
    }

    public void collapse() {
        smoothScrollTo(0, measuredHeight);
    }

    protected void initView() {
        this.context = this.getContext();
        snapThreshold = DensityUtil.dp2px(100);
        scroller = new Scroller(context);
        GestureListenerImpl listener = new GestureListenerImpl();
        gestureDetector = new GestureDetector(context, listener);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // For example, scrollY 960 with height 1920 gives 0.5. A ratio of 1 means the content
            // has scrolled out by the full view height.
            float ratio = ((float) this.getScrollY()) / this.getHeight();
            if (scrollerListener != null) {
                scrollerListener.onScroll2(ratio);
            }
            if (lastScrollRatio != ratio && ratio == 1) {
                postScreenLockEvent();
                lastScrollRatio = ratio;
            }
            // Requests the next frame, so computeScroll keeps running until computeScrollOffset
            // returns false.
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    protected void smoothScrollTo(int destX, int destY) {
        int offsetX = destX - scroller.getFinalX();
        // Turns an absolute target into a delta from the pending target: with final Y 300 and
        // destY 0, offsetY is -300.
        int offsetY = destY - scroller.getFinalY();
        smoothScrollBy(offsetX, offsetY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getY() > (getHeight() - getResources().getDimension(R.dimen.a))) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownY = ev.getY();
                // Gives the detector the down event it measures later onScroll distances from,
                // because onTouchEvent never sees this DOWN once the move is intercepted.
                gestureDetector.onTouchEvent(ev);
                return super.onInterceptTouchEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                DLog.e("ScreenLockDrawerLayout", "onInterceptTouchEvent move");
                // Any Y change over 10dp, up or down, steals the gesture from the children. Each
                // move's own Y must also lie in the bottom band.
                return Math.abs(touchDownY - ev.getY()) > DensityUtil.dp2px(10);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec size, so an EXACTLY spec of 1920 yields 1920 whatever the children
        // measured.
        measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean gestureConsumed = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownY = event.getY();
                gestureConsumed = gestureDetector.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // At a density of 3 the threshold is 300px: releasing at scrollY 250 snaps back to
                // 0, and at 400 it collapses.
                if (getScrollY() < snapThreshold) {
                    smoothScrollTo(0, 0);
                } else {
                    smoothScrollTo(0, measuredHeight);
                }
                super.onTouchEvent(event);
                gestureConsumed = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currentY = event.getY();
                float diffY = currentY - touchDownY;
                // diffY is measured from the down point, so dragging upward or any drag while
                // already scrolled goes to the detector.
                boolean needConsume = diffY < 0 || getScrollY() > 0;
                // 未滚动时向下拖动：直接消费，不交给手势处理
                if (!needConsume) {
                    gestureConsumed = true;
                    break;
                }
                gestureConsumed = gestureDetector.onTouchEvent(event);
                break;
            }
            default: {
                gestureConsumed = gestureDetector.onTouchEvent(event);
                break;
            }
        }
        return gestureConsumed;
    }

    public void setOnScollerListener(OnScrollerListener listener) {
        this.scrollerListener = listener;
    }

    public interface OnScrollerListener {
        /**
         * 返回滚动比例
         *
         * @param ratio 滚动距离与布局高度之比
         */
        public void onScroll2(float ratio);
    }

    public class GestureListenerImpl implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes the DOWN report as consumed, so the layout keeps receiving the
            // rest of the gesture.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is previous Y minus current Y, so it is positive when the finger moves up,
            // and the content scrolls up by the same pixel amount.
            smoothScrollBy(0, (int) distanceY);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
