package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;

/**
 * Finds where a pager's indicator goes under its title strip and hands the place to a callback
 * that draws it: first {@link #computePosition}, then {@link #draw}.
 */
public class PagerIndexHelper {

    /**
     * Draws the indicator along the line from (startX, startY) to (stopX, stopY): under the current
     * title, from its left to its right edge, at the bottom of the strip.
     */
    public interface OnCovertCallback {
        /**
         * Both Y values are the same, so the line is horizontal.
         */
        void drawIndicator(Canvas canvas, int startX, int startY, int stopX, int stopY);
    }

    private Canvas canvas;
    private int startX;
    private int stopX;
    private int lineY;

    /**
     * Takes the span of the title at position, moved toward the next title by the pager's offset.
     */
    public void computePosition(PagerTitleScroller scroller, Canvas canvas, int position, float offset) {
        View current = scroller.getTitleView(position);
        // Clearing the canvas makes the next draw() do nothing, so no indicator is drawn for a
        // position that has no title, such as before any titles are bound.
        if (current == null) {
            this.canvas = null;
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = scroller.getTitleView(position + 1);
        if (next != null) {
            // A linear slide. At offset 0.5, titles with left 0 and 100 give left 50; right moves
            // the same way.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        this.canvas = canvas;
        // Title edges are relative to the row of titles. Adding the row's left puts them in the
        // strip's content coordinates.
        startX = scroller.getTitleLayoutLeft() + (int) left;
        stopX = scroller.getTitleLayoutLeft() + (int) right;
        // Bottom of the strip, above its bottom padding.
        lineY = scroller.getHeight() - scroller.getPaddingBottom();
    }

    /**
     * Lets the callback draw at the place found last; does nothing before a place is found.
     */
    public void draw(OnCovertCallback callback) {
        if (canvas != null) {
            callback.drawIndicator(canvas, startX, lineY, stopX, lineY);
            // One draw per computePosition, so a stale place is never drawn twice.
            canvas = null;
        }
    }
}
