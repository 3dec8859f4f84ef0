package com.galvivo.views.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dzxk.android.R;

/**
 * Rounds the corners of the view that owns it. The radii come from the RoundLayout attributes or
 * from setCornerRadius.
 * <p>
 * Two ways are offered: draw() paints the area outside the rounded rect with backgroundColor, so
 * the corners take the colour of the page behind; beforeDraw()/afterDraw() wrap the owner's own
 * drawing and cut the corners out. With useLayer the drawing goes to an offscreen layer and the
 * corners are cleared to transparent afterwards; without it the canvas is clipped to the rounded
 * path.
 */
public class RoundLayoutHelper {

    /**
     * Colour that draw() paints over the corners; -1 (white) unless the attributes say otherwise.
     */
    public int backgroundColor = -1;

    private final boolean useLayer;
    /**
     * Top-left, top-right, bottom-right and bottom-left radii in pixels.
     */
    private final float[] radii = new float[4];
    private final RectF bounds = new RectF();
    private final Path roundPath = new Path();
    private final Path cornerPath = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundLayoutHelper(boolean useLayer) {
        this.useLayer = useLayer;
    }

    public void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        // round_radius is the default for each corner that sets no radius of its own.
        float radius = a.getDimension(R.styleable.RoundLayout_round_radius, 0);
        radii[0] = a.getDimension(R.styleable.RoundLayout_round_top_left_radius, radius);
        radii[1] = a.getDimension(R.styleable.RoundLayout_round_top_right_radius, radius);
        radii[2] = a.getDimension(R.styleable.RoundLayout_round_bottom_right_radius, radius);
        radii[3] = a.getDimension(R.styleable.RoundLayout_round_bottom_left_radius, radius);
        backgroundColor = a.getColor(R.styleable.RoundLayout_round_background_color, -1);
        // A TypedArray must be recycled after use.
        a.recycle();
        // bounds may still be empty here; onSizeChanged rebuilds the paths once the size is known.
        buildPaths();
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = topLeft;
        radii[1] = topRight;
        radii[2] = bottomRight;
        radii[3] = bottomLeft;
        buildPaths();
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void onSizeChanged(int w, int h) {
        // Paths are in the owner's own coordinates from 0,0. The owner must call this from its
        // onSizeChanged, or the paths stay empty.
        bounds.set(0, 0, w, h);
        buildPaths();
    }

    /**
     * Paints the corners outside the rounded rect with backgroundColor.
     */
    public void draw(Canvas canvas) {
        // The paint is shared with afterDraw, so mode, style and colour are all set on each call.
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawPath(cornerPath, paint);
    }

    /**
     * Call before the owner draws; afterDraw must follow.
     */
    public void beforeDraw(Canvas canvas) {
        if (useLayer) {
            // An offscreen layer, so CLEAR in afterDraw erases only the owner's drawing, not what
            // lies behind the view.
            canvas.saveLayer(bounds, null);
        } else {
            canvas.save();
            // No layer is needed; anything drawn outside the rounded path is dropped.
            canvas.clipPath(roundPath);
        }
    }

    public void afterDraw(Canvas canvas) {
        if (useLayer) {
            paint.setStyle(Paint.Style.FILL);
            // CLEAR makes the layer's corner pixels transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(cornerPath, paint);
            paint.setXfermode(null);
        }
        // Matches the save or saveLayer in beforeDraw; for a layer, this draws it onto the canvas.
        canvas.restore();
    }

    private void buildPaths() {
        // addRoundRect takes an x and a y radius per corner, so each corner is circular. Example:
        // radii {8, 8, 0, 0} give {8, 8, 8, 8, 0, 0, 0, 0}.
        float[] r = new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]};
        roundPath.reset();
        roundPath.addRoundRect(bounds, r, Path.Direction.CW);
        cornerPath.reset();
        cornerPath.addRect(bounds, Path.Direction.CW);
        // The full rect minus the rounded rect leaves only the four corner pieces; with all radii
        // 0 the path is empty.
        cornerPath.op(roundPath, Path.Op.DIFFERENCE);
    }
}
