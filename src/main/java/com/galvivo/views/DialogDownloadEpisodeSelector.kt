/*
 * A full-screen bottom-style dialog that lists one drama's episodes in a four-column grid for
 * batch download. showEpisodeSelector sets the drama and source, then onListReady wires clicks and
 * starts loadEpisodes, which works on a pool thread and posts message 1001 so the list is rebuilt
 * from videos through parseListData. The selection state drives the submit button, and submitting
 * resolves the chosen episodes with VideoParser, queues each with AriaDownloadHandler while
 * reporting progress through message 1000, then opens the download screen. drama, videos,
 * sourceName and sourceNames are shared between the UI thread and the pool thread.
 */
package com.galvivo.views

import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dzxk.android.R
import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.base.BaseListDialog
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.feature.ads.MaxAdsManager
import com.galvivo.module.FragmentTaskCenter
import com.galvivo.module.download.aria.ActivityDownloadAria
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.utils.BirdFormatUtils
import com.galvivo.utils.VideoParser
import com.galvivo.utils.WorkHandler
import com.galvivo.utils.thread.ThreadPools
import com.galvivo.utils.thread.UIHandlerUtils
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.views.popmenu.PopMenuAdapter
import com.galvivo.views.popmenu.PopMenuManager
import com.galvivo.views.popmenu.PopMenuView
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.TextDrawableView

class DialogDownloadEpisodeSelector : BaseListDialog, View.OnClickListener, WorkHandler.IWorkHandler {
    private var progressText: TextView? = null
    private var drama: DramaBean? = null
    private var videos: List<DramaVideosBean>? = null
    private var layoutManager: GridLayoutManager? = null
    private var workHandler: WorkHandler? = null
    /**
     * Ensures existing downloads are matched only once per dialog; later source switches skip that
     * pass.
     */
    private var hasLoadedDownloads = false
    /**
     * Only drives the sort labels and icon; the list itself is reversed in place, not sorted.
     */
    private var ascending = true
    /**
     * Empty means loadEpisodes adopts the first source of the drama.
     */
    private var sourceName = ""
    /**
     * Filled only when empty, so reloading after a source switch adds no duplicate names.
     */
    private var sourceNames = ArrayList<String>()
    override fun getLayoutId(): Int {
        return R.layout.activity_download_episode_selector
    }

    override fun onListReady() {
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        window!!.setLayout(-1, -1)
        // Must exist before loadEpisodes, whose background task sends through it with a non-null
        // assertion.
        workHandler = WorkHandler(this)
        progressText = this.findViewById(R.id.tv_progress_msg)
        this.findViewById<View>(R.id.layout_root_content).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_sort).setOnClickListener(this)
        this.findViewById<View>(R.id.iv_sort).setOnClickListener(this)
        this.findViewById<View>(R.id.iv_close).setOnClickListener(this)
        this.findViewById<View>(R.id.btn_submit).setOnClickListener(this)
        this.findViewById<View>(R.id.tv_btn_all).setOnClickListener(this)
        this.findViewById<View>(R.id.tv_source).setOnClickListener(this)
        // Loading is asynchronous, so the select-all reset below may run on a list that is still
        // empty; message 1001 later rebuilds the items.
        loadEpisodes()
        this.refreshHeader()
        this.findViewById<TextView>(R.id.tv_btn_all).setSelected(false)
        this.toggleSelectAll()
        this.updateDownloadButton() // 初始化按钮状态
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isAutoLoad(): Boolean {
        return false
    }

    /**
     * With refresh and load-more off, a page this large keeps every episode in a single page.
     */
    override fun getPageSize(): Int {
        return 10000
    }

    override fun getRequestUrl(): String {
        // The list is built from videos in parseListData and not from a response, so the URL is
        // never used for data.
        return "-"
    }

    /**
     * The response string is ignored. Each video becomes a type-55 item carrying the drama as
     * extra, and episodes already marked as downloaded cannot be selected. A null videos gives an
     * empty list.
     */
    override fun parseListData(s: String?): MutableList<CardItemData> {
        val data = ArrayList<CardItemData>()
        if (videos == null) return data
        for (videosBean in videos!!) {
            val itemData = CardItemData(55, videosBean)
            itemData.extra = drama
            data.add(itemData)
            itemData.setSelectable(!videosBean.isHasDownload)
        }
        return data
    }

