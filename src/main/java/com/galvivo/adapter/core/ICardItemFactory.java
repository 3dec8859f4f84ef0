package com.galvivo.adapter.core;

import android.content.Context;

/**
 * Creates the card view for an item type of a card list.
 *
 * @param <D> the item type
 * @param <V> the card view type it creates
 */
public interface ICardItemFactory<D, V> {

    /**
     * Creates the card for the given card type.
     */
    V createCard(Context context, int cardType);

    /**
     * Creates the card for the given card type, passing a flag that some cards read.
     */
    V createCardWithFlag(Context context, int cardType, boolean flag);
}
