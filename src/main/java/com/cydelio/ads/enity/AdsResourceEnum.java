/*
 * Catalogs each ad slot the app can request from a network. Every constant pairs a numeric ID, a
 * reward or interstitial AdsType, a display label, the R.string ID holding that slot's placement,
 * and the network's display name, all of which the constructor copies into public fields read
 * straight off the constant.
 */
package com.cydelio.ads.enity;

import com.cydelio.ads.R;

public enum AdsResourceEnum {
    /**
     * 穿山甲
     */
    //激励视频
    CSJ_REWARD(1001, AdsType.Reward, "CSJ-激励", R.string.csjRewardPlacement, "穿山甲"),
    //插屏广告
    CSJ_INTERSTITIAL(1002, AdsType.Interstitial, "CSJ-插屏", R.string.csjInterstitialPlacement, "穿山甲"),
    //开屏广告
    CSJ_SPLASH(1003, AdsType.Interstitial, "CSJ-开屏", R.string.csjSplashPlacement, "穿山甲"),
    //信息流广告
    CSJ_FEED(1004, AdsType.Interstitial, "CSJ-信息流", R.string.csjFeedPlacement, "穿山甲"),
    //横幅广告
    CSJ_BANNER(1005, AdsType.Interstitial, "CSJ-Banner", R.string.csjBannerPlacement, "穿山甲"),

    /**
     * IDs count networks in the thousands digit and slots in the ones digit, so 2001 is network 2,
     * slot 1. From here on, 1 is the reward slot and 2 is the interstitial slot.
     */
    KS_REWARD(2001, AdsType.Reward, "KS-激励", R.string.ksRewardPlacement, "快手"),
    KS_INTERSTITIAL(2002, AdsType.Interstitial, "KS-插屏", R.string.ksInterstitialPlacement, "快手"),

    YLH_REWARD(3001, AdsType.Reward, "YLH-激励", R.string.ylhRewardPlacement, "优量汇"),
    YLH_INTERSTITIAL(3002, AdsType.Interstitial, "YLH-插屏", R.string.ylhInterstitialPlacement, "优量汇"),

    BD_REWARD(4001, AdsType.Reward, "BD-激励", R.string.bdRewardPlacement, "百度"),
    BD_INTERSTITIAL(4002, AdsType.Interstitial, "BD-插屏", R.string.bdInterstitialPlacement, "百度"),

    OPPO_REWARD(5001, AdsType.Reward, "OPPO-激励", R.string.oppoRewardPlacement, "OPPO"),
    OPPO_INTERSTITIAL(5002, AdsType.Interstitial, "OPPO-插屏", R.string.oppoInterstitialPlacement, "OPPO"),

    TAP_REWARD(6001, AdsType.Reward, "TAP-激励", R.string.tapRewardPlacement, "TAPTAP"),
    TAP_INTERSTITIAL(6002, AdsType.Interstitial, "TAP-插屏", R.string.tapInterstitialPlacement, "TAPTAP"),

    ADS_REWARD(7001, AdsType.Reward, "ADS-激励", R.string.adsRewardPlacement, "AdScope"),
    ADS_INTERSTITIAL(7002, AdsType.Interstitial, "ADS-插屏", R.string.adsInterstitialPlacement, "AdScope"),

    MTG_REWARD(8001, AdsType.Reward, "MTG-激励", R.string.mtgRewardPlacement, "Mintegral"),
    MTG_INTERSTITIAL(8002, AdsType.Interstitial, "MTG-插屏", R.string.mtgInterstitialPlacement, "Mintegral"),

    QM_REWARD(9001, AdsType.Reward, "QM-激励", R.string.qmRewardPlacement, "趣盟"),
    QM_INTERSTITIAL(9002, AdsType.Interstitial, "QM-插屏", R.string.qmInterstitialPlacement, "趣盟");

    /**
     * These fields are public and not final, so a reassignment by any caller is seen by every
     * later user of that constant.
     */
    public String ad_name;
    public AdsType adsType;
    public int ads_Id;
    /**
     * This holds a resource ID from R.string, not the placement text, so it must be resolved
     * through Android resources.
     */
    public int ad_placement_res_id;
    public String ad_source;
    AdsResourceEnum(
            int ads_Id,
            AdsType adsType,
            String ad_name,
            int ad_placement_res_id,
            String ad_source) {
        // The constructor's arguments come in a different order from the fields. New constants
        // must pass the numeric ID first and the label third.
        this.ad_name = ad_name;
        this.adsType = adsType;
        this.ads_Id = ads_Id;
        this.ad_placement_res_id = ad_placement_res_id;
        this.ad_source = ad_source;
    }

}
