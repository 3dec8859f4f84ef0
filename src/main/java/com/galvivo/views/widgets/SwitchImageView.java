/*
 * Holds a boolean status and shows one of two drawable resources for it, read from the layout
 * attributes with built-in defaults. The view is its own click listener: each tap inverts the
 * status through setSwitchStatus, which swaps the image, then reports the new value to the one
 * registered listener if any.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dzxk.android.R;

/**
 * Image that switches between an on and an off picture. A tap flips the status and tells the
 * listener; setSwitchStatus only shows the given status and tells nobody.
 */
public class SwitchImageView extends AppCompatImageView implements View.OnClickListener {

    public interface OnSwitcherListener {
        void onSwitchChanged(boolean on);
    }

    private final int onRes;
    private final int offRes;
    private boolean status;
    private OnSwitcherListener listener;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing attribute falls back to the library's own on or off drawable, and the
        // TypedArray is recycled once both ids are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchImageView);
        onRes = a.getResourceId(R.styleable.SwitchImageView_switch_on_src, R.drawable.switch_image_on);
        offRes = a.getResourceId(R.styleable.SwitchImageView_switch_off_src, R.drawable.switch_image_off);
        a.recycle();
        // Starts off, so the off picture shows before any caller sets a status.
        setSwitchStatus(false);
        setOnClickListener(this);
    }

    public void setSwitchStatus(boolean on) {
        this.status = on;
        setImageResource(on ? onRes : offRes);
    }

    public void setOnSwitcherListener(OnSwitcherListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setSwitchStatus(!status);
        if (listener != null) {
            // Reports the status after it was inverted, so a tap from off passes true.
            listener.onSwitchChanged(status);
        }
    }
}
