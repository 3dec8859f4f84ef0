package com.galvivo.player

import android.app.Activity
import com.galvivo.utils.GlobalApp

/**
 * 通过 GlobalApp 获取顶层 Activity 引用。
 */
object PlayerContextProvider {
    /**
     * Read on every access rather than stored, so it reflects whichever Activity is on top at that
     * moment.
     */
    val topActivity2: Activity
        get() = GlobalApp.getTopActivity()
}
