package com.galvivo.plugin.thunder;

/**
 * A BT engine download task. State: 0 waiting, 1 downloading, 2 finished, 3 failed.
 */
public class ThunderTaskModel {

    /**
     * Held as text. "0" marks any task the engine has not started, so several tasks can share it.
     */
    private String taskId;
    private String name;
    private String taskUrl;
    private String sourceUrl;
    private String localPath;
    private String coverUrl;
    private String dramaJson;
    /**
     * Only the four states in the class comment are defined.
     */
    private int state;
    private int errorCode;
    /**
     * Progress as a fraction is downloadedSize / totalSize. For example, 512 of 2048 gives 0.25.
     */
    private long totalSize;
    private long downloadedSize;
    private long speed;

    /**
     * The task's id, used to remove and look it up; "0" while the engine has not started it.
     */
    public String getTaskId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    /**
     * The url the engine downloads (torrent, magnet or file url).
     */
    public String getTaskUrl() {
        return taskUrl;
    }

    /**
     * The video's page url the download was started for.
     */
    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * The drama the download belongs to, as JSON; empty for downloads of no drama.
     */
    public String getDramaJson() {
        return dramaJson;
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * Bytes per second.
     */
    public long getSpeed() {
        return speed;
    }
}
