package com.galvivo.views.popmenu

import android.view.View

/**
 * Makes and fills the item views of a PopMenuView from a list of data.
 */
abstract class PopMenuAdapter<T> {

    /**
     * Null means no items; PopMenuView then adds none.
     */
    private var data: List<T>? = null

    fun setData(data: List<T>?) {
        this.data = data
    }

    fun getData(): List<T>? = data

    /**
     * Returning null skips that item.
     */
    abstract fun createItemView(): View?

    abstract fun bindItemView(itemView: View, data: T, position: Int)

    abstract fun onItemClick(view: View, value: T, position: Int)
}
