/*
 * Shows completed downloads as one card per drama, with each card's count set to the number of
 * downloaded entities sharing that drama name. reloadData reads the handler's completed tasks on a
 * background thread, stores them in downloadEntities and posts refreshMessage to workHandler.
 * handleMessage then has listHelper load local data, and parseListData builds and orders the cards
 * from the stored entities. Aria status callbacks redraw the matching row, and a finished task
 * triggers a full reload. EventBus and task listeners are registered in onListReady and removed in
 * onDestroy.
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
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.event.CreateDownloadTaskEvent
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.utils.DeviceCompatHelper
import com.galvivo.utils.WorkHandler
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.views.SampleDialog
import com.galvivo.views.fragment.PagerListFragment
import com.galvivo.views.widgets.CommonToast
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentDownloadGroupPager : PagerListFragment(), AriaDownloadHandler.OnTaskChangedListener,
    WorkHandler.IWorkHandler {

    /**
     * Reset to 1 by every reload and bumped by onLoadMore; parseListData decrements it when no
     * cards are built and clamps a result of -1 back to 0.
     */
    private var pageNumber = 1
    private var downloadType = 0
    private val defaultPageSize = 20

    private val refreshMessage = 1000
    private val emptyMessage = 1001
    private val workHandler = WorkHandler(this)
    /**
     * Written by reloadData's background thread and read by parseListData; while still null,
     * parseListData yields an empty list.
     */
    private var downloadEntities: List<DownloadEntity>? = null
    /**
     * Drama name to its 1-based order of first appearance; a missing name reads as 0, meaning "not
     * seen yet".
     */
    private val nameIndexMap = HashMap<String, Int>()
    /**
     * Drama name to the number of parsed entities with that name; copied into each card's count.
     */
    private val nameEpisodeMap = HashMap<String, Int>()

    override fun onListReady() {
        EventBus.getDefault().register(this)
        // The cast throws unless the list uses a SimpleItemAnimator; turning off change animations
        // stops notifyItemChanged from cross-fading rows on every status update.
        val animator = listHolder.recyclerView.itemAnimator as SimpleItemAnimator
        animator.supportsChangeAnimations = false
        pagerTag?.let {
            // The tag's obj must be an Int here, or the cast throws.
            downloadType = it.obj as Int
        }
        AriaDownloadHandler.getInstance().addListener(this)
    }

    /**
     * Scans cards in order and returns the first index whose entity URL equals url, or -1. On a
     * match it also swaps in the handler's current entity, so the following notifyItemChanged
     * draws fresh data. Every item must be a CardItemData whose data is a DownloadEntity.
     */
    fun findEntityIndexByUrl(url: String?): Int {
        val count = listHelper.getDataList().size
        for (index in 0 until count) {
            val item = listHelper.getDataList()[index] as CardItemData
            val downloadEntity = item.data as DownloadEntity
            if (downloadEntity.url == url) {
                val entity = AriaDownloadHandler.getInstance().getFirstEntity(url)
                if (entity != null) {
                    item.data = entity
                }
                return index
            }
        }
        return -1
    }

    @Subscribe
    fun onCreateDownloadTaskEvent(event: CreateDownloadTaskEvent) {
        reloadData()
    }

    override fun handleMessage(message: Message?) {
        when (message?.what) {
            refreshMessage -> {
                listHelper.loadLocalData(null, true)
                pagerTag?.run {
                    // Only a tag whose obj is 1 notifies the host, and the parent must be a
                    // FragmentDownloadHost or the cast throws.
                    if (obj == 1) {
                        (parentFragment as FragmentDownloadHost).onDownloadReady()
                    }
                }
            }
            emptyMessage -> {
                listHelper.loadLocalData(null, false)
            }
        }
    }

    override fun onLoadMore() {
        super.onLoadMore()
        pageNumber++
    }

    /**
     * The entities are stored before the message is sent, so handleMessage sees the new list.
     */
    fun reloadData() {
        val pager = this
        Thread {
            pager.pageNumber = 1
            val entities = AriaDownloadHandler.getInstance().completeTasks
            pager.downloadEntities = entities
            workHandler.sendEmptyMessage(refreshMessage)
        }.start()
    }

    /**
     * Entities whose str does not parse are skipped. Example: entities for dramas A, B, A give
     * nameIndexMap A=1, B=2 and cards A then B, with counts A=2 and B=1. Only the first entity of
     * each name yields a card.
     */
    override fun parseListData(requestUrl: String?): List<CardItemData> {
        val list = ArrayList<CardItemData>()
        nameIndexMap.clear()
        nameEpisodeMap.clear()
        var categoryIndex = 1
        downloadEntities?.forEach {
            val bean = GsonHelper.getInstance().fromJson(
                it.str, DramaBean::class.java
            )
            if (bean != null) {
                val index = nameIndexMap[bean.name] ?: 0
                val name = bean.name
                if (index == 0) {
                    nameIndexMap[name] = categoryIndex
                    bean.tempIndex = categoryIndex
                    val question = CardItemData(59, it, bean)
                    question.setSelectable(false)
                    list.add(question)
                    categoryIndex++
                }
                val code = nameEpisodeMap[name] ?: 0
                nameEpisodeMap[name] = code + 1
            }
        }
        list.forEach {
            val itemObj = it.extra
            if (itemObj is DramaBean) {
                val code = nameEpisodeMap[itemObj.name] ?: 0
                it.count = code
            }
        }
        // Short-circuit: pageNumber is only decremented for an empty list, so 0 becomes -1 and is
        // reset to 0.
        if (list.isEmpty() && --pageNumber == -1) {
            pageNumber = 0
        }
        // Same drama: order by episode; different dramas: order by first appearance
        Collections.sort(list) { first, second ->
            val bean1 = first.getExtra() as DramaBean
            // Every bean must have at least one video, or this throws.
            val video1: DramaVideosBean = bean1.videos[0]
            val bean2 = second.getExtra() as DramaBean
            val video2: DramaVideosBean = bean2.videos[0]
            // The list holds at most one card per name, so this branch only fires when a card is
            // compared with itself; in practice ordering follows tempIndex.
            if (bean1.name == bean2.name) {
                video1.episode - video2.episode
            } else {
                bean1.tempIndex - bean2.tempIndex
            }
        }
        return list
    }

    override fun getRequestUrl(): String {
        // Empty because the data comes from the download handler, not from a request.
        return ""
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, DeviceCompatHelper.getInstance().spanCount)
    }

    override fun getPageSize(): Int {
        return defaultPageSize
    }

    override fun getCardFactory(): ICardItemFactory<*, out ICardItemView<*>> {
        return CardFactoryImpl.getInstance()
    }

    override fun onCardItemAction(action: Int, e: Any?, view: AbsCardItemView?) {
        super.onCardItemAction(action, e, view)
        // Action 1 asks to delete; the dialog title uses the drama name from str, or falls back to
        // the file name.
        if (action == 1) {
            val entity = e as DownloadEntity?
            val title = if (TextUtils.isEmpty(entity?.str)) {
                null
            } else {
                val bean = GsonHelper.getInstance().fromJson(
                    entity?.str, DramaBean::class.java
                )
                bean?.name
            }
            val dialog = SampleDialog(activity!!)
            dialog.setTitleText("删除提示")
            dialog.setContentText("确认删除“${title ?: entity?.fileName}”?")
            val pager = this
            dialog.setOnDialogListener { flag ->
                if (flag && entity != null) {
                    val id = entity.id
                    AriaDownloadHandler.getInstance().cancelTask(id)
                    // Cancels the task by id, then waits 1000 ms before the toast and reload; if
                    // the view is gone by then, nothing is posted.
                    pager.view?.postDelayed({
                        CommonToast.getInstance().show("删除成功!")
                        pager.reloadData()
                    }, 1000)
                }
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun isCacheEnabled(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AriaDownloadHandler.getInstance().removeListener(this)
    }

    /**
     * Redraws the row whose URL matches the task, and on completion also rebuilds the whole list.
     */
    override fun onTaskStatusChanged(type: AriaDownloadHandler.AriaTaskStatus?, task: DownloadTask?) {
        if (task != null) {
            val entity = task.entity
            if (entity != null) {
                val index = findEntityIndexByUrl(entity.url)
                if (index >= 0) {
                    listHelper.adapter.notifyItemChanged(index)
                }
            }
        }
        if (type === AriaDownloadHandler.AriaTaskStatus.onTaskComplete) {
            reloadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list picks up tasks that changed while the fragment was
        // hidden.
        reloadData()
    }

    companion object
}
