/*
 * Restyles LayoutProgress with translucent colours and a 4-unit bar, and turns off its overlay
 * drawing.
 */
package com.galvivo.module.shortvideo

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.galvivo.player.views.LayoutProgress

class ShortPlayerProgress(context: Context?, attrs: AttributeSet?) : LayoutProgress(context, attrs) {

    override fun initStyle() {
        bgColor = 0x2f000000
        bufferColor = 0x4FFFFFFF
        // 0xaFFFFFFF is larger than Int.MAX_VALUE, so Kotlin types it as Long; toInt() keeps the
        // same 32-bit ARGB bits.
        progressColor = 0xaFFFFFFF.toInt()
        thumbColor = 0xBFFFFFFF.toInt()
        barHeight = 4
        super.initStyle()
    }

    override fun drawOverlay(canvas: Canvas) {}
}
