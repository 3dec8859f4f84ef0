package com.galvivo;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.galvivo.feature.ads.MaxAdsManager;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.SimpleAdsLoadListener;

class SplashActivity$5 implements Runnable {

    final SplashActivity activity;

    SplashActivity$5(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Start time used to measure ad load time in callback a().
        activity.adStartTime = System.currentTimeMillis();
        MaxAdsManager.getInstance().loadOrShowAdWithSplashScene(activity, activity.viewHolder.adContainer, new SimpleAdsLoadListener() {

                                @Override
                                public void c(MediationBaseManager vMAdView, AdsResourceEnum adsResourceEnum, boolean isCache) {
                                    // Both ad outcomes in c and f leave the splash.
                                    activity.Z();
                                }

                                @Override
                                public void f(CSJAdError csjAdError, String errorMess, AdsResourceEnum adsResourceEnum, boolean isCache) {
                                    activity.Z();
                                }

                                @Override
                                public void a(CSJAdError errorCode, String jsonExt, AdsResourceEnum adsResourceEnum) {
                                    long adTimeCost = System.currentTimeMillis() - activity.adStartTime;
                                    // Shows the ad only when W() allows it and it loaded in under
                                    // 5000 ms; for example, a 6000 ms load exits at once instead.
                                    if (activity.W() && adTimeCost < 5000) {
                                        activity.adReady = true;
                                        // The callback may run off the UI thread, so the countdown
                                        // view is updated through runOnUiThread.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.viewHolder.splashAdView.showCountDown(true);
                                            }
                                        });
                                    } else {
                                        activity.Z();
                                    }
                                }

                            });
    }

}
