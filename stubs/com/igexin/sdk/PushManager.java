// Stand-in for Getui's PushManager (com.igexin.sdk, a push SDK no Maven registry serves). No push
// service is reachable here: setting up does nothing and fails never.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Early setup at application start; nothing to do without a push service.
     */
    public void preInit(Context context) {
    }

    /**
     * Starts the push service; there is none here, so no message ever arrives.
     */
    public void initialize(Context context) {
    }
}
