package com.galvivo.adapter.core;

import android.content.Context;
import android.view.View;

/**
 * The card for an unknown card type: an empty row of no height, so a bad type shows nothing.
 */
public class EmptyCardImpl extends AbsCardItemView {

    /**
     * This is the only constructor, so the card is always created in code, never from XML.
     */
    public EmptyCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // -1 makes the base skip inflation, so the card has no children and wraps to no height.
        return -1;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void bindData(CardItemData data) {
    }
}
