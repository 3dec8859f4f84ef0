/*
 * Shows a popup list of the drama's video sources when this view is tapped. Picking a different
 * source relabels the tv_source text and posts PlayerEpisodeSelectedEvent with the chosen
 * DramaVideosBean. Each tap builds a new PopMenuView and PopMenuAdapter, fills the adapter from
 * videoList when it is set, and hands both to the PopMenuManager singleton, keeping the result in
 * popMenu. Row styling follows each bean's isSelected flag.
 */
package com.galvivo.module.player.menus

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dzxk.android.R
import com.galvivo.base.BaseLayout
import com.galvivo.event.PlayerEpisodeSelectedEvent
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.views.popmenu.PopMenuAdapter
import com.galvivo.views.popmenu.PopMenuManager
import com.galvivo.views.popmenu.PopMenuView
import com.galvivo.views.widgets.TextDrawableView
import org.greenrobot.eventbus.EventBus

/**
 * 视频源菜单
 */
class SourceMenuView(context: Context, attrs: AttributeSet) : BaseLayout(context, attrs) {

    private var videoList: List<DramaVideosBean>? = null

    private var currentVideo: DramaVideosBean? = null

    var dramaBean: DramaBean? = null

    private var popMenu: PopMenuView<DramaVideosBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.source_menu_view
    }

    override fun initViews(view: View?) {
        // The popup and adapter are rebuilt on every click, so the list always shows videoList as
        // it is at the time of the tap.
        setOnClickListener {
            val pm = PopMenuManager.getInstance()
            val yOff = dp * -10
            val popView = object : PopMenuView<DramaVideosBean>(context) {

                override fun getLayoutId(): Int {
                    return R.layout.source_menu_selector_layout
                }

                override fun createLayoutParams(): LinearLayout.LayoutParams? {
                    // The popup width matches this view's current width, and its height wraps its
                    // items.
                    return LinearLayout.LayoutParams(this@SourceMenuView.width, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
            }
            val adapter = object : PopMenuAdapter<DramaVideosBean>() {

                override fun createItemView(): View? {
                    return LayoutInflater.from(context).inflate(R.layout.source_menu_selector_layout_item, null)
                }

                override fun bindItemView(itemView: View, data: DramaVideosBean, position: Int) {
                    val tv1: TextView = itemView.findViewById(R.id.tv_1)!!
                    val tv2: TextView = itemView.findViewById(R.id.tv_2)!!
                    tv1.text = data.titleOld ?: "未知"
                    tv2.text = data.sourceCn

                    tv1.isSelected = data.isSelected
                    tv2.isSelected = data.isSelected

                    // Selected rows use bold text, with a white title and a red source name at
                    // 12sp and 18sp. Other rows use grey text at 10sp and 14sp.
                    if (data.isSelected) {
                        tv1.setTypeface(Typeface.DEFAULT_BOLD)
                        tv1.setTextColor(resources.getColor(R.color.color_white))
                        tv2.setTypeface(Typeface.DEFAULT_BOLD)
                        tv2.setTextColor(resources.getColor(R.color.color_red))
                        tv1.textSize = 12f
                        tv2.textSize = 18f
                    } else {
                        tv1.setTypeface(Typeface.DEFAULT)
                        tv1.setTextColor(resources.getColor(R.color.color_ff666666))
                        tv2.setTypeface(Typeface.DEFAULT)
                        tv2.setTextColor(resources.getColor(R.color.color_ff666666))
                        tv1.textSize = 10f
                        tv2.textSize = 14f
                    }
                    val line = itemView.findViewById<View>(R.id.view_line)!!
                    // With no data the count falls back to 1. With 5 items only position 4 hides
                    // its divider, so no line is drawn below the last row.
                    val count = if (getData()?.size != null) getData()!!.size else 1
                    if (position == count - 1) {
                        line.visibility = GONE
                    } else {
                        line.visibility = VISIBLE
                    }
                }

                override fun onItemClick(view: View, videosBean: DramaVideosBean, position: Int) {
                    // Tapping the source that is already current returns early, so no label change
                    // or event happens for it.
                    if (currentVideo == videosBean) {
                        return
                    }
                    val textView = findViewById<TextDrawableView>(com.galvivo.bird.R.id.tv_source)
                    textView?.let {
                        // The label joins the title and the source name with a middle dot, using
                        // 未知 when titleOld is null.
                        textView.text = (videosBean.titleOld ?: "未知") + "·" + videosBean.sourceCn
                    }
                    EventBus.getDefault().post(PlayerEpisodeSelectedEvent(videosBean))
                }
            }
            // If videoList is null, the adapter is shown without any data.
            videoList?.let { list ->
                adapter.setData(list)
            }
            // The negative yOff is passed as the vertical offset to show, and the view it returns
            // is kept in popMenu.
            popMenu = pm.show(this, 0, yOff, 0, popView, adapter)
        }
    }
}
