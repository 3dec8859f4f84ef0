/*
 * Counts down a number of seconds on a java.util.Timer and reports each remaining value to a
 * TimerCountCallback. When the count runs out, it posts AutoCloseAppEvent on the EventBus. A
 * separate close mode, stored by setCloseMode, lets closeAppWhenPlayEnds post the same event as
 * soon as playback ends, but only in mode 1. Calling startTimer again cancels the running task and
 * restarts the count on the same timer, while release tears down both the timer and its task.
 */
package com.galvivo.module.player.menus

import android.util.Log
import com.galvivo.event.AutoCloseAppEvent
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus

/**
 * AutoClose Play 管理器
 */
class AutoClosePlayManager {

    /**
     * Created lazily by startTimer and kept across restarts; release sets it to null, so the next
     * start builds a fresh one.
     */
    private var timer: Timer? = null

    private var timerTask: TimerTask? = null

    // 剩余时间（S）
    private var remainingTime = 0

    // 进度回调
    private var timingCallback: TimerCountCallback? = null

    // 关闭模式模式：0-不启用，1-当前播放结束后，2-半小时后，3-1小时后，4-1.5小时后
    private var closeMode = 0

    /**
     * 指定秒数后关闭APP
     */
    fun startTimer(second: Int, callback: TimerCountCallback?) {
        Log.d(TAG, "timer time=$second")
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask != null) {
            timerTask?.cancel()
        }
        remainingTime = second
        timingCallback = callback
        timer?.let { timer ->
            timerTask = object : TimerTask() {
                override fun run() {
                    // Ticks run on the Timer's own thread, not the main thread, and so does the
                    // callback. With second=2, the ticks at 0.5s, 1.5s and 2.5s report 2, 1 and 0;
                    // the tick at 3.5s sees -1 and posts the event.
                    if (remainingTime < 0) {
                        timerTask?.cancel()
                        EventBus.getDefault().post(AutoCloseAppEvent())
                    } else {
                        timingCallback?.onCountChanged(remainingTime)
                        remainingTime--
                    }
                }
            }.also {
                // 更新UI，每秒更新一次
                timer.schedule(it, 500, 1000)
            }
        }
    }

    fun setCloseMode(closeAppMode: Int) {
        closeMode = closeAppMode
    }

    /**
     * 取消
     */
    fun cancelTimerTask() {
        Log.d(TAG, "cancelTimer .... ")
        timerTask?.cancel()
    }

    /**
     * 注销回调
     */
    fun unregisterCallback() {
        Log.d(TAG, "unregisterCallback .... ")
        timingCallback = null
    }

    /**
     * 释放资源
     */
    fun release() {
        Log.d(TAG, "release .... ")
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
    }

    /**
     * 根据mode获得seconds
     * @param option Int: 2-> 半小时后，3-> 1小时后，4-> 1.5小时后，其他 -> 0
     */
    fun getSecondsForOption(option: Int): Int {
        return when (option) {
            2 -> 30 * 60
            3 -> 60 * 60
            // Gives 1.5 * 3600 = 5400 seconds.
            4 -> (1.5 * 60 * 60).toInt()
            else -> 0
        }
    }

    /**
     * 当前定时播按钮是否应该关闭APP
     * @return Boolean
     */
    fun closeAppWhenPlayEnds(): Boolean {
        if (closeMode == 1) {
            Log.d(TAG, "播放结束，关闭应用 ... ")
            EventBus.getDefault().post(AutoCloseAppEvent())
            return true
        }
        return false
    }

    fun getRemainingTime(): Int {
        return remainingTime
    }

    companion object {

        private const val TAG = "AutoClosePlayManager"
    }
}
