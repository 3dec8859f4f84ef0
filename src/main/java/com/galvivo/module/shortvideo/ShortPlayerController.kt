/*
 * Player controller that inflates its own layout and exposes the view with id L, found through a
 * lazy per-controller id-to-view cache that keeps only the views it actually finds.
 */
package com.galvivo.module.shortvideo

import android.content.Context
import android.view.View
import com.galvivo.bird.R
import com.galvivo.player.views.PlayerControllerImpl

class ShortPlayerController(context: Context?) : PlayerControllerImpl(context) {

    override fun getLayoutId(): Int = com.dzxk.android.R.layout.short_player_controller

    fun getViewMask() = findCachedViewById(R.id.L)

    private var viewCache = mutableMapOf<Int, View>()

    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) { viewCache[id] = view }
        }
        return view
    }
}
