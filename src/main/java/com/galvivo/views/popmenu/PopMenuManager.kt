package com.galvivo.views.popmenu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dzxk.android.R

/**
 * Shows one pop-up menu at a time under an anchor view. Picking an item or tapping outside closes
 * it.
 */
class PopMenuManager private constructor() {

    fun interface OnMenuItemClickListener {
        fun onMenuItemClick(view: View, label: String, position: Int)
    }

    private var popupWindow: PopupWindow? = null

    /**
     * Shows menuView filled by adapter below the anchor, moved by xOff and yOff pixels and aligned
     * by gravity (android.view.Gravity, 0 for the default start alignment). Returns menuView.
     */
    fun <T> show(anchor: View, xOff: Int, yOff: Int, gravity: Int, menuView: PopMenuView<T>, adapter: PopMenuAdapter<T>): PopMenuView<T> {
        // One menu at a time: any open one is closed first.
        dismiss()
        // Picking an item closes the window after the adapter's click handler has run.
        menuView.setAdapter(adapter) { dismiss() }
        // A focusable window takes touches and the back key.
        val window = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Transparent, so only menuView's own drawing shows.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        // Clears the field only if it still holds this window, since a later show() may already
        // have replaced it.
        window.setOnDismissListener { if (popupWindow === window) popupWindow = null }
        window.showAsDropDown(anchor, xOff, yOff, gravity)
        popupWindow = window
        return menuView
    }

    /**
     * Shows a plain text menu of the labels under the anchor.
     */
    fun showMenu(anchor: View, labels: List<String>, listener: OnMenuItemClickListener) {
        val adapter = object : PopMenuAdapter<String>() {
            override fun createItemView(): View =
                LayoutInflater.from(anchor.context).inflate(R.layout.pop_menu_item, null)

            override fun bindItemView(itemView: View, data: String, position: Int) {
                // The item layout must have a TextView with id tv_name, or !! throws.
                itemView.findViewById<TextView>(R.id.tv_name)!!.text = data
            }

            override fun onItemClick(view: View, value: String, position: Int) {
                listener.onMenuItemClick(view, value, position)
            }
        }
        adapter.setData(labels)
        // Offsets 0 and gravity 0 place the menu directly below the anchor, aligned to its start.
        show(anchor, 0, 0, 0, PopMenuView(anchor.context), adapter)
    }

    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    companion object {
        /**
         * One instance for the whole app, so opening a menu anywhere closes the last one.
         */
        private val instance = PopMenuManager()

        fun getInstance(): PopMenuManager = instance
    }
}
