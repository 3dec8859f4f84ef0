package com.galvivo.card;

import android.content.Context;

import com.dzxk.android.R;

/**
 * A drama of a dynamic card on a large screen: a portrait cover, four a row.
 */
public class FeedIndexDynamicItemViewCardForPadVer extends FeedIndexDynamicItemViewCard0 {

    public FeedIndexDynamicItemViewCardForPadVer(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Only the layout differs. Binding and the tap come from FeedIndexDynamicItemViewCard0.
        return R.layout.feed_index_dynamic_item_card_pad;
    }
}
