/*
 * Shows a drama's episodes as a two-column selectable list with a horizontal strip of sources
 * above it, and lets the user flip the list order or pick an episode. bindData stores the drama
 * once and calls onRetry, which reads the source for episodeIndex on a new thread and then sends
 * message 1001. handleMessage turns that message into a list reload, which BaseListHelper fills
 * from parseListData instead of a request. setCurrentVideo and selectVideo change videoSource and
 * selectedVideo and send the same message, so every reload runs through parseListData and ends in
 * onLoadFinished, which scrolls to the selected video.
 */
package com.galvivo.card

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dzxk.android.R
import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.base.BaseListHelper
import com.galvivo.base.IBaseListInterface
import com.galvivo.event.MoreEpisodeEvent
import com.galvivo.event.PlayerEpisodeSelectedEvent
import com.galvivo.module.player.PlayerSourceListAdapter
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.net.data.VideoSourceData
import com.galvivo.utils.WorkHandler
import com.galvivo.views.StatefulLayout
import org.greenrobot.eventbus.EventBus

class MoreEpisodeCardImpl : AbsCardItemView, View.OnClickListener, IBaseListInterface,
    WorkHandler.IWorkHandler {

    companion object

    private lateinit var viewHolder: ViewHolder
    private lateinit var listHelper: BaseListHelper
    private var episodeIndex = 0
    /**
     * False shows the list in videoList order; true shows it reversed, both in parseListData and
     * in the sort toggle.
     */
    private var ascending = false
    /**
     * Created lazily by getLayoutManager and reused after that.
     */
    private var gridLayoutManager: GridLayoutManager? = null
    private var workHandler: WorkHandler? = null
    private var dramaBean: DramaBean? = null
    private var videoSource: VideoSourceData? = null
    private var sourceAdapter: PlayerSourceListAdapter? = null
    private var loaded = false
    private var selectedItem: CardItemData? = null
    /**
     * Set by setCurrentVideo and selectVideo; parseListData and onLoadFinished compare list
     * entries against it.
     */
    private var selectedVideo: DramaVideosBean? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * The loading state is shown before the thread starts; the background step only sends its
     * message when the index is in range.
     */
    private fun loadSource(episodeIndex: Int) {
        viewHolder.stateLayout.showLoading()
        Thread {
            loadSourceInBackground(
                this,
                episodeIndex
            )
        }.start()
    }

    private fun loadSourceInBackground(
        moreEpisodeCardImpl: MoreEpisodeCardImpl,
        episodeIndex: Int
    ) {
        // Runs on the worker thread: a null drama, or a drama whose source list is still null
        // after parseVideoSource, ends the load without a message.
        val dramaBean = moreEpisodeCardImpl.dramaBean ?: return
        var videoSourceData = dramaBean.getVideoSourceData()
        if (videoSourceData == null) {
            dramaBean.parseVideoSource()
            videoSourceData = dramaBean.getVideoSourceData() ?: return
        }

        // An index at or past the end, for example 3 with 3 sources, leaves videoSource unchanged
        // and triggers no reload.
        if (episodeIndex < videoSourceData.size) {
            moreEpisodeCardImpl.videoSource = videoSourceData[episodeIndex]
            // Hands control back to handleMessage so that loadLocalData touches the adapter on the
            // handler's thread, not this worker thread.
            moreEpisodeCardImpl.workHandler!!.sendEmptyMessage(1001)
        }
    }

    /**
     * Label text and icon both follow ascending, so this must run after each change to it.
     */
    private fun updateSortButton() {
        viewHolder.sortButton?.setText(if (ascending) "升序" else "降序")
        viewHolder.sortIcon?.setImageResource(if (ascending) R.mipmap.icon_sort_up else R.mipmap.icon_sort_down)
    }

    private fun findSelectedPosition() {
        val size = listHelper.getDataList().size
        for (i in 0 until size) {
            if (listHelper.getDataList()[i].isSelected()) {
                break
            }
        }
    }

    /**
     * Called by bindData and as the retry action; it restarts the source load for episodeIndex.
     */
    override fun onRetry() {
        loadSource(episodeIndex)
        updateSortButton()
        findSelectedPosition()
    }

    /**
     * The string argument is unused: rows come from videoSource, one per video, each carrying the
     * drama as extra. With videos e1, e2, e3 and ascending true the result is e3, e2, e1. With no
     * videoSource the result is empty.
     */
    override fun parseListData(p0: String?): MutableList<CardItemData> {
        val result: MutableList<CardItemData> = ArrayList()
        videoSource?.let {
            for ( videoBean in it.videoList ) {
                val item = CardItemData(57, videoBean)
                item.extra = dramaBean
                // An entry counts as selected only when both path and episode equal those of
                // selectedVideo; a null selectedVideo selects nothing.
                if (videoBean.path == selectedVideo?.path && selectedVideo != null && videoBean.episode == selectedVideo!!.episode) {
                    item.selected = true
                }
                result.add(item)
                item.setSelectable(true)
            }
        }
        if (ascending) {
            result.reverse()
        }
        return result
    }

    override fun getCardFactory(): ICardItemFactory<*, *> {
        return CardFactoryImpl.getInstance()
    }

    val data: MutableList<CardItemData>?
        get() = listHelper.getDataList()


    override fun getHeaderParams(): MutableMap<String, String> {
        return HashMap()
    }

    /**
     * Returns the same grid instance on every call once it has been created.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        if (gridLayoutManager == null) {
            gridLayoutManager = GridLayoutManager(getContext(), 2)
        }
        return gridLayoutManager!!
    }

    override fun getPageParamsNames(): Array<String> {
        return arrayOf("page", "pagesize")
    }

    override fun getRequestParams(): MutableMap<String, String> {
        return HashMap()
    }

    override fun getRequestType(): BaseListHelper.RequestType {
        return BaseListHelper.RequestType.REQUEST_NET
    }

    /**
     * Only what 1001 reloads the list; any other message is ignored. Passing true to loadLocalData
     * requests a fresh load rather than a next page.
     */
    override fun handleMessage(msg: Message?) {
        if (msg?.what == 1001 ) {
            listHelper.loadLocalData(null, true)
            findSelectedPosition()
        }
    }

    /**
     * Must run before bindData, onRetry and the public select methods, since they use viewHolder,
     * listHelper, workHandler and sourceAdapter.
     */
    override fun initView(view: View) {
        viewHolder = ViewHolder(view)
        listHelper = BaseListHelper(
            this,
            viewHolder.recyclerView,
            viewHolder.refreshLayout,
            viewHolder.secondaryStateLayout
        )
        listHelper.init()
        workHandler = WorkHandler(this)
        viewHolder.sortButton?.setOnClickListener(this)
        viewHolder.sortIcon?.setOnClickListener(this)
        viewHolder.closeButton?.setOnClickListener(this)

        //加载源数据
        val layoutManager = LinearLayoutManager(getContext())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        viewHolder.sourceRecyclerView.layoutManager = layoutManager
        // The source strip scrolls horizontally, apart from the episode grid.
        sourceAdapter = PlayerSourceListAdapter(getContext(), 1)
        viewHolder.sourceRecyclerView.adapter = sourceAdapter
    }

    /**
     * The previously selected row is cleared and redrawn first, so at most one row keeps the flag
     * set here. Only an EpisodeSelectorCardImpl becomes the new selectedItem and posts
     * PlayerEpisodeSelectedEvent with its video; any other card type only clears the old one.
     */
    override fun onCardItemAction(childIndex: Int, view: Any?, item: AbsCardItemView?) {
        if (item != null) {
            if (selectedItem != null) {
                selectedItem!!.setSelected(false)
                listHelper.getAdapter().refreshItem(selectedItem!!.position)
            }

            if (item is EpisodeSelectorCardImpl) {
                val episodeSelectorCardImpl: EpisodeSelectorCardImpl? =
                    item

                selectedItem = episodeSelectorCardImpl?.itemData

                EventBus.getDefault()
                    .post(
                        PlayerEpisodeSelectedEvent(
                            episodeSelectorCardImpl!!.itemData.data as DramaVideosBean,
                            1
                        )
                    )
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Toggling reverses the loaded list in place instead of rebuilding it, so the order
            // stays consistent with parseListData, which reverses whenever ascending is set.
            R.id.btn_sort, R.id.iv_sort -> {
                ascending = !ascending
                val data = listHelper.getDataList()
                data.reverse()
                listHelper.getAdapter().notifyDataSetChanged()
                updateSortButton()
            }

            // Closing only posts the event; whoever receives MoreEpisodeEvent(false) handles
            // removal.
            R.id.iv_close -> {
                EventBus.getDefault().post(MoreEpisodeEvent(false))
            }
        }
    }

    override fun onLoadError(p0: Int, p1: Throwable?) {

    }

    /**
     * Finds the first video whose path matches selectedVideo and scrolls to it. The index in
     * videoList is mapped to the displayed row when the list is shown reversed.
     */
    override fun onLoadFinished() {
        videoSource?.let {
            for (i in 0  until it.videoList.size) {
                if (it.videoList[i].path == selectedVideo?.path) {
                    // With 5 videos and the match at index 1, ascending maps it to row 3;
                    // otherwise row 1.
                    val pos = if (ascending) it.videoList.size - 1 - i else i
                    val dataList = listHelper.getDataList()

                    dataList?.let {
                        // selectedItem is only replaced when the row exists in the loaded list,
                        // but the scroll runs either way.
                        if (pos >= 0 && it.size > pos) {
                            selectedItem = it[pos]
                        }
                    }
                    viewHolder.recyclerView.scrollToPosition(pos)
                    return
                }
            }
        }
    }

    /**
     * The loaded flag makes only the first bind take effect; later binds, even with a different
     * drama, are ignored. dramaBean must be set before onRetry because the background load returns
     * early without it.
     */
    override fun bindData(data: CardItemData) {
        if (loaded){
            return
        }
        loaded = true
        dramaBean = data.data as DramaBean
        onRetry()
        sourceAdapter?.setDrama(dramaBean)

    }

    override fun getFooterView(): View? {
        return null
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.more_episode_list_selector
    }

    override fun getLoadMoreLastCount(): Int {
        return -1
    }

    override fun getPageSize(): Int {
        return 10000
    }

    /**
     * Placeholder: the list is filled from parseListData, not from a request.
     */
    override fun getRequestUrl(): String {
        return "-"
    }

    override fun isCacheEnabled(): Boolean {
        return false
    }

    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun onListReady() {
    }

    override fun onLoadMore() {
    }


    override fun onRefresh() {
    }

    /**
     * Does nothing when sourceAdapter is still null, that is before initView; otherwise it takes
     * the adapter's current source and reloads the list.
     */
    fun setCurrentVideo(videoBean: DramaVideosBean?) {
        sourceAdapter?.let {
            videoSource = it.selectedSource
            selectedVideo = videoBean
            workHandler?.sendEmptyMessage(1001)
        }
    }

    /**
     * After setDramaVideos, selectedIndex and selectedSource are read from the adapter, so they
     * reflect that call; the strip is scrolled and the list reloaded as in setCurrentVideo.
     */
    fun selectVideo(videoBean: DramaVideosBean?) {
        sourceAdapter?.let {
            if (videoBean == null) return

            it.setDramaVideos(videoBean)
            val selectedIndex = it.selectedIndex
            viewHolder.sourceRecyclerView.scrollToPosition(selectedIndex)
            videoSource = it.selectedSource
            selectedVideo = videoBean
            workHandler?.sendEmptyMessage(1001)
        }
    }

    /**
     * Sort and close views are nullable and may be absent from the layout; the others use !!, so a
     * missing id throws when the holder is built.
     */
    class ViewHolder(view: View) {
        var sortButton: TextView? = view.findViewById(R.id.btn_sort)
        var sortIcon: ImageView? = view.findViewById(R.id.iv_sort)
        var closeButton: View? = view.findViewById(R.id.iv_close)
        var stateLayout: StatefulLayout = view.findViewById(R.id.layout_state)!!
        var recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)!!
        var refreshLayout: SwipeRefreshLayout = view.findViewById(R.id.layout_refresh)!!
        var secondaryStateLayout: StatefulLayout = view.findViewById(R.id.layout_state)!!
        var sourceRecyclerView: RecyclerView = view.findViewById(R.id.source_recycler_view)!!
    }
}
