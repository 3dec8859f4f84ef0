/*
 * Rounds an image view by passing its attributes, size changes and drawing to a RoundLayoutHelper,
 * which surrounds the normal ImageView drawing.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvivo.views.utils.RoundLayoutHelper;

/**
 * Image view with rounded corners, set by the RoundLayout attributes.
 */
public class CustomRoundImageView extends AppCompatImageView {

    private final RoundLayoutHelper roundLayoutHelper = new RoundLayoutHelper(true);

    public CustomRoundImageView(Context context) {
        this(context, null);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the rounding attributes from the same attrs the image view was inflated with.
        roundLayoutHelper.initAttrs(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes each new size to the helper before the next draw.
        roundLayoutHelper.onSizeChanged(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper's before and after calls surround only the image drawing, and they must stay
        // in this order around super.onDraw.
        roundLayoutHelper.beforeDraw(canvas);
        super.onDraw(canvas);
        roundLayoutHelper.afterDraw(canvas);
    }
}
