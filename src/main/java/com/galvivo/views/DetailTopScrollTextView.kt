package com.galvivo.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dzxk.android.R
import com.galvivo.net.data.ConfigDetailTopTextModel
import com.galvivo.utils.CommomListener
import com.galvivo.utils.system.CommonUtils
import com.galvivo.utils.system.UIUtils
import com.galvivo.views.scroll_text.ScrollItemFlowModel
import com.galvivo.views.scroll_text.ScrollItemFlowView
import com.galvivo.views.scroll_text.ScrollTextView
import org.qcode.qskinloader.base.utils.CollectionUtils

/**
 * Registers itself as the scroll callback, so every item click lands in onResult.
 */
class DetailTopScrollTextView
constructor(context: Context, attrs: AttributeSet?) : ScrollTextView(context, attrs), CommomListener.Callback {
    // 在外部设置 RecyclerView
    var recyclerView: RecyclerView? = null
        set(value) {
            // The padding is applied here or in onFinishInflate, whichever runs once the other has
            // happened, so the list is pushed down whether it is set before or after the banner
            // turns visible.
            field = value
            if (visibility == View.VISIBLE) {
                recyclerView?.setPadding(0, dpUnit * 40, 0, 0)
            }
        }

    // One dp in whole pixels; every size below is a multiple of this single rounded value.
    private var dpUnit: Int = UIUtils.dp2px(context,1)

    override fun getScrollItemFlowView(): ScrollItemFlowView {
        val scrollItemFlowView = super.getScrollItemFlowView()
        scrollItemFlowView.setPadding(20 * dpUnit, 0, 20 * dpUnit, 0)
        // A repeat limit of Int.MAX_VALUE keeps the marquee cycling for as long as it runs.
        scrollItemFlowView.setMarqueeRepeatLimit(Int.MAX_VALUE)
        scrollItemFlowView.isFocusable = true
        scrollItemFlowView.ellipsize = TextUtils.TruncateAt.MARQUEE
        scrollItemFlowView.setSingleLine()
        scrollItemFlowView.textSize = 12f
        scrollItemFlowView.setTextColor(resources.getColor(R.color.color_black))
        scrollItemFlowView.isFocusableInTouchMode = true
        scrollItemFlowView.setHorizontallyScrolling(true)
        return scrollItemFlowView
    }

    // Restores MARQUEE ellipsizing on direct TextView children; other children are skipped.
    override fun startMarquee() {
        super.startMarquee()
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            if (v is TextView) {
                v.ellipsize = TextUtils.TruncateAt.MARQUEE
            }
        }
    }

    // Clearing ellipsize halts the scrolling of each direct TextView child.
    override fun stopMarquee() {
        super.stopMarquee()
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            if (v is TextView) {
                v.ellipsize = null
            }
        }
    }

    // Reports focus whatever the real focus state is, so any check on isFocused treats this view
    // as focused at all times.
    override fun isFocused(): Boolean {
        return true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Set before startScroll, so the first item can already deliver clicks.
        setCallback(this)
        ConfigDetailTopTextModel.load()?.run {
            // This return leaves onFinishInflate itself, so the banner keeps its layout visibility
            // and the list gets no padding; a null config skips the block too.
            if (!this.switchOn || CollectionUtils.isEmpty(this.txts)) {
                return
            }
            visibility = VISIBLE
            val list = mutableListOf<ScrollItemFlowModel>()
            this.txts.forEach { txt ->
                list += ScrollItemFlowModel(txt.txt, txt.click)
            }
            // The config interval is in seconds and startScroll takes milliseconds, so 5 becomes 5000.
            startScroll(list, 0, this.interval * 1000)
            recyclerView?.setPadding(0, dpUnit * 40, 0, 0)
        }
    }

    // The action code is ignored and a null payload does nothing; any other payload must be a
    // ScrollItemFlowModel, or the cast throws.
    override fun onResult(i: Int, data: Any?) {
        data?.run {
            val model = data as ScrollItemFlowModel
            CommonUtils.handleClick(context, model.click as String?)
        }
    }

    override fun isAutoScrollEnabled() = false

    val viewCache = mutableMapOf<Int, View>()
}
