package com.galvivo.engineer;

import android.view.View;

import com.galvivo.views.widgets.CommonToast;

/**
 * Turns engineer mode on after a number of taps on a view (the settings screen's version text).
 */
public class EngineerHelper {

    static final int TAPS = 5;

    public static void bind(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            // The count lives in this listener, so each bound view counts on its own, and nothing
            // resets the count over time.
            private int taps;

            @Override
            public void onClick(View v) {
                // Once the mode is on, taps return early, so the toast shows only once.
                if (EngineerConfig.getInstance().enabled) {
                    return;
                }
                taps++;
                if (taps >= TAPS) {
                    EngineerConfig.getInstance().enable();
                    CommonToast.showToast("工程模式已打开");
                }
            }
        });
    }
}
