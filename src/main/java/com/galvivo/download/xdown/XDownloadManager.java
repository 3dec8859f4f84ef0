/*
 * Singleton that forwards group and download change events to each listener in its list. It also
 * supplies the download directory and looks up the next stored download record for a task to run.
 * Its constructor hands itself to XDownloadTaskPool, so pool events reach this manager.
 */
package com.galvivo.download.xdown;

import com.galvivo.download.db.XDownloadGroupInfo;
import com.galvivo.download.db.XDownloadInfo;
import com.galvivo.download.db.XDownloadService;
import com.galvivo.utils.GlobalApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XDownloadManager implements XDownloadManagerInterface, XDownloadListener {

    private static XDownloadManager instance;

    /**
     * Lazy creation; building the manager also wires it into XDownloadTaskPool.
     */
    public static XDownloadManager getInstance() {
        if (instance == null) {
            instance = new XDownloadManager();
        }
        return instance;
    }

    /**
     * Static, but recreated by every constructor call, so a second manager instance empties the
     * list the first one used.
     */
    private static List<XDownloadListener> listeners;


    public XDownloadManager() {
        listeners = new ArrayList<XDownloadListener>();
        XDownloadTaskPool.getInstance().setManager(this);
    }


    @Override
    public void onGroupChanged(XDownloadGroupInfo info) {
        for (XDownloadListener listener : listeners) {
            listener.onGroupChanged(info);
        }
    }

    @Override
    public void onDownloadChanged(XDownloadInfo info) {
        for (XDownloadListener listener : listeners) {
            listener.onDownloadChanged(info);
        }

    }


    /**
     * Ends in "/" so callers can append a file name directly, as XDownloadTask does. mkdir creates
     * only the last directory level.
     */
    public String getDownloadDir() {
        String path = GlobalApp.getContext().getExternalCacheDir() + "/download/";
        File file = new File(path);
        if (file.exists() == false) {
            file.mkdir();
        }
        return path;
    }


    /**
     * Widens the query in three steps: same parent and group, then same parent in any group, then
     * any record. It returns the last record from the first non-empty result, or null when all
     * three are empty.
     */
    public synchronized XDownloadInfo findExistingInfo(XDownloadInfo info) {

        // 查询同一组下面的
        List<XDownloadInfo> tasks = XDownloadService.getInstance().queryDownloads(info.getParentId(), info.getGroupId(), 1);
        if (tasks == null || tasks.isEmpty()) {
            // 没找到，按parentId查询
            tasks = XDownloadService.getInstance().queryDownloads(info.getParentId(), null, 1);
        }
        if (tasks == null || tasks.isEmpty()) {
            tasks = XDownloadService.getInstance().queryDownloads(null, null, 1);
        }
        if (tasks != null && !tasks.isEmpty()) {
            return tasks.get(tasks.size() - 1);
        }
        return null;
    }


}
