/*
 * Carries the download and playback settings under config.download.bt, passing
 * GCDefaultConst.defaultDownloadBt() to getConfig as its third argument. The public setters let
 * instances be filled in code. forceThunder has no setter, so it holds either its initializer
 * value or what deserialization writes.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.GCDefaultConst;

public class ConfigDownloadBt {
    @SerializedName("torrentTime")
    private int torrentTime;
    @SerializedName("playTime")
    private int playTime;
    @SerializedName("minSize")
    private int minSize;
    @SerializedName("priorityPlay")
    private int priorityPlay;
    @SerializedName("thunderEnable")
    private boolean thunderEnable;

    /**
     * This field starts true, so a new or partly filled instance reports forceThunder as true,
     * while thunderEnable starts false.
     */
    @SerializedName("forceThunder")
    private boolean forceThunder = true;

    public static ConfigDownloadBt load() {
        ConfigDownloadBt httpModel = GlobalConfig.getInstance().getConfig("config.download.bt", ConfigDownloadBt.class, GCDefaultConst.defaultDownloadBt());
        return httpModel;
    }


    public int getMinSize() {
        return minSize;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getPriorityPlay() {
        return priorityPlay;
    }

    public int getTorrentTime() {
        return torrentTime;
    }

    public boolean isForceThunder() {
        return forceThunder;
    }

    public boolean isThunderEnable() {
        return thunderEnable;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setPriorityPlay(int priorityPlay) {
        this.priorityPlay = priorityPlay;
    }

    public void setThunderEnable(boolean thunderEnable) {
        this.thunderEnable = thunderEnable;
    }

    public void setTorrentTime(int torrentTime) {
        this.torrentTime = torrentTime;
    }
}
