package com.galvivo.views.view_pager;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.base.BaseLayout;
import com.galvivo.views.fragment.PagerTag;

/**
 * A plain page of a {@link PagerHostLayout}: a layout that carries the tag of its page.
 */
public abstract class PagerLayout extends BaseLayout implements IPagerLayout {

    /**
     * Set before the page goes to the host's setPagers, since the page's title is made from this
     * tag then.
     */
    protected PagerTag pagerTag;

    public PagerLayout(Context context) {
        super(context);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }

    @Override
    public PagerTag getLayoutTag() {
        return pagerTag;
    }
}
