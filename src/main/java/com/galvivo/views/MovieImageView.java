/*
 * A poster image view that paints badges over its image after the children are drawn: a top-right
 * tag, a top-left "new" marker with a remark beside it, a bottom-left date, a bottom-right score
 * and an optional download label. bindData turns a DramaBean and an optional category config into
 * show flags and strings, and each public setter invalidates the view so that dispatchDraw
 * repaints. All badges share one TextPaint, one background Paint and one RectF, which the draw
 * methods reconfigure in turn. Draw order matters because drawNewTag stores newTagWidth before
 * drawRemarkText reads it. A positive aspect ratio fixes the height from the width, and a
 * RoundLayoutHelper built from XML attributes draws in onDraw.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.utils.RoundLayoutHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MovieImageView extends AppCompatImageView {



    /**
     * Height divided by width. Any value above zero makes onMeasure force the height to width
     * times this ratio; for example, 300 px wide with 1.4 gives 420 px tall. The default of -1
     * leaves normal measuring.
     */
    private float aspectRatio = -1;
    private RoundLayoutHelper layoutHelper;

    private Paint backgroundPaint;

    private String tagText = "会员尊享";
    private TextPaint textPaint;

    /**
     * Pixels per dp, taken from DensityUtil.dp2px(1) and stored as an int, so every dp size in
     * this class is a whole multiple of it.
     */
    private int density = 1;
    private RectF rect;
    /**
     * Set only in init, to 4 dp, which is below the 6 dp threshold in getTextSizeFor. That keeps
     * badge text at the 9 dp branch.
     */
    private float cornerRadius;

    private boolean tagTextEnable = false;

    private boolean newTagTextEnable = false;
    private boolean scoreEnable = true;
    private boolean timeTextEnable = true;

    ////字体分开大小
    private String score = "4.5";
    /**
     * The score split at its dot: the integer part with the dot appended, and the digits after it.
     * drawScore draws the two parts at different sizes.
     */
    private String scoreInteger;
    private String scoreDecimal;
    private String timeText = "";

    private String remarkText;

    private String downloadText = "";

    private boolean disableAll = false;
    private boolean downloadTextEnable = false;
    /**
     * Output of fitTextWidth, read by drawRemarkText in the same draw pass together with
     * fittedRemark.
     */
    private boolean remarkTruncated;
    private String fittedRemark;
    private boolean remarkTextEnable = false;
    /**
     * Width of the "new" badge from the last drawNewTag, used to place the remark to its right.
     */
    private float newTagWidth = 0;

    public MovieImageView(Context context) {
        super(context);
        init(context, null);
    }

    public MovieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MovieImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        density = DensityUtil.dp2px(1);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#ffFCAA01"));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        cornerRadius = 4 * density;

        rect = new RectF();

        // A view created in code has no attrs, so it gets no layoutHelper and no ratio from XML.
        // setRate can still set the ratio.
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.J1);
            // Index 0 of the styleable array is read as the aspect ratio, with -1 as the default.
            aspectRatio = typedArray.getFloat(0, -1);
            layoutHelper = new RoundLayoutHelper(false);
            layoutHelper.initAttrs(context, attrs);

            // On Android 10 and later, force dark is turned off for this view. In night mode, a
            // helper background still at -1 gets a dark fill instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setForceDarkAllowed(false);
                if (DeviceCompatHelper.isNightMode()) {
                    if (layoutHelper.backgroundColor == -1) {
                        layoutHelper.setBackgroundColor(0xff1a1a1a);
                    }
                }
            }
        }
    }

    /**
     * Takes seconds since the epoch, converts them to milliseconds for Time, and compares year,
     * month and day of month with the current moment in Time's default zone. A timestamp from
     * earlier on the same calendar day returns true, and one from the same date last year returns
     * false.
     */
    public static boolean isToday(long unix) {
        Time time = new Time();
        time.set(unix * 1000);
        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;

        time.set(new Date().getTime());
        return (thenYear == time.year)
                && (thenMonth == time.month)
                && (thenMonthDay == time.monthDay);
    }

    private void setTimeText(String timeText) {
        this.timeText = timeText;
        invalidate();
    }



    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The badges are drawn after the base content so they sit on top of the image.
        super.dispatchDraw(canvas);
        if(tagTextEnable) {
            drawTagText(canvas);
        }
        if(newTagTextEnable) {
            drawNewTag(canvas);
        }
        if(timeTextEnable) {
            drawTimeText(canvas);
        }
        if(scoreEnable) {
            drawScore(canvas);
        }
        if(remarkTextEnable) {
            drawRemarkText(canvas);
        }
        if(downloadTextEnable) {
            drawDownloadText(canvas);
        }
    }

    private void drawTimeText(Canvas canvas) {
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // This is 1.1 times the usual badge size; with density 3 that is 27 × 1.1 = 29.7 px.
        float textSize = getTextSizeFor(cornerRadius) * 1.1f;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        float textWidth = textPaint.measureText(timeText);
        // The date has no background. Its band runs from one text size above the bottom edge to
        // textSize/1.3 above it, and its width is the text plus textSize/2.3 padding on each side.
        rect.set(0, getMeasuredHeight() - textSize, textWidth + textSize / 2.3f * 2, getMeasuredHeight() - textSize / 2.6f * 2);
        drawCenteredText(canvas, rect, timeText, textSize);
    }

    private void drawDownloadText(Canvas canvas) {
        textPaint.setTextSize(density * 7);
        textPaint.setColor(0xafea5927);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float textWidth = textPaint.measureText(downloadText);
        // The label's box sits flush in the bottom-right corner and is the text width plus 6 dp
        // wide and the text size plus 5 dp tall. The text is centered in it with the same baseline
        // rule as drawCenteredText.
        rect.set(getMeasuredWidth() - textWidth - (density * 6), getMeasuredHeight() - textPaint.getTextSize() - (density * 5), getMeasuredWidth(), getMeasuredHeight());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);

        canvas.drawText(downloadText, rect.centerX(), baseLineY, textPaint);
    }

    private void drawNewTag(Canvas canvas) {
        textPaint.setTypeface(Typeface.DEFAULT);
        float textSize = getTextSizeFor(cornerRadius);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(textSize);

        float textWidth = textPaint.measureText("新");
        // The badge is the glyph width plus textSize/1.9 on each side. Its height is textSize plus
        // a third of it above and below, so 27 px text gives a 45 px tall badge.
        rect.set(0, 0, textWidth + textSize / 1.9f * 2, textSize + ((textSize / 3.0f) * 2));
        rect.offset(density * 2, density * 2);
        // Kept so that drawRemarkText, which runs later in dispatchDraw, can start after this
        // badge.
        newTagWidth = rect.width();

        backgroundPaint.setColor(0xffea5927);
        drawRoundBackground(canvas, rect, false, true, true, false);
        drawCenteredText(canvas, rect, "新", textSize);
    }

    /**
     * Fills the rect with cornerRadius corners in whatever color the caller has just put on
     * backgroundPaint.
     */
    private void drawRoundBackground(Canvas canvas, RectF rect, boolean topLeftCorner, boolean topRightCorner, boolean bottomRightCorner, boolean bottomLeftCorner) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);
    }

    private void drawRemarkText(Canvas canvas) {
        // A null or empty remark draws nothing, not even its background.
        if(TextUtils.isEmpty(remarkText))
            return;

        textPaint.setTypeface(Typeface.DEFAULT);
        float textSize = getTextSizeFor(cornerRadius);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(textSize);

        // Reset before every fit, because fitTextWidth only ever sets this flag to true.
        remarkTruncated = false;
        // The padding is textSize/1.9 per side, and the returned width already includes both
        // paddings.
        float textWidth = fitTextWidth(textSize / 1.9f, remarkText);
        rect.set(0, 0, textWidth, textSize + ((textSize / 3.0f) * 2));
        float offset = 0;
        // The "new" badge spans 2 dp to 2 dp + W, so starting the remark at W + 4 dp leaves a 2 dp
        // gap. Without the badge, the remark sits 2 dp from the left edge.
        if(newTagTextEnable) {
            offset += newTagWidth + (density * 4 );
        } else {
            offset += density * 2;
        }
        rect.offset(offset, density * 2);

        backgroundPaint.setColor(0x6F000000);
        drawRoundBackground(canvas, rect, false, true, true, false);
        // An ellipsis is appended whenever fitting cut any characters from the remark.
        String text = fittedRemark + (remarkTruncated ? "..." : "");
        drawCenteredText(canvas, rect, text, textSize);
    }

    private void drawScore(Canvas canvas) {
        float textSize = getTextSizeFor(cornerRadius);
        textPaint.setColor(0xffea5927);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        float textWidth = textPaint.measureText(score);
        // The box is anchored to the bottom-right corner. It is the text width plus two text sizes
        // wide and textSize plus textSize/1.75 tall.
        rect.set(getMeasuredWidth() - textWidth - ((textSize / 1.0f) * 2), getMeasuredHeight() - textSize - ((textSize / 3.5f) * 2), getMeasuredWidth(), getMeasuredHeight());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);

        // The integer part, with its dot, is drawn 1.4 times larger at the box center, and the
        // decimal part one text size to the right. For "8.5", "8." is drawn large at centerX and
        // "5" at centerX + textSize.
        if(!TextUtils.isEmpty(scoreInteger)) {
            textPaint.setTextSize(textSize * 1.4f);
            canvas.drawText(scoreInteger, rect.centerX(), baseLineY, textPaint);
        }

        if(!TextUtils.isEmpty(scoreDecimal)) {
            textPaint.setTextSize(textSize);
            canvas.drawText(scoreDecimal, rect.centerX() + textSize, baseLineY, textPaint);
        }

    }

    private void drawTagText(Canvas canvas) {
        float textSize = getTextSizeFor(cornerRadius);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(textSize);

        float textWidth = textPaint.measureText(tagText);
        // The box is right-aligned to the view width, then moved 2 dp left and 2 dp down, so it
        // sits 2 dp in from the top-right corner.
        rect.set(getMeasuredWidth() - textWidth - (textSize / 1.9f) * 2, 0, getMeasuredWidth(), textSize + ((textSize / 3.0f) * 2));
        rect.offset((density * -2 ), density * 2);

        backgroundPaint.setColor(0xfffcaa01);
        drawRoundBackground(canvas, rect, true, false, false, true);
        drawCenteredText(canvas, rect, tagText, textSize);
    }

    private void drawCenteredText(Canvas canvas, RectF rect, String text, float textSize) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        // The baseline is centerY − (top + bottom)/2. This puts the midpoint of the font's top and
        // bottom extents on the box center, and since top is negative the baseline lands below
        // center.
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);

        canvas.drawText(text, rect.centerX(), baseLineY, textPaint);
    }

    // Shortens the remark until it fits the view width and returns the padded width
    private float fitTextWidth(float padding, String text) {
        float textWidth = textPaint.measureText(text);
        float size = (padding * 2 + textWidth);
        float width = getWidth() - padding;
        if(width > 0 && size > width) {
            // Each pass keeps the share of characters that fits. For example, with 200 px of text
            // in 20 chars, padding 10 and a 150 px view, the limit is 140 and the size 220. The
            // ratio is then 80/200 = 0.4, so 12 chars are kept and measured again. A view width of
            // zero or less returns the text uncut.
            float ratio = (size - width) / textWidth;
            int textLength = (int)(text.length() * (1 - ratio));

            return fitTextWidth(padding, text.substring(0, textLength));
        }
        fittedRemark = text;
        // Comparing with the full remark marks whether any characters were dropped on the way
        // down.
        if(remarkText.length() != text.length()) {
            remarkTruncated = true;
        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The helper exists only when the view was inflated with attributes.
        if(layoutHelper != null) {
            layoutHelper.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(layoutHelper != null) {
            layoutHelper.onSizeChanged(w, h);
        }
    }

    /**
     * Returns 9 dp for a corner radius below 6 dp and 12 dp otherwise; with density 3, the 12 px
     * radius gives 27 px.
     */
    private float getTextSizeFor(float cornerRadius) {
        float textSize = 9 * density;
        if(cornerRadius < 6 * density) {
            textSize = 9 * density;
        } else {
            textSize = 12 * density;
        }
        return textSize;
    }

    /**
     * Takes effect at the next bindData, which then clears the badges whatever data it receives.
     */
    public void setDisableAll(boolean disableAll) {
        this.disableAll = disableAll;
    }

    public void bindData(DramaBean dramaBean, ConfigCateList.CateBean cateBean) {
        // A null bean or disableAll hides the tag, the "new" marker, the score and the remark, and
        // clears their text. The date and the download label keep their current values.
        if(dramaBean == null || disableAll) {
            setTagTextEnable(false);
            setNewTagTextEnable(false);
            scoreEnable = false;
            remarkTextEnable = false;

            setScoreText("");
            setRemarkText("");
            return;
        }

        boolean times = true;
        boolean remarks = true;
        // Without a category, the date and remark are allowed and the score flag keeps its
        // previous value, which starts as true.
        if(cateBean != null) {
            scoreEnable = cateBean.showRating();
            remarks = cateBean.showRemarks();
            times = cateBean.showYear();
        }
        if (times) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try{
                //先取出对应分类下 影片首播时间
                String vodPubdate = dramaBean.getVodPubdate();
                // A non-empty publish date is shown as it is and parsed as yyyy-MM-dd to decide
                // the "new" marker. Otherwise, the update time in seconds supplies both the marker
                // and the formatted date.
                if (!TextUtils.isEmpty(vodPubdate)) {
                    setTimeText(vodPubdate);
                    // If parsing fails, control goes to the catch block. The date text is already
                    // set by then, but the "new" marker keeps its previous state.
                    Date date = simpleDateFormat.parse(vodPubdate);
                    if (date != null) {
                        setNewTagTextEnable(isToday(date.getTime() / 1000));
                    }
                }else{
                    setNewTagTextEnable(isToday(dramaBean.getUpdateTime()));
                    // Multiplying by 1000L turns the seconds into milliseconds in long arithmetic.
                    setTimeText(simpleDateFormat.format(new Date(dramaBean.getUpdateTime() * 1000L)));
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            setTimeText("");
            setNewTagTextEnable(false);
        }

        setTagTextEnable(dramaBean.isVip());
        // Formatting to one decimal uses a fixed locale, so the decimal separator is always a dot.
        setScoreText(String.format(Locale.US, "%.1f", dramaBean.getStars()));

        // Type 1 shows a remark only when it is non-empty. Other types enable the remark whenever
        // remarks are allowed, and drawRemarkText then skips an empty one.
        if (dramaBean.getType() != 1) {
            if (remarks) {
                remarkTextEnable = true;
                setRemarkText(dramaBean.getRemark());
            }
        }else{
            if (remarks && !TextUtils.isEmpty(dramaBean.getRemark())) {
                remarkTextEnable = true;
                setRemarkText(dramaBean.getRemark());
            }else {
                remarkTextEnable = false;
                setRemarkText("");
            }
        }
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
        invalidate();
    }

    public void setTagTextEnable(boolean tagTextEnable) {
        this.tagTextEnable = tagTextEnable;
        invalidate();
    }

    public void setNewTagTextEnable(boolean newTagTextEnable) {
        this.newTagTextEnable = newTagTextEnable;
        invalidate();
    }

    public void setScoreText(String scoreText) {
        this.score = scoreText;
        // The split is on a literal dot, so "7.5" gives "7." as the integer part and "5" as the
        // decimal part.
        String[] strings = scoreText.split("\\.");
        if(strings != null && strings.length > 0) {
            scoreInteger = strings[0];
        }
        if(strings != null && strings.length > 1) {
            scoreInteger += ".";
            scoreDecimal = strings[1];
        }
        invalidate();
    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
        invalidate();
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
        invalidate();
    }

    public void setDownloadTextEnable(boolean enable) {
        this.downloadTextEnable = enable;
        invalidate();
    }

    public void setDramaBean(DramaBean dramaBean) {
        bindData(dramaBean, null);
    }

    public void setRate(float rate) {
        // Used from the next onMeasure call.
        this.aspectRatio = rate;
    }
}
