// Stand-in for the ad SDK's entry point AdsSdk (com.cydelio.ads, an ad SDK no Maven registry
// serves). No ad service is reachable here: setup starts no ad network and says so.
package com.cydelio.ads;

import android.content.Context;

import com.cydelio.ads.listener.AdsInitListener;
import com.cydelio.ads.util.AdsLog;

public class AdsSdk {

    /**
     * Sets the SDK up for the app (secret, site configuration, app id, channel, app key). The
     * stand-in starts no ad network and tells the listener so through a(false).
     */
    public static void c(Context context, AdsInitListener listener, String appSecret, String siteConfig,
                         String appId, String channel, String appKey) {
        AdsLog.log("init appId=" + appId + " channel=" + channel + ": no ad network available");
        if (listener != null) {
            listener.a(false);
        }
    }
}
