package com.galvivo.download.db;

import com.galvivo.download.xdown.XDownloadStatus;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Persisted state of a group of downloads (the episodes of one drama, for example): its status and
 * how many of its downloads have finished.
 */
public class XDownloadGroupInfo extends BaseModel {

    /**
     * 0 until inserted. XDownloadGroupInfo_Table.exists treats an id of 0 or less as never saved.
     */
    private int id;

    /**
     * The groupId its XDownloadInfo rows share.
     */
    private String groupId;

    /**
     * @see XDownloadStatus
     */
    @XDownloadStatus.Status
    private int status;

    /**
     * Downloads in the group.
     */
    private int totalCount;

    /**
     * Downloads of the group at status finished.
     */
    private int finishedCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    /**
     * Nothing here checks this against totalCount. Keeping 0 <= finishedCount <= totalCount is up
     * to the callers.
     */
    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }
}
