/*
 * Draws a cover's marks on top of its children inside dispatchDraw: a rounded VIP tag at top
 * right, a "新" badge at top left and one bold text at bottom right. The children and the marks are
 * both drawn between RoundLayoutHelper's beforeDraw and afterDraw. The helper also gets the new
 * size on each size change. Every setter only stores its value and calls invalidate, so the marks
 * change on the next draw.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galvivo.net.data.DramaBean;
import com.galvivo.views.utils.RoundLayoutHelper;

import java.util.Calendar;
import java.util.Locale;

/**
 * Rounded frame around a cover image that draws the cover's marks over its children: the VIP tag
 * (top right), the "新" badge (top left), the score and the download text (bottom right).
 */
public class RoundCoverLayout extends FrameLayout {

    private static final String TAG_TEXT = "会员尊享";

    private final RoundLayoutHelper roundLayoutHelper = new RoundLayoutHelper(true);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;

    private boolean tagTextEnable = false;
    private boolean newTagTextEnable = false;
    private String scoreText = "";
    /**
     * When true, downloadText takes the place of the score at bottom right, even when downloadText
     * is empty.
     */
    private boolean downloadTextEnable = false;
    private String downloadText = "";

    public RoundCoverLayout(Context context) {
        this(context, null);
    }

    public RoundCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        roundLayoutHelper.initAttrs(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Shows the drama's marks: the VIP tag for VIP dramas, its score with one decimal and the
     * "新" badge when it was updated today. Null clears the tag, badge and score.
     */
    public void setDramaBean(DramaBean dramaBean) {
        if (dramaBean == null) {
            tagTextEnable = false;
            newTagTextEnable = false;
            scoreText = "";
        } else {
            tagTextEnable = dramaBean.isVip();
            newTagTextEnable = isToday(dramaBean.getUpdateTime());
            // Locale.US keeps a point as the decimal sign in every locale, so a score of 7.46
            // reads "7.5".
            scoreText = String.format(Locale.US, "%.1f", dramaBean.getStars());
        }
        invalidate();
    }

    public void setScoreText(String scoreText) {
        this.scoreText = scoreText;
        invalidate();
    }

    public void setNewTagTextEnable(boolean enable) {
        this.newTagTextEnable = enable;
        invalidate();
    }

    public void setDownloadTextEnable(boolean enable) {
        this.downloadTextEnable = enable;
        invalidate();
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
        invalidate();
    }

    /**
     * True when the time (in seconds) falls on the current day in the default time zone.
     */
    private static boolean isToday(long seconds) {
        Calendar then = Calendar.getInstance();
        // The time arrives in seconds, but Calendar works in milliseconds. Because both year and
        // day of year are compared, the same date one year earlier still gives false.
        then.setTimeInMillis(seconds * 1000);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundLayoutHelper.onSizeChanged(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        roundLayoutHelper.beforeDraw(canvas);
        super.dispatchDraw(canvas);
        // All sizes follow the screen density. At density 2 the text is 18 px, the badge padding 9
        // px and the margin 4 px, so a badge is 27 px tall and starts 4 px from the edges.
        float textSize = 9 * density;
        float pad = textSize / 2;
        float margin = 2 * density;
        textPaint.setTextSize(textSize);
        // Alignment and size are set again on each draw, because drawing the bottom text leaves
        // them at RIGHT and a larger size.
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (tagTextEnable) {
            float w = textPaint.measureText(TAG_TEXT) + pad * 2;
            rect.set(getWidth() - margin - w, margin, getWidth() - margin, margin + textSize + pad);
            drawBadge(canvas, TAG_TEXT, 0xFFFCAA01);
        }
        if (newTagTextEnable) {
            float w = textPaint.measureText("新") + pad * 2;
            rect.set(margin, margin, margin + w, margin + textSize + pad);
            drawBadge(canvas, "新", 0xFFEA5927);
        }
        // When enabled, the download text takes the place of the score. The score is drawn 1.4
        // times larger, at 12.6 dp instead of 9 dp.
        String bottomText = downloadTextEnable ? downloadText : scoreText;
        if (!TextUtils.isEmpty(bottomText)) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(0xFFEA5927);
            textPaint.setTextSize(downloadTextEnable ? textSize : textSize * 1.4f);
            canvas.drawText(bottomText, getWidth() - margin * 2, getHeight() - margin * 2, textPaint);
            // The regular typeface is put back so the badges on the next draw aren't bold.
            textPaint.setTypeface(Typeface.DEFAULT);
        }
        roundLayoutHelper.afterDraw(canvas);
    }

    private void drawBadge(Canvas canvas, String text, int color) {
        backgroundPaint.setColor(color);
        canvas.drawRoundRect(rect, 4 * density, 4 * density, backgroundPaint);
        textPaint.setColor(0xFFFFFFFF);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moving the baseline down from the rect's center by half of top plus bottom puts the
        // middle of the font's box at the center. The x value is the center because the alignment
        // is CENTER.
        canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.top + fm.bottom) / 2, textPaint);
    }
}
