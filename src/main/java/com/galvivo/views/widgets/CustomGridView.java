/*
 * Lays out children in a grid with a fixed number of columns. onMeasure and onLayout walk the
 * children in the same order, skip GONE ones and start a new row after rawCount placed children,
 * so the row rule must stay the same in both passes. onMeasure sizes each child to the cell width
 * minus its margins and adds up the row heights. onLayout then places each child at its column's
 * left edge using those measured sizes. The width always comes from the spec; only the height is
 * resolved against the parent.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dzxk.android.R;

/**
 * Grid of rawCount equal columns filled row by row. With a gridRate above 0 every cell is
 * width × gridRate high; otherwise a cell takes its child's own height and a row the tallest one.
 * Child margins are kept inside the cell.
 */
public class CustomGridView extends ViewGroup {

    /**
     * Columns per row; 4 unless the grid_raw_count attribute or setRawCount changes it.
     */
    private int rawCount = 4;
    /**
     * Stays 0 unless grid_rate or setGridRate sets it, so by default cells take their children's
     * heights.
     */
    private float gridRate = 0;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomGridView);
        rawCount = a.getInt(R.styleable.CustomGridView_grid_raw_count, rawCount);
        gridRate = a.getFloat(R.styleable.CustomGridView_grid_rate, gridRate);
        a.recycle();
    }

    /**
     * Number of columns.
     */
    public void setRawCount(int rawCount) {
        this.rawCount = rawCount;
        requestLayout();
    }

    /**
     * Cell height as a share of the cell width; 0 lets the children choose.
     */
    public void setGridRate(float gridRate) {
        this.gridRate = gridRate;
        requestLayout();
    }

    public void clearItems() {
        removeAllViews();
    }

    /**
     * Integer division: a width of 1000 with 20px padding on each side and 4 columns gives 960 / 4
     * = 240. Any leftover pixels stay unused at the right.
     */
    private int cellWidth(int width) {
        return (width - getPaddingLeft() - getPaddingRight()) / rawCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode, so the grid never shrinks its width
        // to fit its children.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = cellWidth(width);
        // Example: cellWidth 240 and gridRate 1.25 give cells 300 high. With gridRate 0 this is 0
        // and is not used.
        int cellHeight = (int) (cellWidth * gridRate);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The cast holds because checkLayoutParams and the generateLayoutParams overrides give
            // every child MarginLayoutParams.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin);
            int childHeightSpec;
            if (gridRate > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            } else {
                // With no rate, the child's height spec is exact when lp.height is a fixed size
                // and unspecified otherwise, so the child reports its natural height.
                childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height);
            }
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), childHeightSpec);
            // A row is as tall as its tallest child plus that child's margins. With gridRate above
            // 0 this equals cellHeight, unless a child's vertical margins exceed cellHeight.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            column++;
            if (column == rawCount) {
                height += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
        // Adds the last, partly filled row. After a full row rowHeight is already back to 0, so
        // nothing is counted twice.
        height += rowHeight;
        // resolveSize lets an EXACTLY or AT_MOST parent spec override or cap the summed height.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = cellWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // A child sits at its column's left edge plus its left margin. Its width was already
            // reduced by both horizontal margins, so it stays inside its cell.
            int left = getPaddingLeft() + column * cellWidth + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            column++;
            if (column == rawCount) {
                top += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
