/*
 * Shows locally stored download entities in a grid: all unfinished downloads, or, when the pager
 * tag carries a DramaBean, only that drama's downloads, sorted by series and episode. reload and
 * loadPageAsync query AriaDownloadHandler on a new thread, store the result in entities, and send
 * a message through handler. handleMessage then asks listHelper to load local data, which calls
 * parseListData to turn entities into cards. Task callbacks refresh single rows through
 * findPositionByUrl, while completion, resume, created-task events and deletions all call reload.
 * onListReady registers the EventBus and task listeners that onDestroy removes.
 */
package com.galvivo.module.download.aria

import android.os.Message
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.task.DownloadTask
import com.galvivo.CardFactoryImpl
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.adapter.core.ICardItemView
import com.galvivo.base.BaseListHelper
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.event.CreateDownloadTaskEvent
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.utils.DeviceCompatHelper
import com.galvivo.utils.WorkHandler
import com.galvivo.utils.system.SystemProperty
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.views.SampleDialog
import com.galvivo.views.fragment.PagerListFragment
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.guide.GuideBuilder
import com.galvivo.views.widgets.guide.GuideManager
import com.galvivo.views.widgets.guide.IGuideView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentDownloadPager : PagerListFragment(), AriaDownloadHandler.OnTaskChangedListener,
    WorkHandler.IWorkHandler {

    /**
     * Kept so that cards built later in parseListData start in the same edit state that
     * setSelectMode last applied.
     */
    private var selectMode = false
    private var drama: DramaBean? = null
    /**
     * Written by the loader threads and read by parseListData; each query replaces the list.
     */
    private var entities: MutableList<DownloadEntity>? = null
    /**
     * Reset to 1 by reloadInThread, raised by onLoadMore, and lowered in parseListData when a page
     * comes back empty.
     */
    private var page = 1
    private val pageSize = 20

    private val loadDoneWhat = 1000
    private val loadEmptyWhat = 1001
    private val handler = WorkHandler(this)
    /**
     * Maps a drama name to the group number parseListData gave it, so every card with that name
     * shares one tempIndex.
     */
    private val indexMap = HashMap<String, Int>()
    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun getRequestType(): BaseListHelper.RequestType {
        return BaseListHelper.RequestType.REQUEST_LOCAL
    }

    override fun getCardFactory(): ICardItemFactory<*, out ICardItemView<*>> {
        return CardFactoryImpl.getInstance()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return GridLayoutManager(
            context,
            DeviceCompatHelper.getInstance().spanCount
        )
    }

    override fun getPageSize(): Int {
        return pageSize
    }

    override fun getRequestUrl(): String {
        return ""
    }

    /**
     * Ignores data and builds one card per entity whose str field is parsed as a DramaBean JSON.
     * Entities that fail to parse get a different card type and carry a null extra. For example,
     * names A, B, A get tempIndex 1, 2, 1.
     */
    override fun parseListData(data: String?): MutableList<CardItemData>? {
        val result = ArrayList<CardItemData>()
        var repeateNameIndex = 1
        entities?.let { list ->
            for (entity in list) {
                val drama = GsonHelper.getInstance().fromJson(entity.str, DramaBean::class.java)
                if (drama != null && hasDrama()) {
                    // 同名剧集共用一个序号，新名称按出现顺序编号
                    val index = indexMap[drama.name] ?: 0
                    if (index == 0) {
                        indexMap[drama.name] = repeateNameIndex
                        drama.tempIndex = repeateNameIndex
                        repeateNameIndex++
                    } else {
                        drama.tempIndex = index
                    }
                }
                val cardItemData =
                    if (drama == null) CardItemData(
                        54,
                        entity,
                        drama
                    ) else CardItemData(53, entity, drama)
                cardItemData.setEditMode(selectMode)
                result.add(cardItemData)
            }
        }
        // The decrement runs only when the page is empty: page 1 becomes 0, and page 0 becomes -1
        // and is reset to 0, so page never goes below 0.
        if (result.isEmpty() && --page == -1) {
            page = 0
        }
        // The sort is needed only in drama mode, because only there are tempIndex values assigned
        // for compareByEpisode.
        if (hasDrama()) {
            result.sortWith { o1, o2 -> compareByEpisode(o1, o2) }
        }
        return result
    }

    private fun hasDrama(): Boolean {
        return drama != null
    }

    /**
     * Cards whose extra is not a DramaBean sort last; any DramaBean needs at least one video. It is only reached when
     * hasDrama() is true, where tempIndex has been set.
     */
    private fun compareByEpisode(data1: CardItemData, data2: CardItemData): Int {
        val d1 = data1.getExtra() as? DramaBean
        val d2 = data2.getExtra() as? DramaBean
        // A card with a null extra compares as 1 against a drama card, so it moves after it; two
        // null extras compare equal.
        if (d1 == null || d2 == null) return (if (d1 == null) 1 else 0) - (if (d2 == null) 1 else 0)
        val video1 = d1.videos[0] as DramaVideosBean
        val video2 = d2.videos[0] as DramaVideosBean
        val ep1: Int
        val ep2: Int
        // Cards of the same series are ordered by episode and different series by group number.
        // For example, A ep2 and A ep1 give 2-1=1, so ep1 comes first, while A (1) against B (2)
        // gives -1.
        if (d1.name == d2.name) {
            ep1 = video1.episode
            ep2 = video2.episode
        } else {
            ep1 = d1.tempIndex
            ep2 = d2.tempIndex
        }
        return ep1 - ep2
    }

    override fun onListReady() {
        EventBus.getDefault().register(this)
        // 取消默认的更新动画
        val animator = listHolder.recyclerView.itemAnimator as SimpleItemAnimator
        animator.supportsChangeAnimations = false
        val pagerTag = pagerTag
        // Drama mode is decided here once, so the query path in queryEntities and the sorting in
        // parseListData depend on the pager tag.
        if (pagerTag != null && pagerTag.obj != null && pagerTag.obj is DramaBean) {
            drama = pagerTag.obj as DramaBean
        }
        AriaDownloadHandler.getInstance().addListener(this)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // The pre-increment makes the thread load the next page, and parseListData lowers page
        // again if that page is empty.
        loadPageAsync(++page)
    }

    /**
     * Does a linear scan that casts each card's data to DownloadEntity. On a URL match, it swaps
     * in the newest entity from the handler so the refreshed row shows current progress. It
     * returns -1 when no row matches.
     */
    fun findPositionByUrl(url: String?): Int {
        for (i in 0 until listHelper.getDataList().size) {
            val entity = (listHelper.getDataList()[i] as CardItemData).data as DownloadEntity
            if (entity.url == url) {
                // 用最新的下载实体替换列表中的旧实体
                val newEntity = AriaDownloadHandler.getInstance().getFirstEntity(url)
                if (newEntity != null) {
                    (listHelper.getDataList()[i] as CardItemData).data = newEntity
                }
                return i
            }
        }
        return -1
    }

    private fun loadPageAsync(page: Int) {
        Thread { loadPageInThread(page) }.start()
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            loadDoneWhat -> {
                // The list is local, so loadLocalData gets no body. The items come from parseListData,
                // which reads entities.
                listHelper.loadLocalData(null, true)
                // Only the pager tagged with obj 1 tells the host fragment that downloads are
                // ready, and only after a full reload.
                if (pagerTag != null && pagerTag.obj == 1) {
                    (parentFragment as FragmentDownloadHost).onDownloadReady()
                }
            }
            loadEmptyWhat -> {
                listHelper.loadLocalData(null, false)
            }
        }
    }

    /**
     * Uses the empty-load message, so the page is handed to listHelper with false, whereas reload
     * passes true.
     */
    private fun loadPageInThread(page: Int) {
        entities?.clear()
        entities = queryEntities(page)
        handler.sendEmptyMessage(loadEmptyWhat)
    }

    private fun queryEntities(page: Int): MutableList<DownloadEntity>? {
        val entities: MutableList<DownloadEntity>?
        if (!hasDrama()) {
            entities = AriaDownloadHandler.getInstance().findUnfinishedDownloads(page, pageSize)
        } else {
            // A missing or non-positive id falls back to the dramaId of the first video, so that
            // list must not be empty here.
            var dramaId = drama?.id ?: 0
            if (dramaId <= 0) {
                dramaId = (drama!!.videos[0] as DramaVideosBean).dramaId
            }
            entities = AriaDownloadHandler.getInstance().findDramaDownloads(page, pageSize, dramaId)
        }
        return entities
    }

    fun reload() {
        Thread { reloadInThread() }.start()
    }

    private fun reloadInThread() {
        // entities is assigned before the message is sent, so handleMessage and parseListData see
        // the new first page.
        page = 1
        entities = queryEntities(1)
        handler.sendEmptyMessage(loadDoneWhat)
        showGuideIfNeeded()
    }

    private var guideShown = false
    private fun showGuideIfNeeded() {
        view?.post {
            // The prompt appears only in the all-downloads pager, only when runningTasks returns
            // null, only when unfinished entities exist, and only if it is not already showing.
            val onGoing = AriaDownloadHandler.getInstance().runningTasks
            if (!hasDrama() && onGoing == null && entities?.isNotEmpty() == true && !guideShown) {
                val guideBuilder = GuideBuilder()
                    .setButtonText("继续下载")
                    .setMessage("还有未完成任务，是否继续下载？")
                    .setGravity(0)
                    .setCornerRadius(6)
                    .setTextColor(-1)
                    .setKey("download_tips")
                    .setMargins(0, 0, 0, dp * 40 + SystemProperty.getNavigationBarHeight(context))
                    .setCallbackListener(object :
                        IGuideView.ICallbackListener {
                        // Resumes every task, closes the guide, and returns true to mark the
                        // confirm as handled.
                        override fun onConfirm(manager: GuideManager?): Boolean {
                            AriaDownloadHandler.getInstance().resumeAllTasks()
                            manager?.dismiss()
                            return true
                        }

                        override fun onDismiss() {
                            // Clearing the flag on dismiss lets a later reload show the prompt
                            // again.
                            guideShown = false
                        }
                    })
                guideBuilder.build(requireActivity())
                    .show()
                guideShown = true
            }
        }
    }

    fun setSelectMode(selectEnabled: Boolean?) {
        // A null argument counts as false, both for the stored mode and for the cards that already
        // exist.
        selectMode = selectEnabled ?: false
        if (getDataList() == null) {
            return
        }
        for (i in 0 until getDataList().size) {
            (getDataList()[i] as CardItemData).setEditMode(selectEnabled ?: false)
        }
        notifyDataChanged()
    }

    override fun onCardItemAction(actionType: Int, any: Any?, view: AbsCardItemView?) {
        super.onCardItemAction(actionType, any, view)
        // Action 1 opens a delete confirmation. The title is the parsed drama name, or the
        // entity's file name when str is empty or has no name.
        if (actionType == 1) {
            val entity = any as DownloadEntity?
            val drama =
                if (!TextUtils.isEmpty(entity?.str)) GsonHelper.getInstance()
                    .fromJson(entity?.str, DramaBean::class.java) else null
            val title = drama?.name
            val dialog = SampleDialog(activity!!)
            dialog.setTitleText("删除提示")
            dialog.setContentText("确认删除“${title ?: "${entity?.fileName}"}”?")
            dialog.setOnDialogListener { res ->
                if (res && entity != null) {
                    val taskId = entity.id
                    AriaDownloadHandler.getInstance().cancelTask(taskId)
                    // The toast and reload wait one second after cancelTask. The dialog is
                    // dismissed whether or not the user confirmed.
                    this@FragmentDownloadPager.view?.postDelayed({
                        CommonToast.getInstance().showToast("删除成功!")
                        reload()
                    }, 1000)
                }
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    @Subscribe
    fun onCreateDownloadTaskEvent(event: CreateDownloadTaskEvent) {
        // A newly created download task makes the list query again from page 1.
        reload()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the two registrations made in onListReady.
        EventBus.getDefault().unregister(this)
        AriaDownloadHandler.getInstance().removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    override fun onTaskStatusChanged(
        status: AriaDownloadHandler.AriaTaskStatus?,
        task: DownloadTask?
    ) {
        // Only the matching row is redrawn. If the URL is not listed, index is -1 and nothing is
        // notified.
        task?.entity?.let { AbsEntity ->
            val index = findPositionByUrl(AbsEntity.url)
            if (index >= 0) {
                listHelper.getAdapter().notifyItemChanged(index)
            }
        }
        // Completion changes which entities the query returns, so the whole list is reloaded
        // instead of a single row.
        if (status == AriaDownloadHandler.AriaTaskStatus.onTaskComplete) {
            reload()
        }
    }

    companion object
}
