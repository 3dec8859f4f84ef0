package com.galvivo.card;

import android.content.Context;

import com.galvivo.adv.views.cards.AdvItemViewImpl;

/**
 * The feed card of card type 5: one ad picture across the list (its data is an AdvItemModel).
 */
public class AdvBigPictureCardImpl extends AdvItemViewImpl {

    /**
     * Everything except the card type comes from AdvItemViewImpl.
     */
    public AdvBigPictureCardImpl(Context context) {
        super(context);
    }
}
