// Stand-in for the BT download engine's provider (com.galvivo.thunder.ThunderProvider, registered
// by name in MaxApplication; the engine is a native library that is not here). No engine is
// available: no task is created or started, every lookup finds nothing and every list is empty.
package com.galvivo.thunder;

import android.content.Context;

import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.OnThunderListener;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;

import java.util.ArrayList;
import java.util.List;

public class ThunderProvider implements IThunderProvider {

    @Override
    public void init(Context context) {
    }

    /**
     * No engine: no task is created (null).
     */
    @Override
    public ThunderTaskModel createTask(String filename, String url) {
        return null;
    }

    /**
     * No engine: no task is created (null).
     */
    @Override
    public ThunderTaskModel createTorrentTask(String filename, String torrent, String torr, String url, String sn) {
        return null;
    }

    @Override
    public void startTask(String url) {
    }

    @Override
    public void stopTask(String url) {
    }

    @Override
    public void pauseAllTasks() {
    }

    @Override
    public void stopAllTask() {
    }

    @Override
    public void removeTask(String tid) {
    }

    @Override
    public boolean isDownloading(String url) {
        return false;
    }

    @Override
    public ThunderTaskModel getTask(String id) {
        return null;
    }

    @Override
    public ThunderTaskModel getTaskById(long id) {
        return null;
    }

    @Override
    public ThunderTaskModel getTaskByUrl(String url) {
        return null;
    }

    @Override
    public String getTaskInfo(String id) {
        return null;
    }

    @Override
    public String getTaskPath(String id) {
        return null;
    }

    @Override
    public String getDownloadUrl(String taskId) {
        return null;
    }

    @Override
    public long getDownloadedBytes(String id) {
        return 0;
    }

    @Override
    public List<ThunderTaskModel> getTasksByPage(int page) {
        return new ArrayList<>();
    }

    @Override
    public long getFileSize(String id) {
        return 0;
    }

    @Override
    public String getFileName(String id, int idx) {
        return null;
    }

    @Override
    public String getCachePath(String id) {
        return null;
    }

    /**
     * No engine: no task is in any state (0 tasks).
     */
    @Override
    public int getTaskState(int id) {
        return 0;
    }

    @Override
    public String getPlayUrl(String path) {
        return null;
    }

    @Override
    public ThunderTaskModel findTask(String url) {
        return null;
    }

    /**
     * No engine to read torrents with: null.
     */
    @Override
    public TorrentInfo parseTorrent(String path) {
        return null;
    }

    /**
     * No engine: the listener is never called.
     */
    @Override
    public void setListener(OnThunderListener listener) {
    }

    @Override
    public List<ThunderTaskModel> getAllTasks() {
        return new ArrayList<>();
    }

    @Override
    public List<ThunderTaskModel> getTasksByState(int state) {
        return new ArrayList<>();
    }

    @Override
    public List<ThunderTaskModel> getDownloadingTasks(int type) {
        return new ArrayList<>();
    }

    @Override
    public List<ThunderTaskModel> getFinishedTasks(int type) {
        return new ArrayList<>();
    }

    /**
     * No engine: none of the tasks is added (0).
     */
    @Override
    public int addTasks(List<String> list) {
        return 0;
    }
}
