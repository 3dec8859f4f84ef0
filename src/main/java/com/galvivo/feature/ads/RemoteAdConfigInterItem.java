package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;

/**
 * The interstitial ad ids of the scenes (a to j) and the minimum seconds between two shows of a
 * scene (l to t), as text. A missing id turns the scene off; a missing interval means no limit.
 */
public class RemoteAdConfigInterItem {

    /**
     * The launch scene has no interval field, so its shows are never limited.
     */
    @SerializedName("launch_complete_interstitial")
    public String a;
    @SerializedName("home_interstitial")
    public String b;
    @SerializedName("rankings_interstitial")
    public String c;
    @SerializedName("my_page_interstitial")
    public String d;
    @SerializedName("search_page_interstitial")
    public String e;
    @SerializedName("playback_page_interstitial")
    public String f;
    @SerializedName("history_page_interstitial")
    public String g;
    @SerializedName("playback_pause_vertical_interstitial")
    public String h;
    @SerializedName("download_page_interstitial")
    public String i;
    @SerializedName("player_pause_landscape_interstitial")
    public String j;

    /**
     * The intervals start at l: l pairs with b, m with c, and so on through t with j; there is no
     * k. A value such as "60" means sixty seconds.
     */
    @SerializedName("home_interstitial_interval")
    public String l;
    @SerializedName("rankings_interstitial_interval")
    public String m;
    @SerializedName("my_page_interstitial_interval")
    public String n;
    @SerializedName("search_page_interstitial_interval")
    public String o;
    @SerializedName("playback_page_interstitial_interval")
    public String p;
    @SerializedName("history_page_interstitial_interval")
    public String q;
    @SerializedName("playback_pause_vertical_interstitial_interval")
    public String r;
    @SerializedName("download_page_interstitial_interval")
    public String s;
    @SerializedName("player_pause_landscape_interstitial_interval")
    public String t;
}
