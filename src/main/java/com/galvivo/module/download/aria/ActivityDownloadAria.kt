/*
 * Runs the download manager screen. It wires the toolbar buttons and passes an incoming url to
 * AriaDownloadHandler as a new task. It also runs an edit mode in which page items can be
 * selected, all toggled or deleted. The edit state is kept only in the selected flag of the
 * iv_edit view, which setEditMode, the drawer listener, updateStorageMargin and the EditEvent
 * subscriber all read. FragmentDownloadHost is looked up lazily in bindDramaData, so calls through
 * downloadHost are skipped until that has run.
 */
package com.galvivo.module.download.aria

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.arialyy.aria.core.download.DownloadEntity
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adv.views.AdvInterstitialDialog
import com.galvivo.base.BaseActivity
import com.galvivo.bird.R
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.event.CreateDownloadTaskEvent
import com.galvivo.event.EditEvent
import com.galvivo.net.data.DramaBean
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.file.FileUtils
import com.galvivo.utils.utils.IntentUtils
import com.galvivo.views.LayoutStorageInfo
import com.galvivo.views.SampleDialog
import com.galvivo.views.download.DialogDownloadAdd
import com.galvivo.views.fragment.IPagerFragment
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.TextDrawableView
import com.galvivo.views.widgets.drawer.DrawerListener
import com.galvivo.views.widgets.drawer.DrawerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityDownloadAria : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * bean may be null; the "data" extra then holds no DramaBean, so bindDramaData shows the
         * add button and the host receives null.
         */
        fun start(context: Context, bean: DramaBean? = null) {
            val starter = Intent(context, ActivityDownloadAria::class.java)
                .apply {
                    putExtra("data", bean)
                }
            IntentUtils.startActivity(context, starter)
        }

        /**
         * The url goes under the "url" extra, which onNewIntent reads, and initViews reads on a
         * fresh instance.
         */
        fun startWithUrl(context: Context, url: String) {
            val starter = Intent(context, ActivityDownloadAria::class.java)
                .apply {
                    putExtra("url", url)
                }
            IntentUtils.startActivity(context, starter)
        }
    }

    private var downloadHost: FragmentDownloadHost? = null
    private var currentUrl: String? = null

    // Re-applies the storage bar margin when the drawer changes while in the matching edit state
    private val drawerListener: DrawerListener = object : DrawerListener {
        override fun onDrawerOpened(view: View) {
            if (!findViewById<TextDrawableView>(R.id.iv_edit).isSelected()) {
                updateStorageMargin()
            }
        }

        override fun onDrawerClosed(view: View) {
            if (findViewById<TextDrawableView>(R.id.iv_edit).isSelected()) {
                updateStorageMargin()
            }
        }
    }

    private fun showDeleteConfirm() {
        // With no host or no current page there is nothing to delete, so no dialog is shown.
        val fragment = downloadHost?.getCurrentFragment() ?: return
        val dialog = SampleDialog(this)
        dialog.setTitleText("删除提示")
        dialog.setContentText("确认删除选中项?")
        dialog.setOnDialogListener { confirmed -> deleteSelectedTasks(fragment, this@ActivityDownloadAria, dialog, confirmed) }
        dialog.show()
    }

    /**
     * Runs on either dialog answer; only a confirmed answer cancels tasks, and the dialog is
     * dismissed in both cases. The current page must be a FragmentDownloadPager whose items carry
     * a DownloadEntity, or the casts throw.
     */
    private fun deleteSelectedTasks(fragment: IPagerFragment, activity: ActivityDownloadAria, dialog: SampleDialog, confirmed: Boolean) {
        if (confirmed) {
            with(fragment as FragmentDownloadPager) {
                // Indices of selected items are collected first, then each one's task is cancelled
                // by its DownloadEntity id; with items 0 and 2 selected, two cancelTask calls are
                // made.
                getDataList().indices
                    .filter { index -> getDataList()[index].isSelected() }
                    .forEach {
                        AriaDownloadHandler.getInstance().cancelTask((getDataList()[it].data as DownloadEntity).id)
                    }
                notifyDataChanged()
                // The select-all refresh waits 200 ms on the delete button's message queue; if
                // that view is not found, no refresh is posted.
                activity.findViewById<TextView>(R.id.tv_btn_delete)?.postDelayed({
                    refreshSelectAll(activity, fragment)
                }, 200L)
            }
        }
        dialog.dismiss()
    }

    /**
     * Flips the select-all state and its label, then reloads the page so it lists the tasks left
     * after cancelling.
     */
    private fun refreshSelectAll(activity: ActivityDownloadAria, pager: FragmentDownloadPager) {
        val all = activity.findViewById<TextView>(R.id.tv_btn_all)
        all.setSelected(!all.isSelected())
        all.setText(if (all.isSelected()) "全不选" else "全选")
        pager.reload()
    }

    private fun confirmDownloadAll(dialog: SampleDialog, confirmed: Boolean) {
        if (confirmed) {
            AriaDownloadHandler.getInstance().resumeAllTasks()
        }
        dialog.dismiss()
    }

    /**
     * A DramaBean in "data" sets the title and hides the add button; anything else shows it. The
     * host fragment is found once and cached, then told which drama, or null, to show.
     */
    private fun bindDramaData(intent: Intent?) {
        val bean = intent?.getSerializableExtra("data")
        if (bean is DramaBean) {
            findViewById<TextView>(R.id.tv_title)?.setText(bean.getName())
            findViewById<TextDrawableView>(R.id.iv_add)?.setVisibility(View.GONE)
        } else {
            findViewById<TextDrawableView>(R.id.iv_add)?.setVisibility(View.VISIBLE)
        }
        if (downloadHost == null) {
            downloadHost = supportFragmentManager.findFragmentById(com.dzxk.android.R.id.fragment_download_host) as FragmentDownloadHost?
        }
        downloadHost?.showDownloadedTab(bean as? DramaBean)
    }

    /**
     * The drawer listener is attached only while editing and removed otherwise, and every pager is
     * told the new state.
     */
    private fun setEditMode(selected: Boolean) {
        val tab = findViewById<TextDrawableView>(R.id.iv_edit)
        tab.setSelected(selected)
        tab.setText(if (selected) "完成" else "编辑")
        if (findViewById<TextDrawableView>(R.id.iv_edit).isSelected()) {
            findViewById<DrawerView>(R.id.drawer_view)?.addDrawerListener(drawerListener)
        } else {
            findViewById<DrawerView>(R.id.drawer_view)?.removeDrawerListener(drawerListener)
        }
        downloadHost?.refreshDownloadPagers(findViewById<TextDrawableView>(R.id.iv_edit).isSelected())
    }

    /**
     * With favorite_margin_bottom 150 px, storage_layout_hight 40 px and unitPx 2, dp10 is 20 and
     * margin is 150 - 40 - 20 = 90.
     */
    fun updateStorageMargin() {
        val storage = findViewById<LayoutStorageInfo>(R.id.layout_storage_info)
        val lp = storage.layoutParams as RelativeLayout.LayoutParams
        val dp10 = unitPx * 10
        val margin = (resources.getDimension(com.dzxk.android.R.dimen.favorite_margin_bottom)
                - resources.getDimension(com.dzxk.android.R.dimen.storage_layout_hight) - dp10).toInt()
        // In edit mode dp10 is subtracted once more, giving 70 in the example; outside edit mode
        // the margin goes back to 0.
        lp.bottomMargin = if (findViewById<TextDrawableView>(R.id.iv_edit).isSelected()) margin - dp10 else 0
        storage.layoutParams = lp
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dzxk.android.R.id.layout_back -> finish()
            // All tasks are resumed only after the user confirms in this dialog.
            com.dzxk.android.R.id.iv_start -> {
                val dialog = SampleDialog(this)
                dialog.setTitleText("下载提示")
                dialog.setContentText("开始全部下载任务?")
                dialog.setOnDialogListener { confirmed -> confirmDownloadAll(dialog, confirmed) }
                dialog.show()
            }
            com.dzxk.android.R.id.iv_add -> DialogDownloadAdd.show(this)
            // Tapping edit flips whatever state iv_edit currently holds.
            com.dzxk.android.R.id.iv_edit -> setEditMode(!findViewById<TextDrawableView>(R.id.iv_edit).isSelected())
            com.dzxk.android.R.id.tv_btn_all -> {
                val all = findViewById<TextView>(R.id.tv_btn_all)
                all.setSelected(!all.isSelected())
                // The new state is applied to every item of every page, not just the current one,
                // and each page is redrawn; pages whose list is null are skipped.
                downloadHost?.getFragments()?.forEach { fragment ->
                    (fragment as FragmentDownloadPager).getDataList()?.let { tasks ->
                        val limit = tasks.size
                        for (i in 0 until limit) {
                            tasks[i].setSelected(findViewById<TextView>(R.id.tv_btn_all).isSelected())
                        }
                        fragment.notifyDataChanged()
                    }
                }
                val allText = findViewById<TextView>(R.id.tv_btn_all)
                allText.setText(if (allText.isSelected()) "全不选" else "全选")
            }
            com.dzxk.android.R.id.tv_btn_delete -> {
                // Delete needs at least one selected item on the current page; otherwise a toast
                // is shown and no dialog opens.
                val pager = downloadHost?.getCurrentFragment() as FragmentDownloadPager?
                val checked: CardItemData? = pager?.getDataList()?.find { it.isSelected() }
                if (checked == null) {
                    CommonToast.getInstance().showToast("至少选中一项！")
                    return
                }
                showDeleteConfirm()
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Toggles edit mode on the main thread, the same way as tapping the edit button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditEvent(event: EditEvent) {
        setEditMode(!findViewById<TextDrawableView>(R.id.iv_edit).isSelected())
    }

    /**
     * A url extra becomes a new download: the name comes from the url, falling back to 未知文件 when
     * empty, and a CreateDownloadTaskEvent is posted. Intents with no url, such as those from
     * start, only rebind the drama data.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        currentUrl = intent?.getStringExtra("url")
        currentUrl?.let { url ->
            val name = FileUtils.getFileName(url)
            val safeName = if (TextUtils.isEmpty(name)) "未知文件" else name
            AriaDownloadHandler.getInstance().download(url, safeName, "")
            EventBus.getDefault().post(CreateDownloadTaskEvent())
        }
        bindDramaData(intent)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        findViewById<LinearLayout>(R.id.layout_back)?.setOnClickListener(this)
        findViewById<TextDrawableView>(R.id.iv_add)?.setOnClickListener(this)
        findViewById<TextDrawableView>(R.id.iv_start)?.setOnClickListener(this)
        findViewById<TextDrawableView>(R.id.iv_edit)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_all)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_delete)?.setOnClickListener(this)
        AdvInterstitialDialog.show(this, GlobalApp.getInteger(com.dzxk.android.R.integer.ad_interstitial_download))
        if (savedInstanceState == null) {
            // The starting intent's url is downloaded as a later intent's is.
            onNewIntent(intent)
        } else {
            // On recreation the url is not downloaded again; only the drama data and the host tab
            // are rebound.
            bindDramaData(intent)
        }
    }

    override fun getLayoutId(): Int {
        return com.dzxk.android.R.layout.activity_download_aria
    }
}
