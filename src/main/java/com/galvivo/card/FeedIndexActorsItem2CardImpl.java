/*
 * Actor item that works like FeedIndexActorsItemCardImpl but inflates the
 * feed_index_actors_item_2_card_impl layout.
 */
package com.galvivo.card;

import android.content.Context;

import com.dzxk.android.R;

public class FeedIndexActorsItem2CardImpl extends FeedIndexActorsItemCardImpl {
	public FeedIndexActorsItem2CardImpl(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feed_index_actors_item_2_card_impl;
	}
}
