/*
 * Component provider for a download engine whose tasks are ThunderTaskModel objects: it creates
 * plain or torrent tasks, starts, stops, pauses and removes them, and finds them by string id,
 * numeric id or url. Other methods report a task's path, size, downloaded bytes, state and play or
 * cache locations. It also lists tasks by page, state or type, parses torrents into TorrentInfo,
 * and sends events to an OnThunderListener.
 */
package com.galvivo.plugin.provider;

import com.galvivo.plugin.IComponentProvider;
import com.galvivo.plugin.thunder.OnThunderListener;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;

import java.util.List;

public interface IThunderProvider extends IComponentProvider {

    ThunderTaskModel createTask(String filename, String url);

    /**
     * Besides the filename and url, a torrent task takes three more strings, named torrent, torr
     * and sn.
     */
    ThunderTaskModel createTorrentTask(String filename, String torrent,
                                       String torr,
                                       String url,
                                       String sn);

    /**
     * Starts (or resumes) the task of the url.
     */
    void startTask(String url);

    /**
     * Stops the task of the url.
     */
    void stopTask(String url);

    void pauseAllTasks();

    void stopAllTask();

    void removeTask(String tid);

    boolean isDownloading(String url);

    /**
     * Lookups use three kinds of key: a string id here, a numeric id in getTaskById, and a url in
     * getTaskByUrl and findTask.
     */
    ThunderTaskModel getTask(String id);

    ThunderTaskModel getTaskById(long id);

    ThunderTaskModel getTaskByUrl(String url);

    String getTaskInfo(String id);

    String getTaskPath(String id);

    String getDownloadUrl(String taskId);

    long getDownloadedBytes(String id);

    List<ThunderTaskModel> getTasksByPage(int page);

    long getFileSize(String id);

    String getFileName(String id, int idx);

    String getCachePath(String id);

    int getTaskState(int id);

    String getPlayUrl(String path);

    ThunderTaskModel findTask(String url);

    TorrentInfo parseTorrent(String path);

    void setListener(OnThunderListener listener);

    List<ThunderTaskModel> getAllTasks();

    List<ThunderTaskModel> getTasksByState(int state);

    /**
     * The tasks not finished yet, of the given task type.
     */
    List<ThunderTaskModel> getDownloadingTasks(int type);

    /**
     * The finished tasks, of the given task type.
     */
    List<ThunderTaskModel> getFinishedTasks(int type);

    int addTasks(List<String> list);
}
