package com.galvivo.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Picks the layout of a card for a layout style. This build has one layout per card, so every
 * style uses the given layout.
 */
public class LayoutStyleUtils {

    public static int getStyledLayout(int layoutId) {
        return getStyledLayout(layoutId, 0);
    }

    /**
     * layoutStyle is ignored: every style maps to layoutId itself.
     */
    public static int getStyledLayout(int layoutId, int layoutStyle) {
        return layoutId;
    }

    /** Inflates the styled layout without a parent. */
    public static View inflate(Context context, int layoutId) {
        // With no parent, the root's layout_ attributes give no layout params until the view is
        // added to a parent.
        return LayoutInflater.from(context).inflate(getStyledLayout(layoutId), null);
    }
}
