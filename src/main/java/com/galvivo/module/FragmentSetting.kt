/*
 * Settings screen that wires its rows to one click handler, restores and saves the young-mode
 * switch, shows the logout and screen-lock rows only under conditions, and runs a
 * confirm-then-clear cache flow. Views are looked up through findCachedView, which keeps
 * findViewById results in cachedViews until onDestroyView empties the map, so cached views never
 * outlive their hierarchy. initData needs the fragment's root view to exist, since every lookup
 * starts from it. Dialog results go to companion or private handlers. Cache clearing runs on a
 * thread pool and reports back by posting to the UI handler.
 */
package com.galvivo.module

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dzxk.android.R
import com.galvivo.base.BaseFragment
import com.galvivo.base.CommonFragmentActivity
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.engineer.EngineerHelper
import com.galvivo.global.GlobalConfig
import com.galvivo.module.personal.ActivityLoginV2
import com.galvivo.net.CacheManager
import com.galvivo.plugin.ComponentManager
import com.galvivo.plugin.provider.IThunderProvider
import com.galvivo.third.screen_lock.ScreenLockHelper
import com.galvivo.user.UserBindActivity
import com.galvivo.user.UserProvider
import com.galvivo.utils.BaseConst
import com.galvivo.utils.file.FileUtils
import com.galvivo.utils.global.SPTools
import com.galvivo.utils.system.AppUtils
import com.galvivo.utils.thread.ThreadPools
import com.galvivo.utils.thread.UIHandlerUtils
import com.galvivo.views.SampleDialog
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.SwitchView

import java.io.File
import java.util.LinkedHashMap

class FragmentSetting : BaseFragment(), View.OnClickListener {
    private val cachedViews: MutableMap<Int, View?> = LinkedHashMap()
    override fun getLayoutId(): Int = R.layout.fragment_setting

