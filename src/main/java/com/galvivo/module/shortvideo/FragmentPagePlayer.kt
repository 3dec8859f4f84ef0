/*
 * Plays a vertically paged feed of short dramas full screen, one card per page, with a single
 * BaseVideoPlayerView that moves onto whichever card is snapped. onListReady wires a
 * PagerSnapHelper and a scroll listener that both call switchSnapCard, then measures the page and
 * requests the first page. onLoadFinished snaps the first card once it is laid out. switchSnapCard
 * loads covers, attaches the player, saves a watch record and asks for the next page near the end
 * of the list. onHide and onStop pause the player, while onShow and onResume bring it back only
 * when the tab is visible.
 */
package com.galvivo.module.shortvideo

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.google.gson.Gson
import com.galvivo.TabHelper
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.base.BaseListFragment
import com.galvivo.bird.R
import com.galvivo.card.SnapFullVideoCardImpl
import com.galvivo.db.service.VideoFollowService
import com.galvivo.db.service.VideoRecordService
import com.galvivo.event.TabEvent
import com.galvivo.module.ITabFragment
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.RespDrama
import com.galvivo.player.BaseVideoPlayerView
import com.galvivo.user.event.UserEvent
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.system.SystemProperty
import com.galvivo.utils.utils.GsonWrapper
import com.galvivo.views.StatefulLayout

/**
 * 使用SnapFullVideoCardImpl作为短视频Card
 * 使用BaseVideoPlayerView播放
 */
open class FragmentPagePlayer : BaseListFragment(), ITabFragment {

    /**
     * The card that a tap on the mask toggles; it is set on every successful call to
     * switchSnapCard.
     */
    private var currentCard: SnapFullVideoCardImpl? = null

    private lateinit var mShortPlayerController: ShortPlayerController
    /**
     * The card the player was last attached to. A fling and the idle state that follows it can
     * both report the same card, and this check stops a second attach and a second record.
     */
    private var lastSnapCard: SnapFullVideoCardImpl? = null
    private var gson: Gson? = null
    private var playerView: BaseVideoPlayerView? = null
    /**
     * Starts true, so onResume does nothing until onShow has run.
     */
    private var paused: Boolean = true

