package com.galvivo.views.fragment;

/**
 * A fragment shown as one page of a {@link PagerHostFragment}; its tag gives the page's title.
 */
public interface IPagerFragment {

    /**
     * The host makes this page's title from the tag and finds the page by it, so set it before the
     * page goes to setFragments.
     */
    void setPagerTag(PagerTag pagerTag);

    PagerTag getPagerTag();
}
