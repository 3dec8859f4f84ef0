package com.galvivo.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores repeated taps: a click within {@link #MIN_INTERVAL_MS} of the
 * last accepted one is dropped, so a double tap runs the action once.
 */
public abstract class OnClickFilteListener implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 500;

    /**
     * Starts one interval back, so the very first click passes even when elapsedRealtime is still
     * small.
     */
    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        // Example: taps at 1000, 1300 and 1600 ms run at 1000 and 1600, since only accepted clicks
        // move the mark.
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onFilterClick(v);
    }

    /** The click that passed the filter. */
    public abstract void onFilterClick(View v);
}
