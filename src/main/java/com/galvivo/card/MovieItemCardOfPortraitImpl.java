/*
 * Portrait variant of the movie item card that always uses the base portrait layout, whatever the
 * layout style.
 */
package com.galvivo.card;

import android.content.Context;

import com.dzxk.android.R;

public class MovieItemCardOfPortraitImpl extends MovieItemCardImpl {

    public MovieItemCardOfPortraitImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_movie_card_impl;
    }
}
