// Stand-in for the ad SDK's AdsType (com.cydelio.ads, an ad SDK no Maven registry serves): the two
// ad formats AdsResourceEnum names.
package com.cydelio.ads.enity;

public enum AdsType {
    Reward, Interstitial
}
