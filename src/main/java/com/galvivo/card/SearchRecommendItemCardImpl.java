/*
 * A recommendation item card built by SearchRecommendCardImpl; it adds nothing to
 * MovieItemCardImpl and passes initView and bindData straight to it.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.CardItemData;

public class SearchRecommendItemCardImpl extends MovieItemCardImpl {


    public SearchRecommendItemCardImpl(Context context) {
        super(context);
    }

    public SearchRecommendItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecommendItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void bindData(CardItemData data) {
        super.bindData(data);
    }
}
