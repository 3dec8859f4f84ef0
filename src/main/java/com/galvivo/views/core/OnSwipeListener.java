package com.galvivo.views.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑动监听回调
 *
 * @param <T> The type of items in the data set.
 */
public interface OnSwipeListener<T> {

    /**
     * 当滑动一个item.
     *
     * @param direction 滑动的方向
     */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, T item, int direction);

    /**
     * 当滑动的过程中.
     */
    void onSwipeProgress(RecyclerView.ViewHolder viewHolder, float progress, int direction);

    /**
     * 当所有的item滑完.
     */
    void onAllSwiped();
}
