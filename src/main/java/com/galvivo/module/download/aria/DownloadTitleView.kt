/*
 * Tab title for the download pages, taking half the measured width. While paging, its text colour
 * blends between two fixed colours according to the scroll offset. The text shows the tag name,
 * and updateDownloadedCount appends a count to it.
 */
package com.galvivo.module.download.aria

import android.content.Context
import android.widget.TextView
import com.galvivo.bird.R
import com.galvivo.views.fragment.PagerTag
import com.galvivo.views.fragment.PagerTitleView

class DownloadTitleView(mContext: Context) : PagerTitleView(mContext) {
    override fun getLayoutId(): Int {
        return com.dzxk.android.R.layout.download_title_view
    }

    override fun getMeasureWidthPercent(): Float {
        return 0.5f
    }

    override fun initView() {
    }

    override fun onPageSelected(isSelect: Boolean?, pagerTag: PagerTag?) {
    }

    override fun onScrolling(offset: Float) {
        super.onScrolling(offset)
        val selectColor = 16741632
        val defaultColor = 6710886
        // The weight is 1 - offset, so offset 0 passes weight 1 and offset 1 passes weight 0;
        // OR-ing 0xFF000000 sets the alpha byte to full.
        val color = PagerTitleView.mixColors(defaultColor, selectColor, 1 - offset)
        val tvName = findViewById<TextView>(R.id.G)
        tvName.setTextColor(color or 0xFF000000.toInt())
    }

    override fun onSetPagerTag(pagerTag: PagerTag) {
        val tvName = findViewById<TextView>(R.id.G)
        tvName.setText(pagerTag.name)
    }

    fun updateDownloadedCount(count: Int) {
        val tvName = findViewById<TextView>(R.id.G)
        // A count of 3 shows the tag name followed by (3).
        tvName.setText(getPagerTag().name + "(" + count + ")")
    }
}
