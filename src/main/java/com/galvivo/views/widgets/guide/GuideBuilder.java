package com.galvivo.views.widgets.guide;

import android.app.Activity;

/**
 * Collects the settings of a guide prompt; build() makes the GuideManager that shows it.
 */
public class GuideBuilder {

    /**
     * Unset texts stay null and are passed to the views as null.
     */
    String buttonText;
    String message;
    /**
     * 0 puts the prompt at the bottom centre; any other value is an android.view.Gravity.
     */
    int gravity;
    /**
     * Corner radius in dp.
     */
    int cornerRadius;
    /**
     * Opaque white unless set.
     */
    int textColor = 0xFFFFFFFF;
    /**
     * Null means no replacement of earlier prompts, and the prompt's view carries a null tag.
     */
    String key;
    /**
     * Left, top, right, bottom; all 0 unless set.
     */
    final int[] margins = new int[4];
    IGuideView.ICallbackListener callbackListener;

    public GuideBuilder setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public GuideBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public GuideBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public GuideBuilder setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public GuideBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Names the prompt: showing a guide removes one with the same key still on screen.
     */
    public GuideBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * Margins in pixels around the prompt.
     */
    public GuideBuilder setMargins(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
        return this;
    }

    public GuideBuilder setCallbackListener(IGuideView.ICallbackListener callbackListener) {
        this.callbackListener = callbackListener;
        return this;
    }

    public GuideManager build(Activity activity) {
        // Nothing is shown until show() is called. The manager keeps this builder, so settings
        // changed before show() still apply, and the callback listener in effect is the one set
        // when the button is tapped.
        return new GuideManager(activity, this);
    }
}
