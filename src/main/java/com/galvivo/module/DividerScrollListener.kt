package com.galvivo.module

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the divider once the list has been scrolled down and hides it again at the top.
 */
open class DividerScrollListener(dividerView: View?) : RecyclerView.OnScrollListener() {
    var scrolledY: Int = 0
    var dividerView: View? = dividerView
        private set

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Running sum of every dy since this listener was created; it is never reset, so reusing
        // the listener on another list starts from the old offset.
        scrolledY += dy
        // Zero or negative means back at the top, so the divider is removed from layout rather
        // than just made invisible.
        dividerView?.visibility = if (scrolledY > 0) View.VISIBLE else View.GONE
    }
}
