/*
 * Detects the soft keyboard opening and closing by reading the window's visible display frame on
 * each global layout of the activity's first content child. When the visible height changes, the
 * hidden height is the screen side for the current orientation minus the visible height, and more
 * than a quarter of that side counts as open. keyboardShown makes sure listeners hear each state
 * change once, not on every layout. addListener attaches the layout listener, and removing the
 * last listener detaches it.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galvivo.utils.system.CommonTools;
import com.galvivo.utils.system.SystemProperty;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View contentView;
    private int lastVisibleHeight;

    private int screenLongSide;
    private int screenShortSide;
    private int statusBarHeight;

    private boolean adjustPadding;
    private boolean keyboardShown;


    /**
     * Screen sides are captured once, so orientation is handled later by choosing the short or
     * long side rather than rereading metrics; contentView is null when the content frame has no
     * child.
     */
    public SoftKeyboardStateHelper(Activity activity) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        statusBarHeight = SystemProperty.getStatusBarHeight(activity);
        screenLongSide = Math.max(screenWidth, screenHeight);
        screenShortSide = Math.min(screenWidth, screenHeight);
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Returns 0 when there is no content view.
     */
    private int getVisibleHeight() {
        int r = 0;
        if (contentView != null) {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            r = rect.bottom - rect.top;
        }
        return r;
    }

    private void notifyKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardClosed();
            }
        }
    }

    private void notifyKeyboardOpened(int softKeyboardSize) {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardOpened(softKeyboardSize);
            }
        }
    }

    /**
     * Hidden height plus status bar height: in portrait with a long side of 2000, visible height
     * 1200 and status bar 60, the result is 860.
     */
    public int computeBottomInset() {
        int smartHeight = CommonTools.isLandscape(contentView.getContext())
                ? screenShortSide
                : screenLongSide;
        int autoInset = smartHeight - getVisibleHeight();
        return autoInset + statusBarHeight;
    }

    public void addListener(SoftKeyboardStateListener mListener) {
        this.listeners.add(mListener);
        // Each call resets keyboardShown to false and registers this helper with the view tree
        // observer again.
        keyboardShown = false;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Unknown listeners are ignored, and the observer is detached only once the list is empty,
     * using the older method name before Jelly Bean.
     */
    public void removeListener(SoftKeyboardStateListener mListener) {
        if (!listeners.contains(mListener)) {
            return;
        }

        listeners.remove(mListener);
        if (listeners.size() == 0) {
            if (this.contentView != null && this.contentView.getViewTreeObserver() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    this.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        int visibleHeight = getVisibleHeight();

        if (contentView != null) {
            if (visibleHeight != lastVisibleHeight) {
                int screenHeight = CommonTools.isLandscape(contentView.getContext())
                        ? screenShortSide
                        : screenLongSide;

                // Example in portrait with a long side of 2000: visible 1300 gives 700, above 500,
                // so an open event with 700; visible 1700 gives 300, so a close event if one was
                // open.
                int softKeyboardSize = screenHeight - visibleHeight;
                // the keyboard counts as open once it hides more than a quarter of the screen
                if (softKeyboardSize > screenHeight / 4) {
                    if (!keyboardShown) {
                        notifyKeyboardOpened(softKeyboardSize);
                        keyboardShown = true;
                    }
                } else {
                    if (keyboardShown) {
                        notifyKeyboardClosed();
                        keyboardShown = false;
                    }
                }

                if (adjustPadding) {
                    int bottomInsets = computeBottomInset();
                    contentView.setPadding(0, 0, 0, bottomInsets);
                }
                // Stored only after a change, so repeated layouts at the same height do nothing.
                lastVisibleHeight = visibleHeight;
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onKeyboardOpened(int keyboardHeightInPx);

        void onKeyboardClosed();
    }
}
