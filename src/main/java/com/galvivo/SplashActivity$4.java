package com.galvivo;

import com.galvivo.adv.views.AdvSplashView;
import com.galvivo.utils.StatisticsHelper;

class SplashActivity$4 implements AdvSplashView.OnSplashEventListener {

    final SplashActivity activity;

    SplashActivity$4(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkip() {
        // Exits when V() is false or an ad is ready; otherwise the ad flow calls Z() later.
        if (!activity.V() || activity.adReady) {
            StatisticsHelper.INSTANCE.reportSplashEvent("跳过进入");
            activity.Z();
        }
    }


    @Override
    public void onFinish2() {
        // Reports a normal entry even when it does not exit at once.
        StatisticsHelper.INSTANCE.reportSplashEvent("正常进入");
        if (!activity.V() || activity.adReady) {
            activity.Z();
        }
    }
}
