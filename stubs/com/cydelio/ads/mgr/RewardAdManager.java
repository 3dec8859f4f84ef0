// Stand-in for the ad SDK's RewardAdManager (com.cydelio.ads, an ad SDK no Maven registry serves).
// No ad service is reachable here: no reward ad is shown, so no reward is given.
package com.cydelio.ads.mgr;

import android.app.Activity;

import com.cydelio.ads.util.AdsLog;

public class RewardAdManager {

    private static final RewardAdManager instance = new RewardAdManager();

    public static RewardAdManager t() {
        return instance;
    }

    /**
     * Loads and shows the reward ad adId; here there is none.
     */
    public void v(Activity activity, String adId) {
        AdsLog.log("reward " + adId + ": no ad to show");
    }
}
