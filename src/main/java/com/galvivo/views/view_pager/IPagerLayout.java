package com.galvivo.views.view_pager;

import com.galvivo.views.fragment.PagerTag;

/**
 * A view shown as one page of a {@link PagerHostLayout}; its tag gives the page's title.
 */
public interface IPagerLayout {

    /**
     * Tag that the host gives the page's title and that selectPager matches by identity.
     */
    PagerTag getLayoutTag();
}
