package com.galvivo.views.widgets.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dzxk.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame whose content slides in and out over its own height. A bottom drawer (the default) opens
 * upwards: its content is UP when open and DOWN (moved below the frame, hidden) when closed. A
 * drawer with drawer_from_top drops down: DOWN when open, UP when closed. The frame clips its
 * children, so closed content is not seen.
 */
public class DrawerView extends FrameLayout {

    /**
     * These name the direction the content stands, not open or closed; which state means open
     * depends on drawer_from_top.
     */
    public enum STATE {
        UP, DOWN
    }

    public interface OnMeasureCompleteListener {
        void onMeasureComplete();
    }

    /**
     * True once an open has finished, false once a close has finished.
     */
    public boolean isOpened = false;

    private final boolean fromTop;
    private STATE state;
    private boolean measured = false;
    private ValueAnimator animator;
    private OnMeasureCompleteListener measureCompleteListener;
    private final List<DrawerListener> drawerListeners = new ArrayList<>();

    public DrawerView(Context context) {
        this(context, null);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawerView);
        fromTop = a.getBoolean(R.styleable.DrawerView_drawer_from_top, false);
        a.recycle();
        // A new drawer counts as closed; its content is only moved once a layout gives it a
        // height.
        state = closedState();
    }

    private STATE openState() {
        return fromTop ? STATE.DOWN : STATE.UP;
    }

    private STATE closedState() {
        return fromTop ? STATE.UP : STATE.DOWN;
    }

    /**
     * Content offset for a state: 0 when open, one height above or below when closed.
     */
    private float offsetOf(STATE s) {
        if (s == openState()) {
            return 0;
        }
        // Example: a height of 300 gives 300 for a closed bottom drawer (below the frame) and -300
        // for a closed top drawer.
        return fromTop ? -getHeight() : getHeight();
    }

    private void applyOffset(float offset) {
        // Every child moves by the same amount, so all content slides as one.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    public STATE getState() {
        return state;
    }

    public boolean isMeasured() {
        return measured;
    }

    public void setOnMeasureCompleteListener(OnMeasureCompleteListener listener) {
        this.measureCompleteListener = listener;
    }

    /**
     * Moves the content to the state at once, with no animation and no callbacks.
     */
    public void setStateInstant(STATE state) {
        if (animator != null) {
            // Cancelling a running slide marks it cancelled, so its end runs no listener and does
            // not change isOpened.
            animator.cancel();
        }
        this.state = state;
        isOpened = state == openState();
        applyOffset(offsetOf(state));
    }

    /**
     * Closes at once, with no animation and no callbacks.
     */
    public void closeImmediately() {
        setStateInstant(closedState());
    }

    public void open(DrawerListener listener) {
        slideTo(openState(), listener);
    }

    public void close(DrawerListener listener) {
        slideTo(closedState(), listener);
    }

    public void addDrawerListener(DrawerListener listener) {
        drawerListeners.add(listener);
    }

    public void removeDrawerListener(DrawerListener listener) {
        drawerListeners.remove(listener);
    }

    private void slideTo(STATE target, DrawerListener listener) {
        if (animator != null) {
            animator.cancel();
        }
        // The state is the target from the start, so getState reports it while the slide runs;
        // isOpened only changes at the end.
        state = target;
        // The slide starts where the first child is now, so reversing mid-way carries on from
        // there. Example: a bottom drawer of height 300 closed at 120 slides from 120 to 300 over
        // the full 250 ms.
        float from = getChildCount() > 0 ? getChildAt(0).getTranslationY() : 0;
        animator = ValueAnimator.ofFloat(from, offsetOf(target));
        animator.setDuration(250);
        animator.addUpdateListener(a -> applyOffset((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel() on a ValueAnimator calls onAnimationCancel and then onAnimationEnd;
                // this flag keeps that end from counting as a finished slide.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                boolean opened = target == openState();
                isOpened = opened;
                // A copy lets listeners add or remove themselves while being called; the one
                // passed to open or close is called last and only for this slide.
                List<DrawerListener> all = new ArrayList<>(drawerListeners);
                if (listener != null) {
                    all.add(listener);
                }
                for (DrawerListener l : all) {
                    if (opened) {
                        l.onDrawerOpened(DrawerView.this);
                    } else {
                        l.onDrawerClosed(DrawerView.this);
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout outside a slide puts the content back at its state's offset, which follows a
        // new height; during a slide the animator owns the offset.
        if (animator == null || !animator.isRunning()) {
            applyOffset(offsetOf(state));
        }
        // The first layout with a height marks the drawer measured; the listener is called at most
        // once, and not at all if set after that.
        if (!measured && getHeight() > 0) {
            measured = true;
            if (measureCompleteListener != null) {
                measureCompleteListener.onMeasureComplete();
            }
        }
    }
}