    override fun initData() {
        view?.findViewById<TextView>(R.id.tv_title)?.let { tv -> tv.setText(R.string.app_settings) }
        view?.findViewById<View>(R.id.image_back)?.setOnClickListener(this)
        (findCachedView(R.id.layout_account) as RelativeLayout?)?.setOnClickListener(this)
        (findCachedView(R.id.layout_clear) as RelativeLayout?)?.setOnClickListener(this)
        (findCachedView(R.id.layout_share) as RelativeLayout?)?.setOnClickListener(this)
        (findCachedView(R.id.layout_login) as RelativeLayout?)?.setOnClickListener(this)
        var switchView2: SwitchView? = findCachedView(R.id.switch_young_mode) as SwitchView?
        if (switchView2 != null) {
            // The switch starts on only when the stored value is exactly 1. A missing key reads as
            // 0, so the switch starts off.
            switchView2.setOpened(SPTools.getInstance().getInt("sp_key_young_mode", 0) == 1)
        }
        switchView2 = findCachedView(R.id.switch_young_mode) as SwitchView?
        if (switchView2 != null) {
            // Each toggle sets the switch state itself and writes the key, so the stored value
            // matches what the switch shows: 1 for on, 0 for off.
            switchView2.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                override fun toggleToOn(switchView: View?) {
                    val switchView1: SwitchView? = findCachedView(R.id.switch_young_mode) as SwitchView?
                    if (switchView1 != null) {
                        switchView1.setOpened(true)
                    }
                    CommonToast.getInstance().showToast("青少年模式已打开")
                    SPTools.getInstance().putInt("sp_key_young_mode", 1)
                }

                override fun toggleToOff(switchView: View?) {
                    val switchView1: SwitchView? = findCachedView(R.id.switch_young_mode) as SwitchView?
                    if (switchView1 != null) {
                        switchView1.setOpened(false)
                    }
                    CommonToast.getInstance().showToast("青少年模式已关闭")
                    SPTools.getInstance().putInt("sp_key_young_mode", 0)
                }
            })
        }
        //判断是否登录，控制是否显示退出登录按钮
        val isLogin: Boolean = UserProvider.getInstance().isLogin
        val tvLogout: TextView? = findCachedView(R.id.tv_logout) as TextView?
        tvLogout?.visibility = if (isLogin) View.VISIBLE else View.GONE
        // The handler is attached only when logged in; otherwise the button is GONE and has no
        // listener.
        if (isLogin) {
            tvLogout?.setOnClickListener { v -> showLogoutDialog(this@FragmentSetting, v) }
        }
        //初始化锁屏视图
        val layoutScreenLock: RelativeLayout? = findCachedView(R.id.layout_screen_lock) as RelativeLayout?
        layoutScreenLock?.setOnClickListener(this)
        //设置版本号
        val tvVersion: TextView? = findCachedView(R.id.tv_version) as TextView?
        tvVersion?.text = "V" + AppUtils.getVersionName(requireContext())
        //是否显示锁屏
        val show = false
        // The row is shown only when the global config returns true for this key; with no stored
        // value the default false keeps it hidden.
        layoutScreenLock?.visibility = if (!GlobalConfig.getInstance().getBoolean("config.app.screenlock", show)) View.GONE else View.VISIBLE

        EngineerHelper.bind(tvVersion!!)
    }

    override fun onClick(v: View?) {
        // Clicks on ids not listed here fall through the when and do nothing.
        when (v!!.id) {
            R.id.image_back -> if (activity != null) {
                activity?.finish()
            }
            R.id.layout_clear -> showClearCacheDialog()
            R.id.layout_account -> UserBindActivity.start(context!!)
            R.id.layout_login -> ActivityLoginV2.start(context, getString(R.string.switch_account))
            R.id.layout_screen_lock -> {
                val dialog = SampleDialog(context!!)
                dialog.show()
                dialog.setTitleText("锁屏设置")
                dialog.setContentText("如果锁屏没有出来，不要着急呦，先检查下是否允许锁屏权限")
                dialog.setConfirmText("开启")
                dialog.setCancelText("关闭")
                // The dialog result goes straight to the screen-lock helper: confirm enables the
                // lock and cancel disables it, and the dialog closes either way.
                dialog.setOnDialogListener { confirmed -> onScreenLockConfirmed(dialog, confirmed) }
            }
        }
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }

    /**
     * Returns the cached view for id if there is one. Otherwise it searches the current root view
     * and caches only non-null results, so an id that is not found is searched again on every
     * call. It returns null when the fragment has no view.
     */
    fun findCachedView(id: Int): View? {
        var v: View? = cachedViews[id]
        if (v == null) {
            val root = view
            if (root != null) {
                v = root.findViewById(id)
                if (v != null) {
                    cachedViews[id] = v
                }
            }
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached references here means a recreated view is looked up again instead of
        // returning views from the destroyed hierarchy.
        clearCachedViews()
    }

    companion object {
        @JvmStatic
        fun launch(context: Context?) {
            CommonFragmentActivity.start(context, FragmentSetting::class.java, null)
        }

        /**
         * Lives in the companion, so the fragment is passed in explicitly to reach its context,
         * strings and cached views.
         */
        private fun showLogoutDialog(setting: FragmentSetting, v: View) {
            val dialog = SampleDialog(setting.context!!)
            dialog.show()
            dialog.setTitleText(setting.getString(R.string.tip))
            dialog.setContentText(setting.getString(R.string.tip_is_logout))
            dialog.setConfirmText(setting.getString(R.string.pref_confirm))
            dialog.setCancelText(setting.getString(R.string.pref_cancel))
            dialog.setOnDialogListener { confirmed -> onLogoutConfirmed(dialog, setting, confirmed) }
        }

        /**
         * The dialog closes on either choice. Only on confirm is the user logged out and the
         * logout button hidden in place, without rebuilding the rest of the screen.
         */
        private fun onLogoutConfirmed(dialog: SampleDialog, setting: FragmentSetting, confirmed: Boolean) {
            dialog.dismiss()
            if (confirmed) {
                UserProvider.getInstance().logout()
                val tvLogout: TextView? = setting.findCachedView(R.id.tv_logout) as TextView?
                if (tvLogout != null) {
                    tvLogout.visibility = View.GONE
                }
            }
        }

        private fun onScreenLockConfirmed(dialog: SampleDialog, confirmed: Boolean) {
            dialog.dismiss()
            ScreenLockHelper.setScreenLockEnabled(confirmed)
        }
    }

    private fun showClearCacheDialog() {
        val dialog = SampleDialog(activity!!)
        dialog.setTitleText("温馨提示")
        dialog.setContentText("清除缓存后，所有正在下载和完成下载的视频和记录都会被删除，你确定要清除吗？")
        dialog.setConfirmText("确认清理")
        dialog.show()
        dialog.setOnDialogListener { confirmed -> onClearCacheConfirmed(dialog, confirmed) }
    }

    /**
     * The toast appears at once, before any cleanup has run. Work is queued only when confirmed,
     * and the dialog is dismissed in both cases.
     */
    private fun onClearCacheConfirmed(dialog: SampleDialog, confirmed: Boolean) {
        if (confirmed) {
            CommonToast.showToast("正在后台清理")
            ThreadPools.getInstance().execute(Runnable { clearCacheInBackground() })
        }
        dialog.dismiss()
    }

    /**
     * Runs on a pool thread. In order, it pauses the thunder provider's tasks if that provider is
     * registered, clears the cache manager, cancels download tasks, then deletes the download,
     * cache, temp and data directories.
     */
    private fun clearCacheInBackground() {
        val thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider::class.java) as IThunderProvider?
        thunderProvider?.pauseAllTasks()
        // 清理缓存
        CacheManager.clearCache(null)
        //取消所有的任务
        AriaDownloadHandler.getInstance().cancelAllTasks()
        FileUtils.deleteDir(File(BaseConst.getDownloadDir()), false)
        FileUtils.deleteDir(File(BaseConst.getCacheDir()), false)
        FileUtils.deleteDir(File(BaseConst.getTempDir()), false)
        FileUtils.deleteDir(File(BaseConst.getDataDir()), false)
        // The success toast is posted to the UI handler because this method runs off the main
        // thread.
        UIHandlerUtils.getInstance().post(Runnable { onCacheCleared() })
    }

    private fun onCacheCleared() {
        CommonToast.showToast("清理成功！")
    }
}
