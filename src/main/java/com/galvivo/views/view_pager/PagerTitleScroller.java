package com.galvivo.views.view_pager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title strip of a {@link PagerHostLayout}; it works as the fragment hosts' strip does.
 */
public class PagerTitleScroller extends com.galvivo.views.fragment.PagerTitleScroller {

    /**
     * Only constructors here; the strip's behaviour all comes from the fragment strip it extends.
     */
    public PagerTitleScroller(Context context) {
        super(context);
    }

    public PagerTitleScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
