/*
 * Horizontal variant of the movie item card that always uses the horizontal poster layout instead
 * of the style-selected one.
 */
package com.galvivo.card;

import android.content.Context;

import com.dzxk.android.R;

public class MovieItemCardOfHorizonImpl extends MovieItemCardImpl {

    public MovieItemCardOfHorizonImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_movie_card_horiz_impl;
    }
}
