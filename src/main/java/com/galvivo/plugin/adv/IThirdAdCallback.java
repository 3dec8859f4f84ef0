package com.galvivo.plugin.adv;

/**
 * Callback handed to a third-party ad SDK when it shows an ad; callers override what they need.
 */
public interface IThirdAdCallback {

    /**
     * The ad source granted the reward of a reward ad (the ad was watched to its end).
     */
    default void onRewarded() {
    }
}
