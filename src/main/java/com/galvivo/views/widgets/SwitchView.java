package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;

/**
 * On/off switch: a rounded track with a round thumb at its right end when opened. A tap asks the
 * listener to turn it on or off (toggleToOn / toggleToOff); the listener decides and calls
 * setOpened. Without a listener the tap flips the switch directly.
 */
public class SwitchView extends View implements View.OnClickListener {

    public interface OnStateChangedListener {
        /**
         * The listener gets the view so it can call setOpened on it once it has decided.
         */
        void toggleToOn(View switchView);

        void toggleToOff(View switchView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener the switch flips itself; with one it stays as it is until setOpened is
        // called.
        if (listener == null) {
            setOpened(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        // The track's ends are half circles. Example: height 40 px at density 2 gives radius 20, a
        // thumb of radius 16 (2 dp inset), centred at x 20 when closed and at width minus 20 when
        // opened.
        float radius = h / 2;
        // The track is recoloured on every draw, so setOpened only has to invalidate.
        paint.setColor(getResources().getColor(opened ? R.color.widgets_accent : R.color.widgets_track));
        canvas.drawRoundRect(0, 0, getWidth(), h, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = opened ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
