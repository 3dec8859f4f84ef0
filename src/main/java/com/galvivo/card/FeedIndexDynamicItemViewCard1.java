package com.galvivo.card;

import android.content.Context;

import com.dzxk.android.R;

/**
 * A drama of a dynamic card with a landscape cover, two a row (card type 40).
 */
public class FeedIndexDynamicItemViewCard1 extends FeedIndexDynamicItemViewCard0 {

    public FeedIndexDynamicItemViewCard1(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Only the layout differs from FeedIndexDynamicItemViewCard0. Binding and the tap are
        // inherited.
        return R.layout.feed_index_dynamic_item_card_1;
    }
}
