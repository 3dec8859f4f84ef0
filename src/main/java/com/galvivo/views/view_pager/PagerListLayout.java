/*
 * Lets a list layout serve as a page of a PagerHostLayout. The host reads the tag through
 * getLayoutTag to make the page's title, and selectPager uses it to find the page.
 */
package com.galvivo.views.view_pager;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.base.BaseListLayout;
import com.galvivo.views.fragment.PagerTag;

/**
 * A card list shown as one page of a {@link PagerHostLayout}.
 */
public abstract class PagerListLayout extends BaseListLayout implements IPagerLayout {

    protected PagerTag pagerTag;

    public PagerListLayout(Context context) {
        super(context);
    }

    public PagerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set the tag before the page is passed to setPagers; until then getLayoutTag returns null.
     * selectPager compares tags by identity (==).
     */
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }

    @Override
    public PagerTag getLayoutTag() {
        return pagerTag;
    }
}
