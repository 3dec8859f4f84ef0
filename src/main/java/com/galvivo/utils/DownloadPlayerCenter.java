package com.galvivo.utils;

import android.content.Context;
import android.content.Intent;

import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.downloader.R;
import com.galvivo.event.BtDownloadEvent;
import com.galvivo.event.CreateDownloadTaskEvent;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.galvivo.views.download.DialogDownloadDetector;
import com.galvivo.views.download.DialogThunderSelector;
import com.galvivo.views.widgets.CommonToast;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Where a download starts: links and episodes go to the Aria downloader (http, https and ftp
 * files, m3u8 playlists) or to the BT engine (magnet, ed2k, thunder and torrent links), and the
 * download screens open from here.
 */
public class DownloadPlayerCenter {

    /** The offline cache screen, declared in the manifest. */
    private static final String OFFLINE_CACHE_ACTIVITY = "com.galvivo.module.download.aria.CacheVideoGroupListActivity";

    /** The BT task list, a fragment shown by BirdCommentActivitySingleTop. */
    private static final String BT_TASKS_FRAGMENT = "com.galvivo.module.download.FragmentThunder";

    /**
     * Opens the offline cache: the running-task count and the downloaded dramas.
     */
    public static void open(Context context) {
        Intent intent = new Intent();
        // Opened by class name, so a renamed or moved activity fails only at run time.
        intent.setClassName(context, OFFLINE_CACHE_ACTIVITY);
        IntentUtils.startActivity(context, intent);
    }

    /**
     * A link the user entered: BT links go to the BT engine; any other link plays at once when
     * playNow, otherwise it is queued in the Aria downloader under fileName.
     */
    public static void startTask(Context context, boolean playNow, String url, String fileName) {
        // BT links go to the BT engine even when playNow is true; the engine's selector offers the
        // files to play.
        if (isBtLink(url)) {
            startDownloadOrPlay(context, playNow, url, fileName);
            return;
        }
        if (playNow) {
            HorizontalPlayerActivity.startPlay(context, url, fileName);
            return;
        }
        AriaDownloadHandler.getInstance().download(url, fileName, "");
        EventBus.getDefault().post(new CreateDownloadTaskEvent());
        CommonToast.showToast(fileName + " 已加入下载！");
    }

    /**
     * Creates a BT task of the link. With play, its files are offered for playing; otherwise the
     * BT task list opens. Without the BT engine, or when it makes no task, only a message shows.
     */
    public static void startDownloadOrPlay(Context context, boolean play, String url, String fileName) {
        IThunderProvider provider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        // No provider means no BT engine. That case and a null task both end in the same failure
        // toast.
        ThunderTaskModel task = provider == null ? null : provider.createTask(fileName, url);
        if (task == null) {
            CommonToast.showToast(GlobalApp.getResString(R.string.download_create_failed));
            return;
        }
        // Posted only once a task exists.
        EventBus.getDefault().post(new BtDownloadEvent());
        if (play) {
            // State 2 (finished) lists the local files, otherwise the torrent's files.
            DialogThunderSelector.showSelector(context, task.getState() == 2, task.getTaskUrl(), task.getLocalPath());
        } else {
            // As FragmentThunder.start2 opens it.
            Intent intent = new Intent(context, BirdCommentActivitySingleTop.class);
            // The extra names the fragment class the host activity shows. It must stay the full
            // class name of the BT task list.
            intent.putExtra("fragment_clazz_name", BT_TASKS_FRAGMENT);
            IntentUtils.startActivity(context, intent);
        }
    }

    /**
     * Queues an episode whose play url is known (already parsed), with the request headers it
     * needs; the drama and the episode go with the task as its extra data.
     */
    public static void startDownload(Context context, DramaBean drama, DramaVideosBean video, String playUrl, Map<String, String> headers) {
        // drama must not be null: its name becomes the task's file name.
        AriaDownloadHandler.getInstance().downloadWithHeaders(playUrl, drama.getName(), BirdFormatUtils.toJsonSingleVideo(drama, video), headers);
        EventBus.getDefault().post(new CreateDownloadTaskEvent());
    }

    /**
     * Queues an episode from its page path: the detector dialog parses the path into a play url
     * and queues that.
     */
    public static void startDownload(Context context, DramaBean drama, DramaVideosBean video, String path) {
        DialogDownloadDetector dialog = new DialogDownloadDetector(context);
        dialog.show();
        // Queueing happens in the dialog after detection, so no task exists yet when this returns.
        dialog.startDetect(drama, video, path, null);
    }

    /**
     * Magnet, ed2k and thunder links, and torrent files.
     */
    private static boolean isBtLink(String url) {
        // Lower-cased so "Magnet:" or ".TORRENT" match too. Any url ending in "torrent" counts,
        // dot or not. url must not be null.
        String lower = url.toLowerCase();
        return lower.startsWith("magnet:") || lower.startsWith("ed2k") || lower.startsWith("thunder") || lower.endsWith("torrent");
    }
}
