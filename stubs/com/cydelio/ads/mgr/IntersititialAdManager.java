// Stand-in for the ad SDK's IntersititialAdManager (com.cydelio.ads, an ad SDK no Maven registry
// serves). No ad service is reachable here: nothing is cached and nothing is shown.
package com.cydelio.ads.mgr;

import android.app.Activity;

import com.cydelio.ads.util.AdsLog;

public class IntersititialAdManager {

    private static final IntersititialAdManager first = new IntersititialAdManager();
    private static final IntersititialAdManager second = new IntersititialAdManager();

    /**
     * The manager of most interstitial scenes.
     */
    public static IntersititialAdManager y() {
        return first;
    }

    /**
     * A second manager, with its own cache (the player pause scenes).
     */
    public static IntersititialAdManager z() {
        return second;
    }

    /**
     * Loads the interstitial adId into the cache; here none loads.
     */
    public void E(Activity activity, String adId) {
        AdsLog.log("interstitial " + adId + ": no ad to cache");
    }

    /**
     * Shows the interstitial adId; here there is none to show.
     */
    public void C(Activity activity, String adId) {
        AdsLog.log("interstitial " + adId + ": no ad to show");
    }
}
