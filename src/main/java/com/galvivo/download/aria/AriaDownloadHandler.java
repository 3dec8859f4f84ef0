/*
 * Wraps the Aria download engine behind one shared instance that owns the Aria manager and its
 * download receiver. download picks FTP, M3U8 or plain HTTP from the URL, then creates, saves and
 * resumes the task. stop, resume, cancel and retry work out the same kind from the task's stored
 * URL, so M3U8 tasks always get the shared M3U8 option. Aria status callbacks reach the handle
 * methods through the listener proxy classes and are passed on to registered listeners as
 * AriaTaskStatus values. getInstance must run first, since init creates the receiver that every
 * other method uses.
 */
package com.galvivo.download.aria;

import android.text.TextUtils;

import com.arialyy.annotations.Download;
import com.arialyy.annotations.M3U8;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.common.AbsNormalEntity;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.core.download.target.HttpBuilderTarget;
import com.arialyy.aria.core.processor.IBandWidthUrlConverter;
import com.arialyy.aria.core.processor.IKeyUrlConverter;
import com.arialyy.aria.core.processor.IVodTsUrlConverter;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.orm.DbEntity;
import com.arialyy.aria.util.ALog;
import com.arialyy.aria.util.CheckUtil;
import com.galvivo.downloader.R;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class AriaDownloadHandler {

    /**
     * Created lazily by getInstance, and init runs once right after construction.
     */
    private static AriaDownloadHandler instance;
    private String tag = "AriaDownloadHandler";
    /**
     * Public so AriaDownloadProvider can read and change the download config.
     */
    public AriaManager manager;
    /**
     * Bound to this object and registered in init. Every task operation uses it, so it is null
     * until init has run.
     */
    private DownloadReceiver receiver;
    /**
     * A plain list, so a listener added twice is notified twice, and removeListener drops one
     * occurrence.
     */
    private List<OnTaskChangedListener> listeners = new ArrayList<>();
    private String downloadUrl;
    /**
     * One option shared by every M3U8 task this class creates or controls. download also changes
     * it, so the change carries over to later calls.
     */
    private static M3U8VodOption vodOption = new M3U8VodOption();
    /**
     * init reads this once to set merging, but download reads it again to pick the file extension,
     * so set it before the first getInstance for the two to agree.
     */
    public static boolean mergeTs = false;

    /**
     * The three converter fields are handed to vodOption in init, so replacing one takes effect
     * only if done before the first getInstance.
     */
    public static IBandWidthUrlConverter bandWidthUrlConverter = AriaDownloadHandler::resolveBandWidthUrl;

    public static IKeyUrlConverter keyUrlConverter = AriaDownloadHandler::resolveKeyUrl;

    public static IVodTsUrlConverter vodTsUrlConverter = AriaDownloadHandler::resolveTsUrls;

    /**
     * 获取句柄
     */
    public static AriaDownloadHandler getInstance() {
        // The first call both constructs and initializes, so any later caller sees a registered
        // receiver.
        if (instance == null) {
            instance = new AriaDownloadHandler();
            instance.init();
        }
        return instance;
    }

    /**
     * One value per Aria download callback; each handle method reports exactly one of them.
     */
    public enum AriaTaskStatus {
        onWait,
        onPre,
        onTaskStart,
        onTaskRunning,
        onTaskResume,
        onTaskStop,
        onTaskCancel,
        onTaskFail,
        onTaskComplete
    }

    public interface OnTaskChangedListener {
        void onTaskStatusChanged(AriaTaskStatus status, DownloadTask task);
    }

    public void init() {
        manager = Aria.get(GlobalApp.getContext());
        manager.getAppConfig().setNetCheck(true);
        // Binding the receiver to this object ties Aria's task events to the handle methods, and
        // register starts their delivery.
        receiver = Aria.download(this);
        receiver.register();
        // Merging is fixed here from mergeTs. When segments are not merged, the option is also
        // told to generate an index file.
        vodOption.merge(mergeTs);
        vodOption.setVodTsUrlConvert(vodTsUrlConverter);
        vodOption.setKeyUrlConverter(keyUrlConverter);
        vodOption.setBandWidthUrlConverter(bandWidthUrlConverter);
        if (!mergeTs) vodOption.generateIndexFile();
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

    }

    /**
     * Turns a variant playlist link found in the master playlist at url into an absolute URL.
     * Empty values and values starting with http (https included) come back unchanged. A path
     * starting with '/' is joined to the host from StringUtils.getHostUrl when that host is
     * non-empty. Anything else is appended to url up to and including its last '/'. For example, a
     * url ending in '/v/master.m3u8' with curUrl '720p.m3u8' gives the same prefix ending in
     * '/v/720p.m3u8'.
     */
    private static String resolveBandWidthUrl(String url, String curUrl) {
        if (TextUtils.isEmpty(curUrl) || curUrl.startsWith("http")) {
            return curUrl;
        }
        String finalUrl = StringUtils.getHostUrl(url);
        if (!TextUtils.isEmpty(finalUrl) && curUrl.startsWith("/")) {
            finalUrl += curUrl;
        } else {
            // If url has no '/', lastIndexOf gives -1, so the prefix is empty and curUrl is
            // returned as it is.
            finalUrl = url.substring(0, url.lastIndexOf("/") + 1) + curUrl;
        }
        return finalUrl;
    }


    /**
     * Resolves a key URI by the same rules as resolveBandWidthUrl, against the playlist URL
     * mapUrl; tsUrl is not used.
     */
    private static String resolveKeyUrl(String mapUrl, String tsUrl, String keyUrl) {
        if (TextUtils.isEmpty(keyUrl) || keyUrl.startsWith("http")) {
            return keyUrl;
        }

        String finalUrl = StringUtils.getHostUrl(mapUrl);
        if (!TextUtils.isEmpty(finalUrl) && keyUrl.startsWith("/")) {
            finalUrl += keyUrl;
        } else {
            finalUrl = mapUrl.substring(0, mapUrl.lastIndexOf("/") + 1) + keyUrl;
        }
        return finalUrl;
    }

    /**
     * Resolves each segment link against baseUrl by the same rules as resolveBandWidthUrl, keeping
     * input order. The host is computed once for the whole list, and an empty input gives an empty
     * list.
     */
    private static List resolveTsUrls(String baseUrl, List<String> tsUrls) {

        List result = new ArrayList();
        String finalUrl = StringUtils.getHostUrl(baseUrl);
        for (String tsLink : tsUrls) {
            String url = tsLink;
            if (!tsLink.startsWith("http")) {
                if (!TextUtils.isEmpty(finalUrl) && tsLink.startsWith("/")) {
                    url = finalUrl + tsLink;
                } else {
                    url = baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1) + tsLink;
                }
            }
            result.add(url);
        }
        return result;
    }

    /**
     * Each notify helper maps one callback to its AriaTaskStatus value for a single listener.
     */
    private static void notifyPre(DownloadTask task, OnTaskChangedListener listener) {
        listener.onTaskStatusChanged(AriaTaskStatus.onPre, task);
    }

    private static void notifyWait(DownloadTask task, OnTaskChangedListener listener) {
        listener.onTaskStatusChanged(AriaTaskStatus.onWait, task);
    }

    private static void notifyTaskCancel(DownloadTask task, OnTaskChangedListener listener) {
        listener.onTaskStatusChanged(AriaTaskStatus.onTaskCancel, task);
    }

    private static void notifyTaskComplete(DownloadTask task, OnTaskChangedListener listener) {
        listener.onTaskStatusChanged(AriaTaskStatus.onTaskComplete, task);
    }

    private static void notifyTaskResume(DownloadTask task, OnTaskChangedListener listener) {
        listener.onTaskStatusChanged(AriaTaskStatus.onTaskResume, task);
    }

    private static void notifyTaskRunning(DownloadTask task, OnTaskChangedListener listener) {
        listener.onTaskStatusChanged(AriaTaskStatus.onTaskRunning, task);
    }

    private static void notifyTaskStart(DownloadTask task, OnTaskChangedListener listener) {
        listener.onTaskStatusChanged(AriaTaskStatus.onTaskStart, task);
    }

    private static void notifyTaskStop(DownloadTask task, OnTaskChangedListener listener) {
        listener.onTaskStatusChanged(AriaTaskStatus.onTaskStop, task);
    }

    /**
     * Each handle method runs for one Aria download event and passes the task to every listener in
     * the order they were added.
     */
    @Download.onWait
    void handleWait(DownloadTask task) {
        forEachListener(listener -> notifyWait(task, listener));

    }

    @Download.onPre
    protected void handlePre(DownloadTask task) {
        forEachListener(listener -> notifyPre(task, listener));

    }

    @Download.onTaskStart
    void handleTaskStart(DownloadTask task) {
        forEachListener(listener -> notifyTaskStart(task, listener));
    }

    @Download.onTaskStop
    void handleTaskStop(DownloadTask task) {
        forEachListener(listener -> notifyTaskStop(task, listener));
    }

    @Download.onTaskCancel
    void handleTaskCancel(DownloadTask task) {
        forEachListener(listener -> notifyTaskCancel(task, listener));
    }

    @Download.onTaskFail
    void handleTaskFail(DownloadTask task) {
        forEachListener(listener -> notifyTaskFail(task, listener));
    }

    private static void notifyTaskFail(DownloadTask task, OnTaskChangedListener listener) {
        listener.onTaskStatusChanged(AriaTaskStatus.onTaskFail, task);
    }

    @Download.onTaskComplete
    void handleTaskComplete(DownloadTask task) {
        forEachListener(listener -> notifyTaskComplete(task, listener));
    }

    @Download.onTaskResume
    void handleTaskResume(DownloadTask task) {
        forEachListener(listener -> notifyTaskResume(task, listener));
    }

    @Download.onTaskRunning
    protected void handleTaskRunning(DownloadTask task) {

        forEachListener(listener -> notifyTaskRunning(task, listener));
    }

    /**
     * Peer events are only logged and never reach the task listeners. Values arrive by position
     * from the M3U8 peer proxy.
     */
    @M3U8.onPeerFail
    void handlePeerFail(String url, String peerPath, int peerIndex) {
        ALog.d(tag, "peer fail, path: " + peerPath + ", index: " + peerIndex);
    }

    @M3U8.onPeerStart
    void handlePeerStart(String url, String peerPath, int peerIndex) {
        ALog.d(tag, "peer start, path: " + peerPath + ", index: " + peerIndex);
    }

    @M3U8.onPeerComplete
    void handlePeerComplete(String url, String peerPath, int peerIndex) {
    }

    /**
     * The index loop re-reads the size on each step, so a listener added during a dispatch is also
     * called in that same dispatch.
     */
    private void forEachListener(Consumer consumer) {
        for (int i = 0; i < listeners.size(); i++) {
            consumer.accept(listeners.get(i));
        }
    }

    public interface Consumer {
        void accept(OnTaskChangedListener listener);
    }

    public void addListener(OnTaskChangedListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(OnTaskChangedListener listener) {
        this.listeners.remove(listener);
    }

    // 0 = http, 1 = m3u8, 2 = ftp
    private int getTaskType(long taskId) {
        AbsNormalEntity entity = receiver.load(taskId).getEntity();
        if (entity.getUrl() == null) {
            return 0;
        }
        if (entity.getUrl().toLowerCase().startsWith("ftp")) {
            return 2;
        }
        if (CommonUtils.isM3u8Url(entity.getUrl())) {
            return 1;
        }
        return 0;
    }

    /**
     * Each control method reloads the task in the form getTaskType names: FTP tasks through
     * loadFtp, M3U8 tasks with the shared vodOption attached, and all others as plain HTTP.
     */
    public void stopTask(long taskId) {
        int type = getTaskType(taskId);
        switch (type) {
            case 2:
                receiver.loadFtp(taskId).ignoreCheckPermissions().stop();
                break;
            case 1:
                receiver.load(taskId).m3u8VodOption(vodOption).ignoreCheckPermissions().stop();
                break;
            default:
                receiver.load(taskId).ignoreCheckPermissions().stop();
                break;
        }
    }

    public void resumeTask(long taskId) {
        // User resumes pass true, while new tasks started by download pass false.
        resumeTaskWithFlag(taskId, true);
    }

    public void resumeTaskWithFlag(long taskId, boolean refreshInterval) {
        int type = getTaskType(taskId);
        switch (type) {
            case 2:
                receiver.loadFtp(taskId).ignoreCheckPermissions().resume(refreshInterval);
                break;
            case 1:
                receiver.load(taskId).m3u8VodOption(vodOption).ignoreCheckPermissions().resume(refreshInterval);
                break;
            default:
                receiver.load(taskId).ignoreCheckPermissions().resume(refreshInterval);
                break;
        }
    }

    public void resumeAllTasks() {
        receiver.resumeAllTask();
    }

    public void cancelTask(long taskId) {
        int type = getTaskType(taskId);
        switch (type) {
            case 2:
                receiver.loadFtp(taskId).ignoreCheckPermissions().cancel(true);
                break;
            case 1:
                receiver.load(taskId).m3u8VodOption(vodOption).ignoreCheckPermissions().cancel(true);
                break;
            default:
                receiver.load(taskId).ignoreCheckPermissions().cancel(true);
                break;
        }
    }

    public void retryTask(long taskId) {
        int type = getTaskType(taskId);
        switch (type) {
            case 2:
                receiver.loadFtp(taskId).ignoreCheckPermissions().reTry();
                break;
            case 1:
                receiver.load(taskId).m3u8VodOption(vodOption).ignoreCheckPermissions().reTry();
                break;
            default:
                receiver.load(taskId).ignoreCheckPermissions().reTry();
                break;
        }
    }

    public void cancelAllTasks() {
        // A null list means there is nothing to cancel. Otherwise each task goes through
        // cancelTask, so each entity is classified and reloaded on its own.
        List<DownloadEntity> entities = receiver.getTaskList();
        if (entities == null) return;
        for (int i = 0; i < entities.size(); i++) {
            cancelTask(entities.get(i).getId());
        }
    }

    /**
     * 下载文件
     *
     * @param url       下载地址
     * @param fileName  文件名称
     * @param extendStr 扩展数据
     */
    public void download(String url, String fileName, String extendStr) {
        downloadWithHeaders(url, fileName, extendStr, null);
    }

    /**
     * Starts a download unless one already exists. It looks up Aria's first entity for url and
     * does nothing when that entity is complete. It resumes the entity when it has a real id, and
     * otherwise creates, saves and resumes a new task. Any exception, including one from a null
     * fileName, is printed and the call returns without starting a task.
     */
    public void downloadWithHeaders(String url, String fileName, String extendStr, Map<String, String> headers) {
        downloadUrl = url;
        try {

            HttpOption option = new HttpOption();

            if (headers != null) {
                option.addHeaders(headers);
            }

            // Slashes become '-' so the name stays one path segment; 'a/b' becomes 'a-b'.
            fileName = fileName.replace("/", "-");
            AbsEntity d = receiver.getFirstDownloadEntity(url);
            if (d == null || !d.isComplete()) {
                // An id of -1 is handled like a missing entity; it is the same value create
                // returns on failure below.
                if (d == null || d.getId() == -1) {

                    if (url.startsWith("ftp")) {
                        // FTP and HTTP files go into the download directory as name_md5.ext. The
                        // MD5 of url keeps same-named downloads from different URLs apart.
                        long taskId = receiver.loadFtp(url)
                                .setFilePath(BaseConst.getDownloadDir() + "/" + fileName + "_" + Md5Utils.md5(url) + "." + FileUtils.getExtension(url))
                                .ignoreCheckPermissions()
                                .setExtendField(extendStr)
                                .create();
                        // A failed create (-1) shows a toast and starts nothing.
                        if (taskId != -1) {
                            receiver.loadFtp(taskId)
                                    .ignoreCheckPermissions().save();
                            // In every branch, a created task is saved and then resumed with the
                            // flag false.
                            resumeTaskWithFlag(taskId, false);
                        } else {
                            CommonToast.getInstance().show(GlobalApp.getResString(R.string.download_create_failed));
                        }
                    } else {
                        if (CommonUtils.isM3u8Url(url)) {
                            // Changes the shared option, so the setting holds for this and every
                            // later M3U8 task handled here.
                            vodOption.setUseDefConvert(false);
                            // Each M3U8 download gets its own folder named after fileName. The
                            // folder holds md5(url) with .ts when merging and .m3u8 otherwise.
                            FileUtils.makeDirs(BaseConst.getDownloadDir() + "/" + fileName + "/");
                            // 使用M3U8VodOption方式下载
                            long taskId = receiver.load(url)
                                    .m3u8VodOption(vodOption).option(option)
                                    .setFilePath(BaseConst.getDownloadDir() + "/" + fileName + "/" + Md5Utils.md5(url) + (mergeTs ? ".ts" : ".m3u8"))
                                    .setExtendField(extendStr)
                                    .ignoreCheckPermissions()
                                    .create();
                            receiver.load(taskId)
                                    .ignoreCheckPermissions().save();

                            resumeTaskWithFlag(taskId, false);
                        } else {
                            HttpBuilderTarget target = receiver.load(url)
                                    .option(option)
                                    .setFilePath(BaseConst.getDownloadDir() + "/" + fileName + "_" + Md5Utils.md5(url) + "." + FileUtils.getExtension(url))
                                    .resetState()
                                    .setExtendField(extendStr)
                                    .ignoreCheckPermissions();
                            long taskId = target.create();
                            receiver.load(taskId)
                                    .ignoreCheckPermissions().save();
                            resumeTaskWithFlag(taskId, false);
                        }
                    }
                } else {
                    // An existing incomplete task is resumed through resumeTask, so it gets the
                    // flag true.
                    resumeTask(d.getId());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取完成任务列表
     */
    public List<DownloadEntity> getCompleteTasks() {
        return receiver.getAllCompleteTask();
    }

    public List<DownloadEntity> getNotCompleteTasks() {
        return receiver.getAllNotCompleteTask();
    }


    /**
     * 获取当前路径第一个任务
     *
     * @param currentPath 当前下载地址
     */
    public DownloadEntity getFirstEntity(String currentPath) {
        return receiver.getFirstDownloadEntity(currentPath);
    }

    /**
     * Returns completed, non-group-child downloads with a non-empty path whose str field contains
     * 'dramaId' followed, after any text, by the id. The paging values are checked first.
     */
    public List<DownloadEntity> findDramaDownloads(int page, int pageSize, int dramaId) {
        CheckUtil.checkPageParams(page, pageSize);
        String[] conditions = new String[]{"isGroupChild=? and downloadPath!='' and str like '%dramaId%" + dramaId + "%' and isComplete=?", "false", "true"};
        return DbEntity.findDatas(DownloadEntity.class, page, pageSize, conditions);
    }

    public List<DownloadEntity> findUnfinishedDownloads(int page, int pageSize) {
        CheckUtil.checkPageParams(page, pageSize);
        // Incomplete downloads, newest row first.
        String[] conditions = new String[]{"isGroupChild=? and downloadPath!='' and isComplete=? order by rowid desc", "false", "false"};
        return DbEntity.findDatas(DownloadEntity.class, page, pageSize, conditions);
    }

    /**
     * 获取正在下载中的任务
     */
    public List<DownloadEntity> getRunningTasks() {
        return receiver.getDRunningTask();
    }


    /**
     * Stops event delivery to this object. The instance stays cached, so getInstance will not
     * register it again.
     */
    public void unregister() {
        receiver.unRegister();
    }
}
