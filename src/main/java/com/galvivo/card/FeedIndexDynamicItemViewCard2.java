package com.galvivo.card;

import android.content.Context;

import com.dzxk.android.R;

/**
 * A drama of a dynamic card with a wide cover, two a row (card type 41).
 */
public class FeedIndexDynamicItemViewCard2 extends FeedIndexDynamicItemViewCard0 {

    public FeedIndexDynamicItemViewCard2(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Only the layout differs. Binding and the tap come from FeedIndexDynamicItemViewCard0.
        return R.layout.feed_index_dynamic_item_card_2;
    }
}
