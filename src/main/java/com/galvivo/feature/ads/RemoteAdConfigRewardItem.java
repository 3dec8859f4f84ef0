package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;

/**
 * The reward ad ids of the scenes (a to c) and the minimum seconds between two shows of each (d to
 * f), as text.
 */
public class RemoteAdConfigRewardItem {

    /**
     * Before playback, on the play screen.
     */
    @SerializedName("preReward")
    public String a;
    /**
     * On the home screen.
     */
    @SerializedName("indexReward")
    public String b;
    /**
     * Before a download.
     */
    @SerializedName("preDownloadReward")
    public String c;

    /**
     * d pairs with a, e with b and f with c. A value such as "300" means five minutes.
     */
    @SerializedName("preReward_interval")
    public String d;
    @SerializedName("indexReward_interval")
    public String e;
    @SerializedName("preDownloadReward_interval")
    public String f;
}
