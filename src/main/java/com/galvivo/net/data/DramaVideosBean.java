/*
 * Describes one playable video of a drama, which Gson fills from JSON keys and the player screens
 * then update. Fields without @SerializedName are still matched by their own names, so a
 * "curTime", "playable" or "selected" key in the JSON would overwrite them. Because the class has
 * an implicit no-argument constructor, Gson keeps the playable = true initializer when that key is
 * missing. The class is Serializable, so a bean can be stored in an Intent extra or a Bundle as
 * one object.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One video of a drama: an episode as one source serves it. curTime, playable and selected are
 * set by the player screens, not sent by the server.
 */
public class DramaVideosBean implements Serializable {
    /**
     * This is the only id field, and it has a setter, so a caller can attach a video to a drama
     * after parsing.
     */
    @SerializedName("dramaId")
    private int dramaId;
    @SerializedName("title")
    private String title;
    @SerializedName("titleOld")
    private String titleOld;
    @SerializedName("episode")
    private int episode;
    @SerializedName("season")
    private int season;
    /**
     * The path is writable, so a caller can replace the server's path once the bean exists.
     */
    @SerializedName("path")
    private String path;
    @SerializedName("source")
    private String source;
    @SerializedName("sourceCn")
    private String sourceCn;
    @SerializedName("time")
    private int time;
    /**
     * This is writable, so a caller can flip it locally without a new server answer.
     */
    @SerializedName("hasDownload")
    private boolean hasDownload;
    /**
     * Play position in seconds.
     */
    private int curTime;
    /**
     * True until the episode pager marks the episode as not playable.
     */
    private boolean playable = true;
    /**
     * This defaults to false and changes only through setSelected or a "selected" key in the JSON.
     */
    private boolean selected;

    public int getDramaId() {
        return dramaId;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleOld() {
        return titleOld;
    }

    public int getEpisode() {
        return episode;
    }

    public int getSeason() {
        return season;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSource() {
        return source;
    }

    public String getSourceCn() {
        return sourceCn;
    }

    public int getTime() {
        return time;
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public int getCurTime() {
        return curTime;
    }

    public void setCurTime(int curTime) {
        this.curTime = curTime;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
