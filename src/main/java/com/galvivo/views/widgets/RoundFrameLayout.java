package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galvivo.views.utils.RoundLayoutHelper;

/**
 * Frame layout whose children are cut to rounded corners. The radii come from the RoundLayout
 * attributes, or from roundLayoutHelper.setCornerRadius at run time.
 */
public class RoundFrameLayout extends FrameLayout {

    /**
     * One helper per layout; the true argument is the helper's own setting and is passed as it
     * stands.
     */
    public final RoundLayoutHelper roundLayoutHelper = new RoundLayoutHelper(true);

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read once here; the one-argument constructor passes null attrs, so the
        // helper gets only its defaults.
        roundLayoutHelper.initAttrs(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The helper gets the new size after the frame has stored it.
        roundLayoutHelper.onSizeChanged(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn between beforeDraw and afterDraw, so the helper's work surrounds
        // all child drawing and none of the frame's own background.
        roundLayoutHelper.beforeDraw(canvas);
        super.dispatchDraw(canvas);
        roundLayoutHelper.afterDraw(canvas);
    }
}
