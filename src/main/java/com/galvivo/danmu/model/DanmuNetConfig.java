package com.galvivo.danmu.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's danmu settings (global config "app.config.danmu"): the colours a user may send,
 * whether the server fetches third-party danmu itself (serverFetch) or the app does from url, how
 * long those answers are cached, and the play sources whose pages carry third-party danmu.
 */
public class DanmuNetConfig {
    /**
     * Null when the server omits it. OtherDanmuResp then falls back to white.
     */
    @SerializedName("colorList")
    private ArrayList<String> colorList;
    /**
     * False when absent.
     */
    @SerializedName("serverFetch")
    private boolean serverFetch;
    @SerializedName("url")
    private String url;
    /**
     * 0 when absent, which asks the network every time.
     */
    @SerializedName("cacheTime")
    private int cacheTime;
    /**
     * Null when the server omits it.
     */
    @SerializedName("playGroup")
    private ArrayList<String> playGroup;

    /**
     * Returns the list itself; changing it changes this config.
     */
    public ArrayList<String> getColorList() {
        return colorList;
    }

    public boolean getServerFetch() {
        return serverFetch;
    }

    /**
     * The third-party danmu address; the page url of a source is appended to it.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Seconds a third-party answer may be cached; 0 or less asks the network every time.
     */
    public int getCacheTime() {
        return cacheTime;
    }

    public ArrayList<String> getPlayGroup() {
        return playGroup;
    }
}
