/*
 * Runs one download at a time on a thread of its own, using SimpleDownloader. It keeps the stored
 * XDownloadInfo record and its group up to date and tells the listener when one is set. A
 * successful run marks the record 5 and an exception marks it 4. When a run ends, the task asks
 * the manager for another record and reuses itself for it, or removes itself from the pool when
 * none is found.
 */
package com.galvivo.download.xdown;

import com.galvivo.download.db.XDownloadGroupInfo;
import com.galvivo.download.db.XDownloadInfo;
import com.galvivo.download.db.XDownloadService;
import com.galvivo.net.download.sample.SimpleDownloader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;

import java.util.concurrent.CountDownLatch;

public class XDownloadTask implements XDownloadTaskInterface, Runnable, SimpleDownloader.OnDownloadListener {

    private final XDownloadService service = new XDownloadService();

    private XDownloadInfo info;
    private SimpleDownloader downloader;
    private CountDownLatch doneLatch;

    /**
     * Set at the start of run and cleared before executeNextTask, so the startIfIdle call made
     * there sees false and starts a fresh thread.
     */
    private boolean running;

    private XDownloadListener listener;

    public XDownloadTask() {
        downloader = new SimpleDownloader(GlobalApp.getContext());
    }

    /**
     * Runs on the worker thread at the end of run. The new record is marked 2 and stored before
     * its thread starts.
     */
    private void executeNextTask() {

        XDownloadInfo nextTaskInfo = XDownloadManager.getInstance().findExistingInfo(info);
        if (nextTaskInfo == null) {
            XDownloadTaskPool.getInstance().removeTask(this);
            return;
        }

        DLog.error("XDownloadTask", "getNextTask=" + nextTaskInfo.name);


        nextTaskInfo.setStatus(2);
        nextTaskInfo.update();

        setInfo(nextTaskInfo);
        startIfIdle();
    }

    @Override
    public boolean shouldSkip(String s, boolean b) {
        return false;
    }

    /**
     * l is written as the current size and l1 as the total size. The record is saved on every
     * callback.
     */
    @Override
    public void onProgress(String s, long l, long l1) {

        info.setStatus(2);
        info.setCurSize(l);
        info.setSize(l1);
        info.update();
        // listener is notified only when one has been set.
        if (listener != null) listener.onDownloadChanged(info);
    }


    public String getTaskKey() {
        return info.getTaskId();
    }

    public void setInfo(XDownloadInfo info) {
        this.info = info;
    }

    /**
     * Returns false without starting anything while a run is in progress.
     */
    public boolean startIfIdle() {
        if (running == true) {
            return false;
        }
        new Thread(this).start();
        return true;
    }

    @Override
    public void run() {

        running = true;
        doneLatch = new CountDownLatch(1);

        // Reads the stored record by task id. A record already at status 5 is not downloaded again
        // but still goes through the completion steps below.
        XDownloadInfo tmpInfo = service.findByTaskId(this.info.getTaskId());

        if (tmpInfo.getStatus() != 5) {

            tmpInfo.setStatus(2);
            tmpInfo.update();
            if (listener != null) listener.onDownloadChanged(info);

            XDownloadGroupInfo groupInfo = XDownloadService.getInstance().findGroupInfo(tmpInfo.groupId);
            if (groupInfo != null) {
                groupInfo.setStatus(2);
                groupInfo.update();
                if (listener != null) listener.onGroupChanged(groupInfo);
            }

            try {
                // Return from download counts as success and any exception counts as failure.
                downloader.download(info.getUrl(), XDownloadManager.getInstance().getDownloadDir() + info.getSaveName(), this);

                info.setStatus(5);
                info.update();
                if (listener != null) listener.onDownloadChanged(info);
            } catch (Exception e) {
                e.printStackTrace();
                info.setStatus(4);
                info.update();
                if (listener != null) listener.onDownloadChanged(info);
            }

        }

        // The stored record ends at status 5 unless the download failed.
        tmpInfo.setStatus(info.getStatus() == 4 ? 4 : 5);
        tmpInfo.update();
        if (listener != null) listener.onDownloadChanged(info);

        // Runs before running is cleared and the next task is looked up.
        doneLatch.countDown();

        running = false;

        executeNextTask();
    }

}
