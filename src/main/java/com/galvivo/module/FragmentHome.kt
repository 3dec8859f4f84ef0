/*
 * Home screen fragment that inflates its layout and starts the ranking config load once its view
 * exists. It asks the ad manager for the home-scene ad at that point and again each time the
 * fragment is shown.
 */
package com.galvivo.module

import android.os.Bundle
import android.view.View

import com.dzxk.android.R
import com.galvivo.base.BaseFragment
import com.galvivo.feature.ads.MaxAdsManager
import com.galvivo.net.data.ConfigRanking

import java.util.LinkedHashMap

class FragmentHome : BaseFragment() {
    private val cachedViews: MutableMap<Int, View?> = LinkedHashMap()
    public override fun getLayoutId(): Int = R.layout.fragment_home

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only becoming visible triggers a request; hiding the fragment does not.
        if (!hidden) {
            MaxAdsManager.getInstance().loadOrShowAdWithHomeScene(activity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ConfigRanking.load()
        MaxAdsManager.getInstance().loadOrShowAdWithHomeScene(activity)
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }

    public override fun initData() {}
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
