// Stand-in for the ad SDK's AdsLog (com.cydelio.ads, an ad SDK no Maven registry serves): the
// SDK's log switch, which the stand-in's managers write their "no ad" lines through.
package com.cydelio.ads.util;

import android.util.Log;

public class AdsLog {

    private static boolean enabled = false;

    /**
     * Turns the SDK's log on.
     */
    public static void b() {
        enabled = true;
    }

    /**
     * Logs one line of the stand-in when the log is on.
     */
    public static void log(String message) {
        if (enabled) {
            Log.i("AdsSdk", message);
        }
    }
}
