/*
 * Shows how many download tasks are running and opens the full task list when that label is
 * tapped. On each onResume a background thread reads the running tasks and stores their count in
 * taskCount. It then sends MSG_UPDATE_COUNT through workHandler, and handleMessage formats the
 * count into countView. The worker thread and handleMessage share only taskCount and that message
 * code.
 */
package com.galvivo.module.download.aria

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dzxk.android.R
import com.galvivo.base.BaseActivity
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.utils.WorkHandler
import com.galvivo.utils.utils.IntentUtils
import org.greenrobot.eventbus.EventBus

class CacheVideoGroupListActivity : BaseActivity(), View.OnClickListener, WorkHandler.IWorkHandler {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CacheVideoGroupListActivity::class.java)
            IntentUtils.startActivity(context, intent)
        }
    }

    /**
     * Message codes for workHandler; handleMessage acts only on MSG_UPDATE_COUNT.
     */
    private val MSG_UPDATE_COUNT = 1000
    private val MSG_FINISH = 1001

    private val workHandler = WorkHandler(this)

    private var countView: TextView? = null
    /**
     * Written by the worker thread in countTasks and read in handleMessage.
     */
    private var taskCount = 0

    // Counts the tasks off the main thread and posts the result back through the handler
    private fun loadTaskCount() {
        Thread { countTasks(this) }.start()
    }

    private fun countTasks(activity: CacheVideoGroupListActivity) {
        // A null or empty list leaves the count at 0; otherwise it is the list size, so three
        // running tasks give 3.
        val list = AriaDownloadHandler.getInstance().getRunningTasks()
        activity.taskCount = 0
        if (!(list == null || list.isEmpty())) {
            activity.taskCount = list.size
        }
        activity.workHandler.sendEmptyMessage(activity.MSG_UPDATE_COUNT)
    }

    override fun handleMessage(msg: Message?) {
        if (msg?.what == MSG_UPDATE_COUNT) {
            countView?.setText(getResources().getString(R.string._task_on_download, taskCount))
        }
    }

    override fun onClick(v: View?) {
        when {
            v?.getId() == R.id.image_back -> finish()
            v?.getId() == R.id.tv_download_task_list -> ActivityDownloadAria.start(this)
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Recounting on every resume refreshes the label after returning from the task list.
     */
    override fun onResume() {
        super.onResume()
        loadTaskCount()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cache_video_group_list
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setText(R.string.offline_cache)
        countView = findViewById<TextView>(R.id.tv_download_task_list)
        countView?.setOnClickListener(this)
    }
}