    override fun getCardFactory(): ICardItemFactory<*, *> {
        return CardFactoryImpl.getInstance()
    }

    /**
     * Built lazily once with four columns and reused on later calls.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        if (layoutManager == null) {
            layoutManager = GridLayoutManager(context, 4)
        }
        return layoutManager!!
    }

    override fun handleMessage(message: Message?) {
        // Message 1000 carries Pair(loop index, selected count) from parseAndDownload. Null
        // messages and other codes are ignored.
        if (message != null && message.what == 1000) {
            val pair = message.obj as Pair<*, *>
            progressText!!.text = String.format("加入下载列表  %d/%d", pair.first, pair.second)
            return
        }
        //通知数据更新
        if (message != null && message.what == 1001) {
            // 1001 is sent by loadEpisodes once videos is set. Reloading rebuilds items through
            // parseListData.
            mListHelper.loadLocalData(null, true)
            updateDownloadButton() // 数据更新后刷新按钮状态
            return
        }
    }

    override fun onCardItemAction(i: Int, item: Any?, view: AbsCardItemView?) {
        super.onCardItemAction(i, item, view)
        // Only action code 1 refreshes the submit button.
        if (i == 1) {
            updateDownloadButton()
        }
    }

    /**
     * 更新下载按钮状态和文字
     */
    private fun updateDownloadButton() {
        // The button is enabled as soon as one item is selected. isSelected is false in both
        // branches, so a submit click takes the downloadSelected path.
        var hasSelected = false
        for (i in 0 until mListHelper.dataList.size) {
            val itemData = mListHelper.dataList[i] as CardItemData
            if (itemData.isSelected()) {
                hasSelected = true
                break
            }
        }

        val btnDownload = this.findViewById<Button>(R.id.btn_submit)
        if (!hasSelected) {
            btnDownload.text = "请选择后下载"
            btnDownload.isEnabled = false
            btnDownload.isSelected = false
        } else {
            btnDownload.text = "加入下载"
            btnDownload.isEnabled = true
            btnDownload.isSelected = false
        }
    }

    override fun onClick(view: View?) {
        val currentViewId = view?.id
        // Reversing flips the current order, so episodes 1,2,3,4 show as 4,3,2,1. The view is
        // disabled while this runs.
        if (currentViewId == R.id.btn_sort || currentViewId == R.id.iv_sort) {
            view?.isEnabled = false
            ascending = !ascending
            if (findViewById<TextView?>(R.id.btn_sort) != null)
                findViewById<TextView>(R.id.btn_sort).setText(if (ascending) "降序" else "升序")
            if(findViewById<ImageView?>(R.id.iv_sort) != null)
                findViewById<ImageView>(R.id.iv_sort).setImageResource(if (ascending) R.mipmap.icon_sort_up else R.mipmap.icon_sort_down)
            val list = mListHelper.dataList
            list.reverse()
            mListHelper.adapter.notifyDataSetChanged()
            view?.isEnabled = true
        } else if (currentViewId == R.id.iv_close || currentViewId == R.id.layout_root_content) {
            dismiss()
        } else if (currentViewId == R.id.btn_submit) {
            if (findViewById<Button>(R.id.btn_submit).isSelected) {
                FragmentTaskCenter.launch(context)
            } else {
                downloadSelected()
            }
        } else if (currentViewId == R.id.tv_btn_all) {
            // Flips the select-all state first, then toggleSelectAll applies it to the items.
            findViewById<TextView>(R.id.tv_btn_all).setSelected(!findViewById<TextView>(R.id.tv_btn_all).isSelected)
            toggleSelectAll()
        } else if (currentViewId == R.id.tv_source) {
            // Shows a menu of the names collected in sourceNames; picking one switches sourceName
            // and reloads that source's episodes.
            val manager = PopMenuManager.getInstance()
            val offsetX = mDp * 8
            val layout: PopMenuView<String> = object : PopMenuView<String>(context) {
                override fun getLayoutId(): Int {
                    return R.layout.download_episode_menu_selector_layout
                }
            }
            val adapter: PopMenuAdapter<String> = object : PopMenuAdapter<String>() {
                override fun createItemView(): View {
                    return LayoutInflater.from(context).inflate(R.layout.download_episode_menu_selector_layout_item, null)
                }

                override fun bindItemView(itemView: View, s: String, position: Int) {
                    (itemView.findViewById<View>(R.id.tv_name) as TextView).text = s
                    val divider = itemView.findViewById<View>(R.id.view_line)
                    // Hides the divider under the last row; with no data the size falls back to 1,
                    // so only position 0 hides it.
                    divider.visibility = if (position == (getData()?.size ?: 1) - 1) View.GONE else View.VISIBLE
                }

                override fun onItemClick(view: View, value: String, position: Int) {
                    sourceName = value
                    loadEpisodes()
                    refreshHeader()
                }
            }
            adapter.setData(sourceNames)
            manager.show(view!!, 0, offsetX, Gravity.BOTTOM, layout, adapter)
        }
    }

