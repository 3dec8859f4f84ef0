// Stand-in for the ad SDK's FeedAdManager2 (com.cydelio.ads, an ad SDK no Maven registry serves).
// No ad service is reachable here: the feed container stays as it is.
package com.cydelio.ads.mgr;

import android.app.Activity;
import android.view.ViewGroup;

import com.cydelio.ads.util.AdsLog;

public class FeedAdManager2 {

    private static final FeedAdManager2 instance = new FeedAdManager2();

    public static FeedAdManager2 w() {
        return instance;
    }

    /**
     * Loads the feed ad feedId of width x height pixels into container; here none loads.
     */
    public void z(Activity activity, ViewGroup container, int width, int height, String feedId) {
        AdsLog.log("feed " + feedId + ": no ad");
    }
}
