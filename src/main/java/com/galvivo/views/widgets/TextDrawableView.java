package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose compound drawables can be swapped one side at a time and tinted in one call.
 */
public class TextDrawableView extends AppCompatTextView {

    public TextDrawableView(Context context) {
        super(context);
    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableLeft(Drawable drawable) {
        // getCompoundDrawables returns left, top, right, bottom in that order; the sides not being
        // replaced are passed back unchanged.
        Drawable[] d = getCompoundDrawables();
        // This gives all four drawables their intrinsic size as bounds, not just the new one.
        setCompoundDrawablesWithIntrinsicBounds(drawable, d[1], d[2], d[3]);
    }

    public void setDrawableBottom(Drawable drawable) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], d[2], drawable);
    }

    /**
     * Tints every compound drawable with the given colour (a colour int, not a resource id).
     */
    public void setDrawableColor(int color) {
        // SRC_IN keeps each drawable's shape and alpha and paints it in the single colour; empty
        // sides are skipped.
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
