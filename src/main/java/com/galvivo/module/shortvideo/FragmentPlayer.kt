/*
 * Shows a fixed, non-paging player page on top of FragmentPagePlayer, built from a drama list held
 * in companion state. setupViews wires the title and back button, then posts the pager sizing and
 * the scroll to startPosition so they run after layout. getCards turns the shared drama list into
 * cards. Views are found through a per-instance id cache that onDestroyView empties, so lookups
 * after the view is rebuilt reach the new hierarchy.
 */
package com.galvivo.module.shortvideo

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.bird.R
import com.galvivo.net.data.DramaBean
import com.galvivo.views.StatefulLayout

class FragmentPlayer : FragmentPagePlayer() {

    override fun setupViews() {
        super.setupViews()
        // The view with id G is cast to TextView and given the activity's "title" extra; a missing
        // extra or a detached activity sets null text.
        findCachedView(R.id.G)?.let {
            it as TextView
            it.text = activity?.intent?.getStringExtra("title")
        }
        findCachedView(R.id.m)?.apply {
            this as LinearLayout
            setOnClickListener(::onBackClicked)
        }
        // Posted so it runs after layout, when the StatefulLayout's measuredWidth and
        // measuredHeight are no longer 0.
        view?.post(::initPagerSize)
        pagerLayout.setAutoPlay(true)
        findCachedView(com.galvivo.bird.R.id.v)?.let {
            it as RecyclerView
            // Deferred to the list's message queue so the scroll runs after this setup pass rather
            // than during it.
            it.post(::scrollToStartPosition)
        }
    }

    override fun getLayoutId(): Int = com.dzxk.android.R.layout.fragment_player

    override fun isPagingEnabled() = false

    override fun getRequestUrl(): Nothing? = null

    override fun isLoaded() = false

    override fun isEmptyViewEnabled() = false

    override fun applyStatusBarPadding() {}

    override fun getCards(query: String?): List<CardItemData> {
        val arrayList = mutableListOf<CardItemData>()
        // A null shared list gives an empty card list; the query argument is not used.
        val result = cachedDramas
        if (result == null) {
            return arrayList
        }
        for (drama in result.indices) {
            val item = CardItemData(0, result[drama])
            item.selected = false
            arrayList.add(item)
        }
        return arrayList
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; clearing stops findCachedView from
        // returning them after the view is recreated.
        clearViewCache()
    }

    private fun initPagerSize() {
        // The measured size goes to static setters on FragmentPagePlayer before initPager runs, so
        // the pager is built with it.
        FragmentPagePlayer.setViewWidth((findCachedView(com.galvivo.bird.R.id.s) as StatefulLayout).measuredWidth)
        FragmentPagePlayer.setViewHeight((findCachedView(com.galvivo.bird.R.id.s) as StatefulLayout).measuredHeight)
        pagerLayout.initPager(1, true)
    }

    private fun onBackClicked(v: View) {
        activity?.finish()
    }

    private fun scrollToStartPosition() {
        (findCachedView(com.galvivo.bird.R.id.v) as RecyclerView?)?.scrollToPosition(startPosition)
    }

    private var viewCache2 = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache2.clear()
    }

    override fun findCachedView(id: Int): View? {
        // Only views that were found are cached, so an id missing from the layout is searched
        // again on every call.
        var view = viewCache2[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) { viewCache2.put(id, view) }
        }
        return view
    }

    /**
     * Companion state is shared by every FragmentPlayer instance and outlives any single fragment.
     */
    companion object {
        private var cachedDramas: ArrayList<DramaBean>? = null
        private var startPosition: Int = 0
    }
}
