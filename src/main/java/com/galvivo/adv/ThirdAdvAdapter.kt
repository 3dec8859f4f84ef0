package com.galvivo.adv

import android.view.View
import android.view.ViewGroup
import com.galvivo.adv.model.AdvItemModel
import com.galvivo.plugin.ComponentManager
import com.galvivo.plugin.adv.IThirdAdCallback
import com.galvivo.plugin.adv.IThirdAdProvider
import com.galvivo.utils.GlobalApp

/**
 * Shows the ads of third-party sources (items with adSource above 0) through the AdMob plug-in,
 * which it registers on first use. Without the plug-in, or without an ad from it, nothing is
 * shown: the view calls give null.
 */
class ThirdAdvAdapter private constructor() {

    companion object {
        private val instance = ThirdAdvAdapter()

        fun getInstance(): ThirdAdvAdapter = instance
    }

    init {
        // Registers the provider only if none is present, so one registered elsewhere is kept.
        if (ComponentManager.getInstance().getProvider(IThirdAdProvider::class.java) == null) {
            ComponentManager.getInstance().registerProvider("com.galvivo.admob.AdmobProvider")
        }
    }

    /**
     * Looked up on every use, so a provider registered after this object was created is still
     * found.
     */
    private val provider: IThirdAdProvider?
        get() = ComponentManager.getInstance().getProvider(IThirdAdProvider::class.java)

    /**
     * The ad view for the pause screen, or null when there is no ad.
     */
    fun createPauseAdView(item: AdvItemModel, parent: ViewGroup): View? =
        provider?.createAdView(parent.context)

    /**
     * The ad view played before a video, or null when there is no ad.
     */
    fun createPlayAdView(item: AdvItemModel, parent: ViewGroup): View? =
        provider?.createAdView(parent.context)

    /**
     * Shows a reward ad over the screen on top; the callback hears of the reward only when the ad
     * source grants it.
     */
    fun showRewardAd(item: AdvItemModel, callback: IThirdAdCallback) {
        // With no activity on top, nothing is shown and the callback is never called.
        val activity = GlobalApp.getTopActivity() ?: return
        provider?.showRewardAd(activity, callback)
    }
}