    /**
     * Needs drama set, since drama!! throws otherwise.
     */
    private fun refreshHeader() {
        if (findViewById<TextView?>(R.id.btn_sort) != null)
            findViewById<TextView>(R.id.btn_sort).text = if (ascending) "升序" else "降序"
        if (findViewById<ImageView?>(R.id.iv_sort) != null)
            findViewById<ImageView>(R.id.iv_sort).setImageResource(if (ascending) R.mipmap.icon_sort_up else R.mipmap.icon_sort_down)
        findViewById<TextDrawableView>(R.id.tv_source).setText(sourceName)
        findViewById<TextView>(R.id.tv_drama_name).setText("下载《" + drama!!.name + "》")
    }

    /**
     * Shows loading, then resolves the episode list off the UI thread. With sources A and B and an
     * empty sourceName, sourceName becomes A, sourceNames becomes [A, B] and videos becomes A's
     * list. If no source matches, videos keeps its previous value, and 1001 is sent even when
     * drama is null.
     */
    private fun loadEpisodes() {
        findViewById<StatefulLayout>(R.id.stateful_layout).showLoading()
        ThreadPools.getInstance().execute {
            // The local copy lets the null check smart-cast a mutable property.
            val drama = drama
            if (drama != null) {
                markDownloadedEpisodes(drama)
                var newSearch = false
                if (sourceNames.isEmpty()) newSearch = true
                for (videoSourceData in drama.videoSourceData) {
                    if (TextUtils.isEmpty(sourceName)) sourceName = videoSourceData.sourceName
                    if (newSearch) sourceNames.add(videoSourceData.sourceName)
                    if (videoSourceData.sourceName == sourceName) {
                        videos = videoSourceData.videoList
                    }
                }
            }
            workHandler!!.sendEmptyMessage(1001)
        }
    }

    /**
     * Collects the checked episodes in the current list order. With none checked it shows the
     * content with a hint and stops; otherwise it shows loading and starts parsing.
     */
    private fun downloadSelected() {
        val selectedVideos = ArrayList<DramaVideosBean>()
        for (i in 0 until mListHelper.dataList.size) {
            val cardItemData = mListHelper.dataList[i] as CardItemData?
            if (cardItemData!!.isSelected()) {
                val videosBean = cardItemData.getData() as DramaVideosBean
                selectedVideos.add(videosBean)
            }
        }
        if (selectedVideos.isEmpty()) {
            this.findViewById<StatefulLayout>(R.id.stateful_layout).showContent()
            CommonToast.show("您还未选择下载集数！")
            return
        }
        updateDownloadButton()
        this.findViewById<StatefulLayout>(R.id.stateful_layout).showLoading()
        parseAndDownload(selectedVideos)
    }

