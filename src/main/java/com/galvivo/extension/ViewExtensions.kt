package com.galvivo.extension

import android.view.View

/**
 * Shows the view.
 */
fun View.makeVisible() {
    visibility = View.VISIBLE
}

/**
 * Shows the view when visible is true, else takes it out of the layout (GONE).
 */
fun View.setVisible(visible: Boolean) {
    // This uses GONE rather than INVISIBLE: the view gives up its space and its siblings move.
    visibility = if (visible) View.VISIBLE else View.GONE
}
