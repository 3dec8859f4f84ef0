/*
 * Shows a SampleDialog with both buttons hidden as a status notice while CommonVideoParser
 * resolves a link. bindDrama checks the drama and its link, then startParsing turns the result
 * into a torrent task through IThunderProvider and opens FragmentThunder. parseAndPlay instead
 * resolves a torrent and passes it to DialogThunderSelector, or to the player for a plain URL.
 * thunderProvider is looked up in initView and used by every parser callback.
 */
package com.galvivo.views.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dzxk.android.R;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;

public class DialogThunderDetector extends SampleDialog implements SampleDialog.OnDialogListener {

    private IThunderProvider thunderProvider;

    public DialogThunderDetector(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the name of the first sub-file that CommonVideoParser.isVideoFile accepts. If none
     * is accepted, it returns the first sub-file's name, or "" when that name is empty. When the
     * torrent cannot be parsed or lists no sub-files, the argument itself is returned. Example:
     * for sub-files [a.txt, b.mp4] where only b.mp4 passes isVideoFile, the result is "b.mp4".
     */
    private String pickPlayableUrl(String fallbackUrl) {
        TorrentInfo torrentInfo = thunderProvider.parseTorrent(fallbackUrl);
        if (torrentInfo != null && torrentInfo.subInfos != null && torrentInfo.subInfos.length != 0) {
            for (int i = 0; i < torrentInfo.subInfos.length; i++) {
                if (CommonVideoParser.isVideoFile(torrentInfo.subInfos[i].name)) {
                    return torrentInfo.subInfos[i].name;
                }
            }
            return TextUtils.isEmpty(torrentInfo.subInfos[0].name) ? "" : torrentInfo.subInfos[0].name;
        }
        return fallbackUrl;
    }

    /**
     * Any button response simply closes the dialog.
     */
    @Override
    public void onDialogClick(boolean confirmed) {
        dismiss();
    }

    @Override
    protected void initView() {
        // The provider is stored here so pickPlayableUrl and the parser callbacks can reach it.
        this.thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        super.initView();
        setTitleText("下载提示");
        setContentText("正在获取下载信息…");
        setOnDialogListener(this);
        // With both buttons gone, the dialog is a non-interactive notice that only the parser
        // callbacks or dismiss() close.
        viewHolder.negativeButton.setVisibility(View.GONE);
        viewHolder.positiveButton.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Returns this so it can be chained with showDialog(). A null drama or an empty video list
     * only shows a toast. An unusable url replaces the text with a not-supported message and
     * leaves the dialog open. Otherwise parsing starts with url as both source and task URL, and
     * with a null cover when the drama has no cover image.
     */
    public DialogThunderDetector bindDrama(DramaBean drama, DramaVideosBean videosBean, String url) {
        if (drama == null || drama.getVideos() == null || drama.getVideos().isEmpty()) {
            CommonToast.showToast("未检测到下载地址！");
            return this;
        }
        if (!BirdFormatUtils.isUsablePath(url)) {
            setTitleText("下载提示");
            setContentText(GlobalApp.getResString(R.string.format_play_not_support_tips));
        } else {
            String jsonSingleVideo = BirdFormatUtils.toJsonSingleVideo(drama, videosBean);
            String coverUrl = drama.getCoverImage() != null ? drama.getCoverImage().getThumbnailPath() : null;
            startParsing(url, url, drama.getName(), coverUrl, jsonSingleVideo);
        }
        return this;
    }

    public DialogThunderDetector showDialog() {
        show();
        return this;
    }

    public void startParsing(String sourceUrl, String url, String name, String coverUrl, String jsonExt) {
        // The first parse argument is true here and false in parseAndPlay.
        CommonVideoParser.getInstance().parse(true, sourceUrl, new CommonVideoParser.OnParserListener() {
            @Override
            public void onError(String path, String message) {
                super.onError(path, message);
                DialogThunderDetector.this.dismiss();
                CommonToast.showToast("下载种子出错！");
            }

            @Override
            public boolean onTorrentReady(String tempPath) {
                // A torrent without media only triggers a warning; the task is still created
                // below.
                if (!CommonVideoParser.containsMedia(tempPath)) {
                    CommonToast.showToast("未检测到媒体文件！");
                }
                // Any existing task under tempPath is removed before a new torrent task is created
                // for the same path.
                thunderProvider.removeTask(tempPath);
                String taskName = name;
                // An empty name or a magnet link is replaced by a file name taken from the
                // torrent, and the original is kept if that pick is empty. Example: name
                // "magnet:?xt=…" with a torrent containing the video "ep1.mkv" gives the task name
                // "ep1.mkv".
                if (TextUtils.isEmpty(taskName) || taskName.startsWith("magnet:?")) {
                    String fileName = pickPlayableUrl(tempPath);
                    taskName = TextUtils.isEmpty(fileName) ? name : fileName;
                }
                thunderProvider.createTorrentTask(tempPath, url, taskName, coverUrl, jsonExt);
                FragmentThunder.start2(DialogThunderDetector.this.getContext());
                DialogThunderDetector.this.dismiss();
                return true;
            }

            @Override
            public void onUrlReady(String tempPath) {
                super.onUrlReady(tempPath);
                DialogThunderDetector.this.dismiss();
                // Unlike onTorrentReady, the name is used unchanged here.
                thunderProvider.createTorrentTask(tempPath, url, name, coverUrl, jsonExt);
                FragmentThunder.start2(DialogThunderDetector.this.getContext());
            }
        });
    }

    /**
     * Parses without creating a task. A ready torrent opens DialogThunderSelector, and a ready URL
     * goes straight to HorizontalPlayerActivity. Errors only close this dialog.
     */
    public void parseAndPlay(String torrentPath) {
        CommonVideoParser.getInstance().parse(false, torrentPath, new CommonVideoParser.OnParserListener() {
            // Shadows the method parameter and is assigned only in onTorrentReady, so onUrlReady
            // takes the player title from the path stored there.
            private String torrentPath;

            @Override
            public void onUrlReady(String magnet) {
                super.onUrlReady(magnet);
                DialogThunderDetector.this.dismiss();
                HorizontalPlayerActivity.startPlay(DialogThunderDetector.this.getContext(), magnet, FileUtils.getFileName(torrentPath));
            }

            @Override
            public void onError(String path, String message) {
                super.onError(path, message);
                DialogThunderDetector.this.dismiss();
            }

            @Override
            public boolean onTorrentReady(String tempPath) {
                this.torrentPath = tempPath;
                String magnet = thunderProvider.getTaskInfo(tempPath);
                ThunderTaskModel model = thunderProvider.getTaskByUrl(tempPath);
                // getTaskByUrl must return a task for tempPath, because its state is read
                // directly. State 2 is passed as the selector's local-video flag. This dialog is
                // not dismissed on this path.
                DialogThunderSelector.showSelector(DialogThunderDetector.this.getContext(), model.getState() == 2, this.torrentPath, magnet);
                return true;
            }
        });
    }


}
