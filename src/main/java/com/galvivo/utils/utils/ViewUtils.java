/*
 * Static helpers for adjusting a view's layout parameters, walking a view tree and toggling the
 * system bars on a window's decor view. setHeight and setMargins edit the view's existing layout
 * params in place. They then pass that same object back to setLayoutParams so the change takes
 * effect. traverseViews hands every view in a tree to a caller-supplied callback.
 */
package com.galvivo.utils.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewUtils {

    /**
     * Receives each view reported by traverseViews, once per view.
     */
    public interface IViewFoundCallBack {

        void onViewFound(View view);
    }

    /**
     * Sets the height in pixels or as a ViewGroup.LayoutParams constant. A view with no layout
     * params first gets new ones whose width is MATCH_PARENT, so the height assignment below
     * always has an object to write into.
     */
    public static void setHeight(View view, int height) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        view.getLayoutParams().height = height;
        // Handing the changed params back to setLayoutParams makes the view lay itself out again;
        // changing the height field alone would not be picked up.
        view.setLayoutParams(view.getLayoutParams());
    }

    /**
     * Updates margins only when the params are one of the four types checked below; params of any
     * other type are left as they are. A negative value for a side leaves that margin unchanged,
     * so setMargins(v, -1, 16, -1, -1) changes only the top margin to 16.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            if (t >= 0) {
                ((LinearLayout.LayoutParams) layoutParams).topMargin = t;
            }
            if (l >= 0) {
                ((LinearLayout.LayoutParams) layoutParams).leftMargin = l;
            }
            if (r >= 0) {
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = r;
            }
            if (b >= 0) {
                ((LinearLayout.LayoutParams) layoutParams).bottomMargin = b;
            }
        }
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            if (t >= 0) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = t;
            }
            if (l >= 0) {
                ((RelativeLayout.LayoutParams) layoutParams).leftMargin = l;
            }
            if (r >= 0) {
                ((RelativeLayout.LayoutParams) layoutParams).rightMargin = r;
            }
            if (b >= 0) {
                ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = b;
            }
        }

        if (layoutParams instanceof FrameLayout.LayoutParams) {
            if (t >= 0) {
                ((FrameLayout.LayoutParams) layoutParams).topMargin = t;
            }
            if (l >= 0) {
                ((FrameLayout.LayoutParams) layoutParams).leftMargin = l;
            }
            if (r >= 0) {
                ((FrameLayout.LayoutParams) layoutParams).rightMargin = r;
            }
            if (b >= 0) {
                ((FrameLayout.LayoutParams) layoutParams).bottomMargin = b;
            }
        }
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            if (t >= 0) {
                ((CoordinatorLayout.LayoutParams) layoutParams).topMargin = t;
            }
            if (l >= 0) {
                ((CoordinatorLayout.LayoutParams) layoutParams).leftMargin = l;
            }
            if (r >= 0) {
                ((CoordinatorLayout.LayoutParams) layoutParams).rightMargin = r;
            }
            if (b >= 0) {
                ((CoordinatorLayout.LayoutParams) layoutParams).bottomMargin = b;
            }
        }

        // Re-applies the params so the new margins trigger a layout pass.
        v.setLayoutParams(v.getLayoutParams());
    }

    public static void traverseViews(View v, IViewFoundCallBack callBack) {
        traverseViewsRecursive(v, true, callBack);
    }

    /**
     * Reports each child before descending into it. The starting view is reported after all its
     * descendants, and only when isContainChid is true; recursive calls pass false so no view is
     * reported twice. For a root R holding A, which holds B, the order is A, B, R.
     */
    private static void traverseViewsRecursive(View v, boolean isContainChid, IViewFoundCallBack callBack) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                callBack.onViewFound(((ViewGroup) v).getChildAt(i));
                traverseViewsRecursive(((ViewGroup) v).getChildAt(i), false, callBack);
            }
        }
        if (isContainChid) {
            callBack.onViewFound(v);
        }
    }

    /** Hides the status and navigation bars (immersive: they come back with a swipe). */
    public static void hideSystemUI(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Shows the system bars again, with the content laid out below the status bar. */
    public static void showSystemUI(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
