package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One row of the watch history, one per drama: where the user stopped in which episode. Persisted
 * through VideoRecord_Table; id is assigned by the database's AUTOINCREMENT on insert.
 */
public class VideoRecord extends BaseModel {
    /**
     * 0 until the row is inserted. VideoRecord_Table.exists treats an id of 0 or less as never
     * saved, so saving such a record inserts a new row.
     */
    private int id;

    private int currTime;     //播放到的时间
    private int totalTime;    //总时间
    /**
     * Stored as an INTEGER through the table's DateConverter. A null date is written as SQL NULL
     * and read back as whatever the converter gives for null.
     */
    private Date updateTime;  //更新时间
    /**
     * The episode's source name, then "|", then its url.
     */
    private String videoId;
    /**
     * Filled from videoId by setVideoId(videoId, true). The plain setter leaves it untouched.
     */
    private String source;
    private int videoDramaId;
    private String videoUrl;
    private String videoName;
    private int videoType;
    private int videoSession;
    private int videoPart;
    private String videoCover;
    private String videoBrief;
    /**
     * The drama as JSON. Not a column: VideoRecordService keeps it in MMKV and sets it here.
     */
    private String dramaData;

    public int getId() {
        return id;
    }

    /**
     * Also called by the adapter after an insert to store the generated row id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getCurrTime() {
        return currTime;
    }

    public void setCurrTime(int currTime) {
        this.currTime = currTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * With fillSource, source is also taken from videoId: the part before its "|". A server
     * record carries no source of its own.
     */
    public void setVideoId(String videoId, boolean fillSource) {
        this.videoId = videoId;
        // Only the first "|" counts: "a|b|c" gives source "a". Without fillSource, or with no "|"
        // in videoId, source keeps its previous value rather than being cleared.
        if (fillSource && videoId != null && videoId.contains("|")) {
            source = videoId.substring(0, videoId.indexOf('|'));
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getVideoDramaId() {
        return videoDramaId;
    }

    public void setVideoDramaId(int videoDramaId) {
        this.videoDramaId = videoDramaId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoSession() {
        return videoSession;
    }

    public void setVideoSession(int videoSession) {
        this.videoSession = videoSession;
    }

    public int getVideoPart() {
        return videoPart;
    }

    public void setVideoPart(int videoPart) {
        this.videoPart = videoPart;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoBrief() {
        return videoBrief;
    }

    public void setVideoBrief(String videoBrief) {
        this.videoBrief = videoBrief;
    }

    public String getDramaData() {
        return dramaData;
    }

    public void setDramaData(String dramaData) {
        this.dramaData = dramaData;
    }
}
