/*
 * Sets the height from the width before RelativeLayout measures its children, so the children are
 * laid out against that final height.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dzxk.android.R;

/**
 * Relative layout whose height follows its width: height = width × rate. A rate of 0 or less
 * leaves the height to the layout params.
 */
public class RectRelativeLayout extends RelativeLayout {

    private float mRate;

    public RectRelativeLayout(Context context) {
        this(context, null);
    }

    public RectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RectRelativeLayout);
        // Defaults to 0 when the attribute is missing, which keeps normal measuring.
        mRate = a.getFloat(R.styleable.RectRelativeLayout_rect_rate, 0);
        a.recycle();
    }

    /**
     * requestLayout makes the new ratio take effect on the next measure pass.
     */
    public void setmRate(float rate) {
        this.mRate = rate;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRate > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 and rate 0.5 give an exact height of 150, with any fraction cut
            // off by the int cast. The parent's height spec is ignored.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRate), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
