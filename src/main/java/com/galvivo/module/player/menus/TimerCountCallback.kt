package com.galvivo.module.player.menus

/**
 * 计时回调函数，通知剩余的时间
 */
interface TimerCountCallback {

    /**
     * 剩余的时间变化
     */
    fun onCountChanged(remainingSeconds:Int)
}
