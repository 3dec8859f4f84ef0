/*
 * Describes one download record stored through DBFlow. Public fields hold the file, its progress,
 * grouping and ordering values. The id stays private behind getId and setId, so the table adapter
 * can bind it and write back the row id SQLite assigns on insert.
 */
package com.galvivo.download.db;

import com.galvivo.download.xdown.XDownloadStatus;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class XDownloadInfo extends BaseModel {

    /**
     * id
     */
    private int id;
    /**
     * 文件名称
     */
    public String name;
    /**
     * 文件地址
     */
    public String url;

    /**
     * 保存的文件地址
     */
    public String urlPath;

    /**
     * 自定义id
     */
    public int altId;
    /**
     * 描述
     */
    public String description;
    /**
     * 类型
     */
    public int type;
    /**
     * 状态
     *
     * @see XDownloadStatus
     */
    @XDownloadStatus.Status
    public int status;
    /**
     * 大小
     */
    public long size;
    /**
     * 当前大小
     */
    public long curSize;

    /**
     * 父id
     */
    public String parentId;

    /**
     * 任务id
     */
    public String taskId;

    /**
     * 分组id
     */
    public String groupId;

    /**
     * 下载顺序
     */
    public int order;

    /**
     * 封面
     */
    public String cover;

    /**
     * Persisted in the saveName column; getSaveName is its only reader here.
     */
    public String saveName;

    /**
     * Persisted in the updTime column; no code in this class sets it, so it stays 0 until a caller
     * assigns it.
     */
    public long updTime;



    public String getGroupId() {
        return groupId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSaveName() {
        return saveName;
    }

    public int getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    public void setId(int id) {
        this.id = id;
    }
}