    /**
     * Unfinished tasks are merged into the finished list only when getCompleteTasks returns a
     * list. Each task's stored string is read as a DramaBean, and its first video's path is
     * matched against the drama's videos. A match sets isHasDownload, so parseListData makes that
     * episode unselectable.
     */
    private fun markDownloadedEpisodes(bean: DramaBean) {
        if (hasLoadedDownloads) return
        var completeDownloads = AriaDownloadHandler.getInstance().getCompleteTasks()
        if (completeDownloads != null) {
            val notCompleteTasks = AriaDownloadHandler.getInstance().getNotCompleteTasks()
            if (notCompleteTasks != null) completeDownloads.addAll(notCompleteTasks)
        }
        if (completeDownloads != null && !completeDownloads.isEmpty()) {
            for (entity in completeDownloads) {
                val downloadVideo = GsonHelper.getInstance().fromJson(entity.getStr(), DramaBean::class.java).videos[0]
                for (videosBean in bean.videos) {
                    if (downloadVideo.path == videosBean.path) {
                        videosBean.isHasDownload = true
                        break
                    }
                }
            }
        }
        hasLoadedDownloads = true
    }

    /**
     * The download-scene ad runs only when the context is an Activity.
     */
    private fun parseAndDownload(selectedVideos: List<DramaVideosBean>) {
        if (context is android.app.Activity) {
            var maxAdsManager: MaxAdsManager = MaxAdsManager.getInstance()
            maxAdsManager.loadOrShowAdWithDownloadScene(context as android.app.Activity)
        }
        // Disabling the background stops a stray tap from dismissing the dialog while parsing
        // runs.
        findViewById<RelativeLayout>(R.id.layout_root_content).isEnabled = false
            VideoParser.parseVideoList(selectedVideos) {
            parseVideoBeans ->
            val count = parseVideoBeans.size
            for (i in 0 until count) {
                val parseVideoBean = parseVideoBeans[i]
                // Each resolved episode is queued with its play URL, request headers and a
                // single-video JSON of the drama, followed by a progress message.
                AriaDownloadHandler.getInstance().downloadWithHeaders(parseVideoBean.playUrl, drama!!.name, BirdFormatUtils.toJsonSingleVideo(drama, parseVideoBean.dramaVideos), parseVideoBean.headers)
                val msg = Message.obtain()
                msg.what = 1000
                msg.obj = Pair(i, selectedVideos.size)
                workHandler!!.sendMessage(msg)
            }
            // Runs on the UI thread: an empty result shows an error toast and keeps the dialog
            // open, otherwise it opens the download screen and closes the dialog.
            UIHandlerUtils.getInstance().post {
                this.findViewById<StatefulLayout>(R.id.stateful_layout).showContent()
                if (parseVideoBeans.isNullOrEmpty()) {
                    Toast.makeText(context, "下载出错了，请切换播放源再试！", Toast.LENGTH_SHORT).show()
                } else {
                    ActivityDownloadAria.start(context, null)
                    dismiss()
                }
            }
        }
    }

    /**
     * Applies the select-all state to every selectable item and leaves downloaded ones untouched,
     * then swaps the label and refreshes the grid and the button.
     */
    private fun toggleSelectAll() {
        for (i in 0 until mListHelper.dataList.size) {
            val cardItemData = mListHelper.dataList[i] as CardItemData?
            if (cardItemData!!.isSelectable()) cardItemData.setSelected(findViewById<TextView>(R.id.tv_btn_all).isSelected)
        }
        this.findViewById<TextView>(R.id.tv_btn_all).setText(if (this.findViewById<TextView>(R.id.tv_btn_all).isSelected) "全不选" else "全选")
        mListHelper.adapter.notifyDataSetChanged()
        updateDownloadButton()
    }

    companion object {
        @JvmStatic
        fun showEpisodeSelector(context: Context?, drama: DramaBean?, video: DramaVideosBean?) {
            // A null context shows nothing.
            if (context != null) {
                var dialog = DialogDownloadEpisodeSelector(context)
                // Must run before show(), because onListReady reads drama and throws if it is null.
                dialog.setDramaAndSource(drama, video)
                dialog.show()
            }
        }
    }

    /**
     * Uses the BottomStyle theme.
     */
    constructor(context: Context) : super(context, R.style.BottomStyle)

    fun setDramaAndSource(drama: DramaBean?, video: DramaVideosBean?) {
        this.drama = drama
        // A null video or a null sourceCn leaves sourceName empty, so the first source is used.
        this.sourceName = video?.sourceCn ?: ""
    }
}
