// Stand-in for the ad SDK's AdsInitListener (com.cydelio.ads, an ad SDK no Maven registry serves):
// the callbacks AdsSdk.c gives the outcome of its setup to.
package com.cydelio.ads.listener;

public interface AdsInitListener {

    /**
     * Setup has ended; false: no ad network was started.
     */
    void a(boolean b);

    /**
     * The SDK is ready to load ads. The stand-in loads none, so it never calls this.
     */
    void b();
}
