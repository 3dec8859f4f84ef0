/*
 * Singleton that keeps tasks in a LinkedHashMap keyed by task id, with a cap of 3 held in
 * maxTasks. It forwards change events to the manager. When a download reaches status 5, it
 * recounts the group's records from a status-5 query and sets the group to 5 once that count
 * equals a non-zero total.
 */
package com.galvivo.download.xdown;

import com.galvivo.download.db.XDownloadGroupInfo;
import com.galvivo.download.db.XDownloadInfo;
import com.galvivo.download.db.XDownloadService;

import java.util.LinkedHashMap;
import java.util.List;

public class XDownloadTaskPool implements XDownloadListener {

    private static XDownloadTaskPool instance;

    public static XDownloadTaskPool getInstance() {
        if (instance == null) {
            instance = new XDownloadTaskPool();
        }
        return instance;
    }

    /**
     * LinkedHashMap keeps tasks in insertion order.
     */
    private LinkedHashMap<String, XDownloadTaskInterface> tasks;
    private int maxTasks;

    private final XDownloadService service = new XDownloadService();


    /**
     * Set by XDownloadManager's constructor. Both event methods use it without a null check.
     */
    private XDownloadManager manager;


    public XDownloadTaskPool() {
        tasks = new LinkedHashMap<String, XDownloadTaskInterface>();
        maxTasks = 3;
    }


    @Override
    public void onGroupChanged(XDownloadGroupInfo info) {
        manager.onGroupChanged(info);
    }

    @Override
    public void onDownloadChanged(XDownloadInfo info) {
        manager.onDownloadChanged(info);
        if (info.getStatus() == 5) {
            // 判断是否下载完了

            XDownloadGroupInfo groupInfo = service.findGroupInfo(info.groupId);
            if (groupInfo == null) {
                return;
            }
            // The finished count is the size of this query's result, or 0 when it returns null.
            List<XDownloadInfo> tasks = service.queryDownloads(info.parentId, info.groupId, 5);
            groupInfo.setFinishedCount(tasks != null ? tasks.size() : 0);

            // For a total of 4 and 4 results, the group becomes 5. A total of 0 never marks the
            // group.
            if (groupInfo.getTotalCount() != 0 && groupInfo.getTotalCount() == groupInfo.getFinishedCount()) {
                groupInfo.setStatus(5);
            }
            groupInfo.update();
            onGroupChanged(groupInfo);

        }
    }

    /**
     * The key is the task id of the task's current record, which changes each time setInfo
     * switches it to another record.
     */
    public void removeTask(XDownloadTask task) {
        tasks.remove(task.getTaskKey());
    }

    public void setManager(XDownloadManager manager) {
        this.manager = manager;
    }
}
