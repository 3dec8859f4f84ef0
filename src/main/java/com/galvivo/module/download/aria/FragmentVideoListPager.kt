/*
 * Shows the downloaded episodes of one drama in a grid. bindPagerTag stores the drama and starts a
 * background query of its Aria download entities. The query replaces downloadEntities and sends a
 * message through workHandler. handleMessage then has listHelper reload or append local data,
 * which runs parseListData to keep matching entries and sort them by episode. EventBus click
 * events, playNextEpisode and Aria task callbacks move the highlighted item through the shared
 * selectedIndex and refresh single rows.
 */
package com.galvivo.module.download.aria

import android.os.Message
import android.view.View
import android.widget.Toast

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
import com.galvivo.event.CacheVideoItemClickEvent
import com.galvivo.event.CreateDownloadTaskEvent
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.utils.DeviceCompatHelper
import com.galvivo.utils.WorkHandler
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.views.fragment.PagerListFragment
import com.galvivo.views.fragment.PagerTag

import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentVideoListPager : PagerListFragment(), AriaDownloadHandler.OnTaskChangedListener,
    WorkHandler.IWorkHandler {
    /**
     * Replaced as a whole by each background query and read by parseListData, so it always holds
     * only the most recently fetched page.
     */
    private var downloadEntities: MutableList<DownloadEntity>? = null
    private var drama: DramaBean? = null

    /**
     * Page number passed to findDramaDownloads. queryFirstPage resets it to 1, onLoadMore raises
     * it before querying, and an empty parse result lowers it again, never below 0.
     */
    private var pageIndex = 1

    private val pageSize = 50

    /**
     * Message codes for handleMessage: refreshMessage replaces the list contents, appendMessage
     * adds a page to them.
     */
    private val refreshMessage = 1000
    private val appendMessage = 1001

    private val workHandler = WorkHandler(this)

    /**
     * Cleared by the first onLoadFinished, so the automatic scroll to the selected episode happens
     * once per fragment instance.
     */
    private var scrollPending = true
    /**
     * -1 means no item is highlighted. The click event and the first load set it, and
     * getNextCardItem counts from it.
     */
    private var selectedIndex = -1 //当前选中播放的位置
    /**
     * Registered here and unregistered in onDestroy. Change animations are turned off so that the
     * frequent notifyItemChanged calls from download callbacks redraw rows without a cross-fade.
     */
    override fun onListReady() {
        EventBus.getDefault().register(this)
        (listHolder.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        //添加下载监听回调
        AriaDownloadHandler.getInstance().addListener(this)
    }

    /**
     * Any newly created download task may belong to this drama, so page 1 is queried again.
     */
    @Subscribe
    fun onCreateDownloadTaskEvent(event: CreateDownloadTaskEvent) {
        reloadEntitiesAsync()
    }

    /**
     * Rows come from loadLocalData over download records, so no request URL is given.
     */
    override fun getRequestUrl(): String {
        return ""
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, DeviceCompatHelper.getInstance().getSpanCount())
    }

    override fun getPageSize(): Int {
        return pageSize
    }

    override fun getCardFactory(): ICardItemFactory<*, out ICardItemView<*>> {
        return CardFactoryImpl.getInstance()
    }


    /**
     * Each entity's str field is parsed as DramaBean JSON, and only entries whose name equals the
     * bound drama's name become type-58 cards. A card is pre-selected when its first video's
     * episode equals the bound drama's first episode. The keyword is ignored.
     */
    override fun parseListData(keyword: String?): List<CardItemData>? {
        val result: MutableList<CardItemData> = mutableListOf()
        // 只过滤出当前剧集的缓存视频
        val videoTemp = drama?.videos?.get(0)
        downloadEntities?.forEach {
            val sTemp = it.str
            val entity = GsonHelper.getInstance().fromJson(sTemp, DramaBean::class.java)
            var videoosCacheTemp: DramaVideosBean? = null
            if (entity != null) {
                if (entity.name == drama?.name) {
                    videoosCacheTemp = entity.videos[0]
                    val carItemData = CardItemData(58, it, entity)
                    carItemData.setEditMode(false)
                    //如果缓存列表中有当前播放的视频，则在进入本页的时候进行标记
                    if (videoosCacheTemp != null && videoTemp != null) {
                        carItemData.setSelected((drama?.name == entity.name) && (videoTemp.episode == videoosCacheTemp.episode))
                    }

                    result.add(carItemData)
                }

            }
        }

        // An empty page undoes the increment from onLoadMore, so the next load-more asks for the
        // same page again. Example: pageIndex 3 with no matches becomes 2.
        if (result.isEmpty()) {
            pageIndex--
            if (pageIndex == -1) {
                pageIndex = 0;
            }
        }

        // Sorts only this page, ascending by episode. Example: episodes 4, 1, 2 become 1, 2, 4.
        Collections.sort(result) { data1, data2 ->
            compareByEpisode(data1, data2)
        }

        return result
    }


    /**
     * On the first finished load only, finds the card parseListData pre-selected and records its
     * position. Any exception leaves the list unscrolled.
     */
    override fun onLoadFinished() {
        super.onLoadFinished()
        try {
            if (scrollPending) {
                scrollPending = false
                //根据缓存的视频进行选中播放视频的定位，这里要加载缓存数据都列表中选择当前播放的视频
                val dramaTemp = (listHelper.getAdapter().getData() as MutableList<CardItemData>)

                //查找已选中的项
                val index = dramaTemp.indexOfFirst {
                    it.isSelected()
                }
                if (index != -1) {
                    selectedIndex = index
                    // Posting defers the scroll until the RecyclerView has handled the new adapter
                    // data.
                    listHelper.recyclerView.post {
                        scrollToIndex(this, index)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Runs on the main thread because it touches the adapter. The old highlight is cleared and
     * redrawn before the new one is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoItemClickEvent(event: CacheVideoItemClickEvent) {
        try {
            if (selectedIndex != -1) {
                clearItemSelected(selectedIndex)
                listHelper.getAdapter().notifyItemChanged(selectedIndex)
            }
            val videosTemp = event.drama.videos as MutableList<DramaVideosBean>
            //依据剧集名称和集数查找当前选中的item
            val clickIndex = findEpisodeIndex(event.drama.name, videosTemp[0].episode)
            listHelper.getAdapter().notifyItemChanged(clickIndex)
            selectedIndex = clickIndex
        } catch (e: Exception) {
        }

    }

    //查找下载列表对应的剧集index
    private fun findEpisodeIndex(dramaName: String?, episode: Int): Int {
        // Walks the adapter data in order and compares the drama name and the first video's
        // episode of each DramaBean extra. The first match is marked selected and its position
        // returned.
        var index = 0
        listHelper.getAdapter().getData().forEach {
            val objTemp = it.extra
            if (objTemp is DramaBean) {
                val videoosTemp = (objTemp).videos as MutableList<DramaVideosBean>
                if (dramaName == objTemp.name && videoosTemp[0].episode == episode) {
                    it.setSelected(true)
                    return index
                }
            }
            index++
        }
        return index
    }

    /**
     * The result arrives later as appendMessage.
     */
    override fun onLoadMore() {
        super.onLoadMore()
        pageIndex++
        loadPageInBackground(pageIndex)
    }

    //播放下一集，如果无下一集，则提示当前集为最后一集
    fun playNextEpisode() {
        // getNextCardItem returns null only when reading the adapter data fails, for example when
        // it is empty.
        val itemData = getNextCardItem()
        if (itemData == null ) {
            Toast.makeText(requireContext(), "暂无下集视频", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val dramaTemp = (itemData.extra as DramaBean)
            val entityTemp = (itemData.data as DownloadEntity)
            //跳转到播放页面进行下集播放，本页面仅选中当前集
            val eventTemp:  CacheVideoItemClickEvent =  CacheVideoItemClickEvent(dramaTemp, entityTemp.filePath)
            // This fragment also receives the event it posts, so onVideoItemClickEvent moves the
            // highlight to the next card.
            EventBus.getDefault().post(eventTemp)
        } catch (e: Throwable) {
        }
    }

    override fun handleMessage(msg: Message?) {
        var what = msg?.what
        when (what) {
            refreshMessage -> {
                // true replaces the current rows. The append branch below passes false to keep
                // them.
                listHelper.loadLocalData(null, true)
                val loadMore: Boolean = pagerTag?.obj == 1
            }
            appendMessage -> {
                listHelper.loadLocalData(null, false)
            }

        }
    }

    /**
     * Any status change redraws the matching row. findItemPositionByUrl first swaps in the latest
     * entity, so the row shows current progress. Completion also reloads page 1.
     */
    override fun onTaskStatusChanged(
        status: AriaDownloadHandler.AriaTaskStatus?,
        task: DownloadTask?
    ) {
        if (task?.entity != null) {
            val index = findItemPositionByUrl(task.entity.url)
            if (index >= 0) {
                listHelper.getAdapter().notifyItemChanged(index)
            }
        }

        if (status == AriaDownloadHandler.AriaTaskStatus.onTaskComplete) {
            reloadEntitiesAsync()
        }

    }

    private fun getNextCardItem(): CardItemData? {
        var nextIndex = 0
        try {
            nextIndex = selectedIndex + 1
            // Wraps past the end. Example: with 5 items and selectedIndex 4, nextIndex 5 becomes
            // 0. With selectedIndex -1 the first item is chosen.
            if (nextIndex > listHelper.getAdapter().getData().size - 1) {
                nextIndex = 0
            }
            return listHelper.getAdapter().getData().get(nextIndex)
        } catch (e: Exception) {
            return null
        }
    }

    fun findItemPositionByUrl(url: String?): Int {
        // Starts at -1 and is incremented before the match returns. Example: a match at the third
        // item gives 1 after two misses, then 2.
        var index = -1
        listHelper.getDataList().forEach {
            if (((it as CardItemData).data as DownloadEntity).url == url) {
                index++

                //跟新下载项目状态缓存最新数据
                val entity = AriaDownloadHandler.getInstance().getFirstEntity(url)
                if (entity != null) {
                    it.data = entity
                }

                return index
            }
            index++
        }
        return -1;
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AriaDownloadHandler.getInstance().removeListener(this)
    }

    /**
     * pagerTag.obj is cast to DramaBean. Entities are queried only when that cast yields a drama.
     */
    fun bindPagerTag(pagerTag: PagerTag) {
        this.pagerTag = pagerTag
        drama = pagerTag?.obj as DramaBean
        if (drama != null) {
            reloadEntitiesAsync()
        }
    }

    private fun reloadEntitiesAsync() {
        // Runs queryFirstPage off the calling thread. The result comes back through
        // refreshMessage.
        Thread {
            queryFirstPage(this)
        }.start()
    }

    private fun loadPageInBackground(index: Int) {
        Thread {
            queryPageEntities(this, index)
        }.start()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCardItemAction(position: Int, item: Any?, view: AbsCardItemView?) {
        super.onCardItemAction(position, item, view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // viewCache is emptied with the view, so no cached View outlives the destroyed layout.
        clearViewCache()
    }

    private fun clearItemSelected(index: Int) {
        try {
            val itemData = listHelper.getAdapter().getData().get(index) as CardItemData
            itemData.setSelected(false)
        } catch (e: Exception) {

        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun isRefreshEnabled(): Boolean = false

    /**
     * Without auto-load, rows appear only through bindPagerTag, download task events and
     * load-more.
     */
    override fun isAutoLoad(): Boolean = false

    override fun isLoadMoreEnabled(): Boolean = true

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    companion object {
        private fun scrollToIndex(fragment: FragmentVideoListPager, index: Int) {
            fragment.listHelper.recyclerView.scrollToPosition(index)
        }


        private fun queryPageEntities(fragment: FragmentVideoListPager, index: Int) {
            // Stops silently when the drama, its videos or the first video is missing. Otherwise
            // it swaps in the requested page and posts an append.
            val dramaTemp = fragment.drama ?: return
            val videosTemp = dramaTemp.videos ?: return
            val videoTemp = videosTemp[0] ?: return
            fragment.downloadEntities?.clear()
            fragment.downloadEntities =
                AriaDownloadHandler.getInstance()
                    .findDramaDownloads(index, fragment.pageSize, videoTemp.dramaId)

            fragment.workHandler.sendEmptyMessage(fragment.appendMessage)

        }

        // Returns a negative value when data1's first episode comes earlier. Example: episodes 2
        // and 5 give -3.
        private fun compareByEpisode(data1: CardItemData, data2: CardItemData): Int {
            //按缓存的剧集排序，便于在目录中的排序
            var video1: DramaVideosBean = (data1.getExtra() as DramaBean).videos[0] as DramaVideosBean
            var video2: DramaVideosBean = (data2.getExtra() as DramaBean).videos[0] as DramaVideosBean
            return video1.episode - video2.episode
        }

        private fun queryFirstPage(fragment: FragmentVideoListPager) {
            val dramaTemp = fragment.drama ?: return
            val videosTemp = dramaTemp.videos ?: return
            val videoTemp = videosTemp[0] ?: return
            // A reload always starts over at page 1, so later load-more calls continue from page
            // 2.
            fragment.pageIndex = 1;
            fragment.downloadEntities =
                AriaDownloadHandler.getInstance()
                    .findDramaDownloads(1, fragment.pageSize, videoTemp.dramaId)
            fragment.workHandler.sendEmptyMessage(fragment.refreshMessage)
        }
    }
}
