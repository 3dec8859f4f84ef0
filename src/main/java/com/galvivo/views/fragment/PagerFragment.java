package com.galvivo.views.fragment;

import com.galvivo.base.BaseFragment;

/**
 * A plain fragment page of a {@link PagerHostFragment}. Subclasses give the layout and set up its
 * views in {@link #initViews()}.
 */
public abstract class PagerFragment extends BaseFragment implements IPagerFragment {

    protected PagerTag pagerTag;

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    /**
     * A plain page's only start-up step is initViews. Subclasses put their view setup there rather
     * than overriding this.
     */
    @Override
    protected void initData() {
        initViews();
    }

    /**
     * Called once the layout of a new view is inflated.
     */
    public void initViews() {
    }
}
