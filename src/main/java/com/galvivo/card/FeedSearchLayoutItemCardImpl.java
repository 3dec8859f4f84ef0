/*
 * Empty placeholder card: it returns 0 as its layout id, and bindData and initView do nothing. Any
 * behaviour for a zero layout id is left to AbsCardItemView.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;

public class FeedSearchLayoutItemCardImpl extends AbsCardItemView {
    public FeedSearchLayoutItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void bindData(CardItemData data) {

    }

    @Override
    protected void initView(View root) {

    }
}
