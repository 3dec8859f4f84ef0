// Stand-in for the ad SDK's SimpleAdsLoadListener (com.cydelio.ads, an ad SDK no Maven registry
// serves): the load callbacks of a splash ad, each empty until a caller overrides it.
package com.cydelio.ads.listener;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;

public class SimpleAdsLoadListener {

    /**
     * No ad could be loaded (no fill or no ad service); the caller goes on without one.
     */
    public void a(CSJAdError errorCode, String jsonExt, AdsResourceEnum adsResourceEnum) {
    }

    /**
     * The ad was shown in its container and has ended.
     */
    public void c(MediationBaseManager vMAdView, AdsResourceEnum adsResourceEnum, boolean isCache) {
    }

    /**
     * A loaded ad failed to show.
     */
    public void f(CSJAdError csjAdError, String errorMess, AdsResourceEnum adsResourceEnum, boolean isCache) {
    }
}
