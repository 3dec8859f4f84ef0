/*
 * Rebuilds the paint's shader on every size change, so the horizontal gradient spans the current
 * width.
 */
package com.galvivo.views.widgets.effect_text;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dzxk.android.R;

/**
 * Text painted with a left-to-right gradient from the text colour to the accent colour.
 */
public class EffectTextView extends AppCompatTextView {

    public EffectTextView(Context context) {
        super(context);
    }

    public EffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The start colour is read at this moment, so it is the text colour current at the size
        // change; CLAMP holds the end colours beyond 0 and w.
        getPaint().setShader(new LinearGradient(0, 0, w, 0, getCurrentTextColor(),
                getResources().getColor(R.color.widgets_accent), Shader.TileMode.CLAMP));
    }
}
