package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the screen lock's views: inflates the layout into itself and hands it to
 * {@link #onInitView}. {@link #density} turns dp into pixels.
 */
public abstract class ScreenLockBaseLayout extends FrameLayout {

    protected float density;

    public ScreenLockBaseLayout(Context context) {
        this(context, null);
    }

    public ScreenLockBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenLockBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before inflating, so onInitView can already use density.
        density = context.getResources().getDisplayMetrics().density;
        // Inflates into this layout, so the layout's root views become children of this view.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this);
        // Called from the constructor, before a subclass's field initializers run. onInitView must
        // not rely on them.
        onInitView(view);
    }

    public abstract int getLayoutId();

    protected abstract void onInitView(View containView);

    /** A string of the app's resources. */
    protected String getString(int resId) {
        return getResources().getString(resId);
    }
}
