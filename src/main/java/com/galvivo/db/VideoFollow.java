/*
 * Holds one row of the VideoFollow table as a mutable DBFlow model, and VideoFollow_Table reads
 * and writes each field through these getters and setters. The id is 0 until an insert assigns it,
 * and updateTime may be null, which is stored as SQL NULL.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class VideoFollow extends BaseModel {
    /**
     * Auto-increment primary key. It stays 0 on a new instance until the table adapter writes back
     * the row id after an insert; the adapter's exists check treats 0 as not saved.
     */
    private int id;

    private int currTime;     //当前时间
    private int totalTime;    //总时间
    private Date updateTime;  //更新时间
    private String videoId;
    private int videoDramaId;
    private String videoUrl;
    private String videoName;
    private int videoType;
    private int videoSession;
    private int videoPart;
    private String videoCover;
    private String videoDetail;
    private String videoJson;
    private String videoExt;
    /**
     * Persisted in the column named videoAcotrs. The adapter maps that column to this field
     * through getVideoActors and setVideoActors.
     */
    private String videoActors;
    private String remark;
    /**
     * Stored as INTEGER 1 or 0. Read back as false when the column is NULL or absent.
     */
    private boolean isEnd;

    public int getCurrTime() {
        return currTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public String getVideoActors() {
        return videoActors;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoDetail() {
        return videoDetail;
    }

    public int getVideoDramaId() {
        return videoDramaId;
    }

    public String getVideoExt() {
        return videoExt;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoJson() {
        return videoJson;
    }

    public String getVideoName() {
        return videoName;
    }

    public int getVideoPart() {
        return videoPart;
    }

    public int getVideoSession() {
        return videoSession;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Accessors for isEnd are named isEnd and setEnd; the adapter calls these names, so renaming
     * either one means changing VideoFollow_Table as well.
     */
    public boolean isEnd() {
        return isEnd;
    }

    public void setCurrTime(int currTime) {
        this.currTime = currTime;
    }

    /**
     * The parameter is named end, so the field needs no this. prefix to be told apart.
     */
    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setVideoActors(String videoActors) {
        this.videoActors = videoActors;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoDetail(String videoDetail) {
        this.videoDetail = videoDetail;
    }

    public void setVideoDramaId(int videoDramaId) {
        this.videoDramaId = videoDramaId;
    }

    public void setVideoExt(String videoExt) {
        this.videoExt = videoExt;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoJson(String videoJson) {
        this.videoJson = videoJson;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPart(int videoPart) {
        this.videoPart = videoPart;
    }

    public void setVideoSession(int videoSession) {
        this.videoSession = videoSession;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
