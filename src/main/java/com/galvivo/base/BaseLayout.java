/*
 * Base RelativeLayout whose constructors all run initAttrs and then init, which inflates
 * getLayoutId into this layout and passes the result to initViews. These hooks run inside the
 * superclass constructor, before a subclass's own field initializers, so values they assign to
 * initialized subclass fields are overwritten afterwards.
 */
package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

public abstract class BaseLayout extends RelativeLayout {
    private int layoutId;
    protected View contentView;

    protected int dp = 1;

    public static int dp(Context c, int dp) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        return (int) (dp * dm.density + 0.5f);
    }

    @ColorInt
    protected int getColorCompat(int color) {
        return getResources().getColor(color);
    }
    public String getStringById(@StringRes int id) {
        return getResources().getString(id);
    }

    public BaseLayout(Context context) {
        super(context);
        // Code-created views have no attributes, so initAttrs gets null.
        initAttrs(null);
        init();
    }

    protected void initAttrs(AttributeSet attrs){

    }

    protected void init() {
        dp = dp(getContext(), 1);
        int layoutId = getLayoutId();
        this.layoutId = layoutId;
        // -1 means no layout: contentView stays null and initViews receives null.
        if(layoutId != -1) {
            // Inflating with this as root and attaching returns this layout itself, so contentView
            // is the layout, not the inflated child.
            contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        }

        initViews(contentView);
    }

    public abstract int getLayoutId();
    protected abstract void initViews(View contentView);

    /**
     * 传入了attrs，先initattrs读取自定义属性，然后init
     * @param context
     * @param attrs
     */
    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        init();
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        init();
    }
}
