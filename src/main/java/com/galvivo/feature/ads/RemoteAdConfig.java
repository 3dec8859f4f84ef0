/*
 * Holds the ad ids parsed by Gson from a JSON string stored in MMKV: app id, splash id and three
 * nested groups of feed, reward and interstitial ids. load never returns null, and the group
 * getters return an empty item when a group is missing, so callers only have to check the id
 * strings.
 */
package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.GsonHelper;

public class RemoteAdConfig {

    public static RemoteAdConfig load() {
        RemoteAdConfig remoteConfig = new RemoteAdConfig();
        try {

            // A missing key gives an empty string; any exception in parsing is swallowed and
            // leaves the empty config created above.
            String mStrings = MMKVTools.getInstance().getString("config.ad.setting.android","");
            remoteConfig = GsonHelper.getInstance().fromJson(mStrings, RemoteAdConfig.class);
            // A null parse result is replaced by an empty config.
            if (remoteConfig == null) {
                remoteConfig = new RemoteAdConfig();
            }
        } catch (Exception e) {
        }
        return remoteConfig;
    }

    /**
     * Read as the SDK app id by MaxAdsManager.init; when null or empty, init falls back to its own
     * decrypted argument.
     */
    @SerializedName("appId")
    public String appId;
    @SerializedName("splashId")
    public String splashId;

    @SerializedName("infoFlow")
    private RemoteAdConfigFlowItem infoFlow;
    @SerializedName("reward")
    private RemoteAdConfigRewardItem reward;
    @SerializedName("interstitial")
    private RemoteAdConfigInterItem interstitial;

    public String getAppId() {
        return appId;
    }

    public RemoteAdConfigFlowItem getInfoFlow() {
        // A fresh empty item is built on each call while the group is missing and is not stored,
        // so writes to it are lost.
        return infoFlow == null ? new RemoteAdConfigFlowItem() : infoFlow;
    }

    public RemoteAdConfigInterItem getInterstitial() {
        return interstitial == null ? new RemoteAdConfigInterItem() : interstitial;
    }

    public RemoteAdConfigRewardItem getReward() {
        return reward == null ? new RemoteAdConfigRewardItem() : reward;
    }

    public String getSplashId() {
        return splashId;
    }

    @Override
    public String toString() {
        return "RemoteAdConfig{" +
                "appId='" + appId + '\'' +
                ", splashId='" + splashId + '\'' +
                ", infoFlow=" + infoFlow +
                ", reward=" + reward +
                ", interstitial=" + interstitial +
                '}';
    }
}