    /**
     * 初始化
     */
    override fun onListReady() {
        gson = GsonWrapper.getGson()
        val snapHelper: SnapHelper = object : PagerSnapHelper() {

            override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
                return super.findSnapView(layoutManager)
            }

            // Called when a fling is released, so the player switches to the target card before
            // the scroll animation ends.
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
                val targetPosition: Int = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                switchSnapCard(layoutManager, targetPosition)
                return targetPosition
            }
        }

        listHolder.recyclerView.setNestedScrollingEnabled(false)

        snapHelper.attachToRecyclerView(listHolder.recyclerView)
        // A slow drag settles without a fling, so the snapped card is also switched when scrolling stops.
        listHolder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager ?: return
                    val snapView = snapHelper.findSnapView(layoutManager) ?: return
                    switchSnapCard(layoutManager, layoutManager.getPosition(snapView))
                }
            }
        })
        // One player view serves every card, and switchSnapCard moves it between them.
        playerView = object : BaseVideoPlayerView(context) {}
        playerView?.getPlayer()?.setPlayMode(3)
        mShortPlayerController = ShortPlayerController(context)
        playerView?.setCustomController(mShortPlayerController)
        playerView?.setupController(4)

        // Tapping the controller mask toggles playback on the snapped card.
        mShortPlayerController.getViewMask()?.setOnClickListener {
            currentCard?.togglePlayback()
        }

        // 完成页面初始化，计算播放器的宽高
        view?.post {
            // Read inside post, so the layout has been measured first. The height subtracts the
            // padding set in applyStatusBarPadding, leaving the area between the status bar and
            // the tab bar.
            viewWidth = view!!.findViewById<StatefulLayout>(R.id.layout_state)!!.measuredWidth
            viewHeight = view!!
                .findViewById<StatefulLayout>(R.id.layout_state)!!
                .measuredHeight - view!!.paddingBottom - view!!.paddingTop
            listHelper.loadPage(1, true)
        }
    }

    override fun onLoadError(what: Int, msg: Throwable) {
        listHolder.stateLayout.showError()
    }

    override fun onHide() {
        playerView?.pause()
        paused = true
    }

    override fun onShow() {
        playerView?.resume()
        paused = false
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        if (listHelper.isFirstPage) {
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
            // After the first page no scroll event has fired, so position 0 is snapped by hand.
            // The 600 ms delay gives the list time to lay out its children, because switchSnapCard
            // returns early if no view exists at that position.
            recyclerView?.postDelayed({
                // 首个默认吸附
                val list = view?.findViewById<RecyclerView>(R.id.recycler_view)
                switchSnapCard(list?.layoutManager, 0)
            }, 600)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        playerView?.stop()
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return true
    }

    override fun parseListData(dataString: String?): List<CardItemData> {
        val dataList = arrayListOf<CardItemData>()
        // Needs gson, which onListReady sets. A null response, or a missing data or list, yields
        // an empty list; otherwise each drama is wrapped with view type 0.
        val drama = gson!!.fromJson(dataString, RespDrama::class.java)
        if (drama == null || drama.data == null || drama.data.list == null) {
            return dataList
        }
        val size = drama.data.list.size
        for (i in 0 until size) {
            dataList.add(CardItemData(0, drama.data.list[i]))
        }
        return dataList
    }

    /**
     * Off: the first page is requested by onListReady once the page size is known.
     */
    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun getCardFactory(): ICardItemFactory<CardItemData, AbsCardItemView> {
        return object : ICardItemFactory<CardItemData, AbsCardItemView> {

            /**
             * Both factory methods ignore typView and isLeft, so every row is a
             * SnapFullVideoCardImpl, and the cast in switchSnapCard relies on this.
             */
            override fun createCard(bg: Context?, typView: Int): SnapFullVideoCardImpl {
                return SnapFullVideoCardImpl(bg)
            }

            override fun createCardWithFlag(bg: Context?, typView: Int, isLeft: Boolean): AbsCardItemView {
                return SnapFullVideoCardImpl(bg)
            }
        }
    }

    /**
     * 页面布局
     */
    override fun getLayoutId(): Int {
        return com.dzxk.android.R.layout.fragment_page_player
    }

    /**
     * 请求数据
     */
    override fun getRequestParams(): Map<String, String> {
        return HashMap()
    }

    /**
     * 请求数据
     */
    override fun getRequestUrl(): String? {
        return "api/v3/drama/getShortVideo?pagesize=20&page=1&typeId=40&orderBy=vod_id"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyStatusBarPadding()
    }

    /**
     * 设置状态栏和底部Tab的内边距
     */
    open fun applyStatusBarPadding() {
        // The bottom padding takes the tab bar height, so the last card is not covered by the
        // tabs.
        val topHeight: Int = SystemProperty.getStatusBarHeight(GlobalApp.getContext())
        val bottom = TabHelper.getTabBarHeight(activity)
        view?.setPadding(0, topHeight, 0, bottom)
    }

    override fun onResume() {
        super.onResume()
        // Resumes only if the page was visible; onHide sets paused, so a hidden tab stays
        // paused when the activity resumes.
        if (!paused) {
            playerView?.resume()
        }
    }

    /**
     * paused is left unchanged here, so onResume restarts playback only if the tab was showing.
     */
    override fun onStop() {
        super.onStop()
        playerView?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onUserEvent(event: UserEvent?) {}

    override fun onTabEvent(event: TabEvent?) {}

    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * 吸附状态切换后，切换掉非吸附视频封面，确保当前吸附的视频封面加载
     */
    private fun switchSnapCard(manager: RecyclerView.LayoutManager?, position: Int) {
        val view: View? = manager?.findViewByPosition(position)
        // The view is null while the position is not laid out, and in that case nothing changes.
        if (view !is SnapFullVideoCardImpl) {
            return
        }
        val targetCard = view

        currentCard = targetCard

        manager?.let { layoutManager ->
            // 加载可见项的封面
            for (i in 0 until layoutManager.childCount) {
                // Every attached child loads its cover, and all but the snapped card then show it.
                val card = layoutManager.getChildAt(i) as SnapFullVideoCardImpl

                card.loadCover()
                // 显示非吸附项的封面
                if (card != currentCard) {
                    card.showCover()
                }
            }
        }

        if (lastSnapCard != targetCard) {
            // 播放器切换到当前卡片
            targetCard?.attachVideoPlayer(playerView!!)
            // 保存观影记录
            saveWatchRecord(targetCard?.mDramaBean!!)
        }
        lastSnapCard = targetCard

        // 距离列表末尾8项时加载下一页
        if (isLoadMoreEnabled()) {
            // With 20 items, snapping the card at index 12 gives 20 - 12 = 8 and loads the next
            // page; any other index does not. A card missing from dataList gives -1, which turns
            // the check into size + 1 == 8.
            val currentPostion = listHelper.dataList.indexOf(targetCard?.mCardItemData)
            if (listHelper.dataList.size - currentPostion == 8) {
                listHelper.loadNextPage()
            }
        }
    }

    private fun saveWatchRecord(dramaBean: DramaBean?) {
        val player = playerView?.getPlayer()
        if (player == null || dramaBean == null) {
            return
        }
        val videos = dramaBean.videos
        var episodeStr: String? = null
        // The episode path comes from the first video only. An existing follow is re-saved with
        // zero progress, while the record always stores the player's current position and
        // duration.
        if (videos != null && videos.size > 0) {
            episodeStr = videos[0]?.path
        }
        val followBean = VideoFollowService.getFollow(dramaBean.id)
        if (followBean != null) {
            VideoFollowService.saveFollow(dramaBean, episodeStr, 0f, 0f)
        }
        VideoRecordService.saveRecord(dramaBean, episodeStr, player.getCurrentPosition().toFloat(), player.getDuration().toFloat())
    }

    companion object {

        /**
         * Kept in the companion, so they can be read without a fragment instance. Both stay 0
         * until the post in onListReady runs.
         */
        var viewWidth: Int = 0

        var viewHeight: Int = 0
    }
}
