/*
 * Formats a float with two decimals and moves between values with a ValueAnimator. number always
 * holds the latest target, not the value on screen.
 */
package com.galvivo.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Text view showing a number with two decimals. With animate, the shown value rolls from the
 * previous number to the new one.
 */
public class RollingNumberTextView extends AppCompatTextView {

    private float number;
    private ValueAnimator animator;

    public RollingNumberTextView(Context context) {
        super(context);
    }

    public RollingNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(float number, boolean animate) {
        // from is the previous target, so a call made during a roll starts the new roll from that
        // target, not from the value currently shown.
        float from = this.number;
        this.number = number;
        if (animator != null) {
            // Cancels a running roll so its updates cannot overwrite the new number.
            animator.cancel();
        }
        if (!animate) {
            showNumber(number);
            return;
        }
        animator = ValueAnimator.ofFloat(from, number);
        // Each roll lasts 800 ms.
        animator.setDuration(800);
        animator.addUpdateListener(a -> showNumber((float) a.getAnimatedValue()));
        animator.start();
    }

    private void showNumber(float value) {
        // Locale.US always uses '.' as the decimal point; for example, 3.14159 shows as 3.14.
        setText(String.format(Locale.US, "%.2f", value));
    }
}
