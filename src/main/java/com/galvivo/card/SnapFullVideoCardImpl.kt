/*
 * Shows one drama as a full-size page: a thumbnail from bindData, then a single player view that
 * is handed in, moved into this card and started on the drama's first video. attachVideoPlayer
 * pauses the player and registers this card as its status listener, then posts attachVideoView,
 * which in turn posts startPlayback. Each status callback goes through onPlayerStateChanged, which
 * updates the loading view, image visibility and the playing flag that togglePlayback uses to
 * choose between pause and resume. Views are looked up through a lazily built id cache.
 */
package com.galvivo.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.bird.R
import com.galvivo.extension.makeVisible
import com.galvivo.extension.setVisible
import com.galvivo.module.shortvideo.FragmentPagePlayer
import com.galvivo.net.data.DramaBean
import com.galvivo.player.BaseVideoPlayerView
import com.galvivo.player.PlayerAdapter
import com.galvivo.utils.BirdImageLoader
import com.galvivo.utils.debug.DLog
import com.galvivo.views.widgets.loading.DYLoadingView

class SnapFullVideoCardImpl(context: Context?) : AbsCardItemView(context),
    PlayerAdapter.OnPlayerStatusListener {
    /**
     * Filled by findCachedView; null until the first lookup.
     */
    private var views: MutableMap<Int, View?>? = null

    /**
     * 这个itemData是RecyclerView的itemData
     */
    var mCardItemData: CardItemData? = null
    lateinit var mDramaBean: DramaBean
    private var videoPlayer: BaseVideoPlayerView? = null
    /**
     * Starts true, so a tap before any status callback pauses.
     */
    private var playing = true

    override fun getLayoutId(): Int {
        return com.dzxk.android.R.layout.snap_full_video_card_impl
    }

    /**
     * The container's parent must use RelativeLayout parameters, otherwise the cast throws; its
     * size is copied from FragmentPagePlayer.viewWidth and viewHeight.
     */
    override fun initView(view: View?) {
        // 根据播放页的宽高设置
        val layoutParams: RelativeLayout.LayoutParams =
            (findCachedView(R.id.o) as FrameLayout).layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = FragmentPagePlayer.viewWidth
        layoutParams.height = FragmentPagePlayer.viewHeight
        (findCachedView(R.id.o) as FrameLayout).layoutParams = layoutParams
    }

    override fun bindData(data: CardItemData?) {
        mCardItemData = data
        // A null argument throws here; mDramaBean must be set before startPlayback or loadCover
        // run.
        mDramaBean = data!!.data as DramaBean

        BirdImageLoader.loadImageWithFallback(
            (findCachedView(R.id.k) as ImageView?),
            mDramaBean.coverImage.thumbnailPath,
            com.dzxk.android.R.color.color_black_translucence
        )
    }

    /**
     * 传入视频播放view
     *
     */
    fun attachVideoPlayer(videoView: BaseVideoPlayerView) {
        //保存播放器
        this.videoPlayer = videoView
        //先暂停视频播放
        videoView.pause()
        // Registered before playback starts so that every status change reaches this card.
        videoView.setOnPlayerStatusListener(this)

        (findCachedView(R.id.K))?.setOnClickListener { v -> onLayoutClick(this, v) }

        (findCachedView(R.id.K))?.post { attachVideoView(this, videoView) }
    }


    private fun attachVideoView(card: SnapFullVideoCardImpl, videoView: BaseVideoPlayerView) {
        (card.findCachedView(R.id.u) as DYLoadingView?)?.start()

        card.playing = true
        videoView.makeVisible()
        // The one player moves from page to page: it leaves the page it played in before.
        (videoView.parent as? ViewGroup)?.removeView(videoView)
        (card.findCachedView(R.id.K) as FrameLayout?)?.addView(
            videoView,
            FrameLayout.LayoutParams(-1, -1)
        )

        (card.findCachedView(R.id.k) as ImageView?)?.setVisible(true)

        videoView.post { startPlayback(videoView, card) }
    }


    private fun startPlayback(videoView: BaseVideoPlayerView, card: SnapFullVideoCardImpl) {
        // Plays the first video's path, or passes null when the drama has no videos.
        videoView.play(card.mDramaBean.videos?.getOrNull(0)?.path)
        DLog.d("******************************************")
        DLog.e("播放链接:  ", card.mDramaBean.videos?.getOrNull(0)?.path)
        DLog.d("******************************************")

        // Feeds the player's current status through once, so the views match a state the player
        // may have reached before any callback.
        card.videoPlayer?.player?.run {
            card.onPlayerStateChanged(this.currentStatus)
        }
    }

    override fun onPlayerStatusChanged(status: Int, value: Any?) {
        onPlayerStateChanged(status)

        // Status 5 gets the same view updates as 3 and also asks the player to start.
        if ( status == 5 ) {
            videoPlayer?.startPlay()
        }
    }

    private fun onPlayerStateChanged(nextState: Int) {
        when ((nextState)) {
            // Status 2 stops loading, starts playback and hides the thumbnail after 500 ms.
            2 -> {
                (findCachedView(R.id.u) as DYLoadingView).stop()
                videoPlayer?.startPlay()
                playing = true
                this.postDelayed({ this.hideCover(this) }, 500)
            }
            3, 5 -> {
                playing = true

                (findCachedView(R.id.u) as DYLoadingView).stop()

                (findCachedView(R.id.k) as ImageView?)?.setVisible(false)
            }
            4 -> {
                playing = false

                (findCachedView(R.id.u) as DYLoadingView).stop()

                (findCachedView(R.id.k) as ImageView?)?.setVisible(false)
            }
            else -> {

            }
        }

        (findCachedView(R.id.h) as ImageView?)?.setVisible(nextState == 4)
    }

    private fun hideCover(player: SnapFullVideoCardImpl) {
        (player.findCachedView(R.id.k) as ImageView?)?.setVisible(false)
    }

    private fun onLayoutClick(card: SnapFullVideoCardImpl, v: View) {
        card.togglePlayback()
    }

    /**
     * 切换播放暂停
     */
    fun togglePlayback() {
        // The flag is flipped after the call; status callbacks may also overwrite it, so it
        // follows the last reported state.
        if (playing) {
            videoPlayer?.pause()
        } else {
            videoPlayer?.resume()
        }
        playing = !playing
    }

    /**
     * 加载封面
     *
     */
    fun loadCover() {
        // Only preloads into the image cache; it throws if called before bindData has set
        // mDramaBean.
        BirdImageLoader.preloadImage(context, mDramaBean.coverImage.thumbnailPath)
    }

    /**
     * 显示封面
     */
    fun showCover() {
        (findCachedView(R.id.k) as ImageView?)?.setVisible(true)
    }

    fun findCachedView(id: Int): View? {
        // initView runs inside the base constructor, before this class's fields are set.
        val cache = views ?: HashMap<Int, View?>().also { views = it }
        // Only found views are cached; a missing id is looked up again on every call.
        return cache[id] ?: this.findViewById<View?>(id)?.let {
            cache[id] = it
            it
        }
    }
}
