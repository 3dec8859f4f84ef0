/*
 * Runs read-only DBFlow queries over download records and their group info, reached through one
 * lazily created shared instance.
 */
package com.galvivo.download.db;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class XDownloadService {

    /**
     * ORs one status = ? term per value, so statuses 1 and 3 give status = 1 OR status = 3. Null
     * or empty input returns an empty group.
     */
    private SQLOperator buildStatusClause(int... statuses) {
        OperatorGroup operatorGroup = OperatorGroup.clause();
        if (statuses == null || statuses.length == 0) {
            return operatorGroup;
        }

        for (int i = 0; i < statuses.length; i++) {
            operatorGroup = operatorGroup.or(XDownloadInfo_Table.status.eq(statuses[i]));
        }

        return operatorGroup;
    }

    /**
     * 查寻任务下载
     *
     * @param parentId 父类id
     * @param groupId  分组id
     * @see com.galvivo.download.xdown.XDownloadStatus.Status 任务状态列表
     */
    public List<XDownloadInfo> queryDownloads(String parentId, String groupId, int... statuses) {
        // Since id is the primary key, id IS NOT NULL matches every row and acts as an always-true
        // condition. A null groupId or parentId, or no statuses, therefore leaves that filter
        // open.
        return SQLite.select()
                .from(XDownloadInfo.class)
                .where(groupId == null ? XDownloadInfo_Table.id.isNotNull() : XDownloadInfo_Table.groupId.eq(groupId))
                .and(parentId == null ? XDownloadInfo_Table.id.isNotNull() : XDownloadInfo_Table.parentId.eq(parentId))
                .and(statuses.length == 0 ? XDownloadInfo_Table.id.isNotNull() : buildStatusClause(statuses))
                .queryList();
    }

    /**
     * querySingle yields the first matching row, or null when none match.
     */
    public XDownloadGroupInfo findGroupInfo(String id) {
        return SQLite.select()
                .from(XDownloadGroupInfo.class)
                .where(XDownloadGroupInfo_Table.groupId.eq(id))
                .querySingle();
    }


    public XDownloadInfo findByTaskId(String id) {
        return SQLite.select()
                .from(XDownloadInfo.class)
                .where(XDownloadInfo_Table.taskId.eq(id))
                .querySingle();
    }

    public interface OnLoadListener<T> {
        void onLoad(List<T> list);
    }

    private static XDownloadService instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static XDownloadService getInstance() {
        if (instance == null) {
            instance = new XDownloadService();
        }

        return instance;
    }
}
