package com.galvivo.adapter.core;

import android.view.View;

/**
 * A view that shows one item of a card list.
 *
 * @param <T> the item type it is bound to
 */
public interface ICardItemView<T> {

    /**
     * The view to add to a container.
     */
    View getView();

    /**
     * Shows the given item.
     */
    void bindData(T data);
}
