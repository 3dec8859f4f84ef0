package com.galvivo.views.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * One title of a pager's title strip. Subclasses inflate their layout, show the tag and follow the
 * pager: {@link #onScrolling} while it moves, {@link #onPageSelected} when it settles.
 */
public abstract class PagerTitleView extends FrameLayout {

    /**
     * One dp in pixels.
     */
    protected final int DP;

    private PagerTag pagerTag;

    public PagerTitleView(Context context) {
        super(context);
        // Rounded to the nearest pixel: density 2.75 gives 3, and 1.5 gives 2.
        DP = (int) (context.getResources().getDisplayMetrics().density + 0.5f);
        // getLayoutId and initView run from this constructor, before the subclass's field
        // initialisers. They must not rely on subclass fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        initView();
    }

    protected abstract int getLayoutId();

    /**
     * Called once the layout is inflated, before any tag is set.
     */
    protected abstract void initView();

    protected abstract void onSetPagerTag(PagerTag pagerTag);

    /**
     * Called for every title when a page is selected; selected is true for the title of that page.
     */
    public abstract void onPageSelected(Boolean selected, PagerTag pagerTag);

    /**
     * Called while the pager moves: progress is 1 when this title's page fills the pager and falls
     * to 0 as the page moves a whole page away.
     */
    public void onScrolling(float progress) {
    }

    public void setPagerTag(PagerTag pagerTag) {
        // Stored before the hook, so getPagerTag inside onSetPagerTag already returns the new tag.
        this.pagerTag = pagerTag;
        onSetPagerTag(pagerTag);
    }

    public PagerTag getPagerTag() {
        return pagerTag;
    }

    /**
     * The share of the title strip's width this title takes, or 0 to take its own width.
     */
    public float getMeasureWidthPercent() {
        return 0;
    }

    /**
     * Blends two colours channel by channel: ratio 1 gives color1, ratio 0 gives color2.
     */
    public static int mixColors(int color1, int color2, float ratio) {
        // ratio is not clamped. Outside 0..1, channels can exceed 255 and spill into their
        // neighbours.
        float inverse = 1f - ratio;
        // Example: opaque white and opaque black at 0.5 give alpha 255 and each colour channel
        // 127, because 127.5 is truncated.
        int a = (int) (((color1 >>> 24) & 0xff) * ratio + ((color2 >>> 24) & 0xff) * inverse);
        int r = (int) (((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverse);
        int g = (int) (((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverse);
        int b = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverse);
        // a << 24 puts alpha in the sign bit, so opaque results are negative ints, as Android
        // colours are.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
