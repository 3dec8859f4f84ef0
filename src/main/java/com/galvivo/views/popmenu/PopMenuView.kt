package com.galvivo.views.popmenu

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dzxk.android.R

/**
 * Content of a pop-up menu: the layout of getLayoutId(), whose LinearLayout with the id
 * layout_menu_items receives one item view per adapter item.
 */
open class PopMenuView<T>(context: Context) : FrameLayout(context) {

    open fun getLayoutId(): Int = R.layout.pop_menu_view

    /**
     * Layout params of each item view; null gives full width and the item's own height.
     */
    open fun createLayoutParams(): LinearLayout.LayoutParams? = null

    /**
     * Builds the items; a tap on one calls the adapter's onItemClick and then onItemPicked.
     */
    fun setAdapter(adapter: PopMenuAdapter<T>, onItemPicked: () -> Unit) {
        // Drops earlier items and layout, so the same view can take another adapter.
        removeAllViews()
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        // The layout must contain a LinearLayout with this id, or !! throws.
        val container = findViewById<LinearLayout>(R.id.layout_menu_items)!!
        // With no data the inflated layout stays, with no items.
        val items = adapter.getData() ?: return
        for ((position, item) in items.withIndex()) {
            val itemView = adapter.createItemView() ?: continue
            adapter.bindItemView(itemView, item, position)
            itemView.setOnClickListener { v ->
                adapter.onItemClick(v, item, position)
                // Runs after the adapter's handler; the manager passes dismiss here.
                onItemPicked()
            }
            // Asked once per item, so each item gets its own params object.
            val lp = createLayoutParams()
                ?: LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            container.addView(itemView, lp)
        }
    }
}
