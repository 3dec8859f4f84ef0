/*
 * Hosts download pages: showDownloadedTab replaces all pages with a single FragmentDownloadPager
 * tagged with an optional drama, and refreshDownloadPagers switches select mode on every such
 * page. An ad is loaded or shown once the view is created.
 */
package com.galvivo.module.download.aria

import android.os.Bundle
import android.view.View
import com.dzxk.android.R
import com.galvivo.feature.ads.MaxAdsManager
import com.galvivo.net.data.DramaBean
import com.galvivo.views.fragment.PagerHostFragment
import com.galvivo.views.fragment.PagerTag

class FragmentDownloadHost : PagerHostFragment<DownloadTitleView>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_download_host
    }

    override fun hideTabLayout() {
        viewHolder.tabLayout.visibility = View.GONE
    }

    fun showDownloadedTab(videosBean: DramaBean? = null) {
        fragments.clear()
        val download = FragmentDownloadPager()
        download.apply {
            setPagerTag(PagerTag("已下载", videosBean))
            fragments.add(this)
        }
        setFragments(fragments)
    }

    /**
     * Pages of other types are left unchanged.
     */
    fun refreshDownloadPagers(isManager: Boolean) {
        fragments.forEach {
            if (it is FragmentDownloadPager) {
                it.setSelectMode(isManager)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MaxAdsManager.getInstance().loadOrShowAdWithDownloadPageScene(activity)
    }

    /**
     * Called by a group pager whose tag obj is 1; it does nothing here.
     */
    fun onDownloadReady() {

    }

}
