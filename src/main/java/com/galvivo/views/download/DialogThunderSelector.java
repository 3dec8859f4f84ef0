/*
 * Lists the files of a torrent task or of a local folder so the user can pick one to play.
 * showSelectorWithListener fills the list through loadItems. When exactly one item is a video
 * file, it plays that item without showing the list; otherwise it shows the list, or a toast when
 * the list is empty. A chosen item goes to the OnSelectedDataSourceListener if one is set, else to
 * HorizontalPlayerActivity. The constructor runs initViews, which creates items and views;
 * loadItems needs both, and loadItems in turn sets currentUrl and currentPath, which
 * ItemViewHolder.play reads.
 */
package com.galvivo.views.download;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dzxk.android.R;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.plugin.thunder.TorrentSubInfo;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.views.widgets.CommonToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DialogThunderSelector extends Dialog implements View.OnClickListener {

    private View rootView;

    /**
     * Receives loadItems' second argument, which play uses to look up the torrent task and the
     * file name.
     */
    private String currentUrl;
    /**
     * Receives loadItems' third argument; local items play only when it is non-empty.
     */
    private String currentPath;

    public ViewHolder views;

    private IThunderProvider thunderProvider;

    private OnSelectedDataSourceListener dataSourceListener;
    private List<ItemViewHolder> items;

    /**
     * The same as showSelectorWithListener with no listener, so a selection opens the player
     * directly.
     */
    public static void showSelector(Context context, boolean isLocalVideo, String path, String taskUrl) {

        showSelectorWithListener(context, isLocalVideo, path, taskUrl, null);
    }

    public static void showSelectorWithListener(Context context, boolean isLocalVideo, String path, String taskUrl, OnSelectedDataSourceListener listener) {

        DialogThunderSelector selector = new DialogThunderSelector(context);
        selector.setDataSourceListener(listener);
        // Argument order: path becomes loadItems' second argument (currentUrl) and taskUrl its
        // third (currentPath).
        List<ItemViewHolder> list = selector.loadItems(isLocalVideo, path, taskUrl);
        // Example: with three items where only one passes isVideoFile, that one plays directly and
        // the list is never shown. With zero or two or more video items, the list is shown
        // whenever it is non-empty. A torrent item that refuses to play calls show() itself.
        if (selector.countPlayableItems() == 1) {
            for (ItemViewHolder item : list) {
                if (CommonVideoParser.isVideoFile(item.filePath)) {
                    item.play();
                }
            }
        } else {
            if (list.isEmpty())
                CommonToast.showToast("未检测到视频文件");
            else
                selector.show();
        }
    }


    /**
     * Walks dir recursively, keeping only files whose names thunderProvider.isDownloading accepts.
     * A directory that cannot be listed (list() returns null) adds nothing. Child paths are built
     * by joining with "/".
     */
    private List<String> listVideoFiles(File dir) {

        List<String> list = new ArrayList<>();
        String[] files = dir.list();
        if (files == null) {
            return list;
        }
        for (int i = 0; i < files.length; i++) {
            File child = new File(dir.getPath() + "/" + files[i]);
            if (child.isDirectory()) {
                list.addAll(listVideoFiles(child));
            } else if (child.exists() && thunderProvider.isDownloading(child.getName())) {
                list.add(child.getPath());
            }
        }
        return list;
    }

    /**
     * Counts by filePath, which only bindLocalFile sets; a null items list counts as 0.
     */
    private int countPlayableItems() {
        if (items == null) {
            return 0;
        }
        int playableCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (CommonVideoParser.isVideoFile(items.get(i).filePath)) {
                playableCount++;
            }
        }
        return playableCount;
    }

    /**
     * The listener, when set, replaces the default of launching the player.
     */
    private void notifySelected(String playPath, String title) {
        if (dataSourceListener != null) {
            dataSourceListener.onSelected(playPath, title);
        } else {
            HorizontalPlayerActivity.startPlay(getContext(), playPath, title);
        }
    }

    /**
     * Clears items and the content layout first, so a repeated call rebuilds the list instead of
     * appending to it. In local mode, a missing directory yields an empty list. In torrent mode,
     * an unparseable torrent or no sub-file accepted by isDownloading also yields an empty list,
     * the latter with a toast. The returned list is the items field itself.
     */
    private List<ItemViewHolder> loadItems(boolean isLocalVideo, String torrentInfo, String path) {

        items.clear();
        this.currentUrl = torrentInfo;
        this.currentPath = path;
        this.views.contentLayout.removeAllViews();
        if (isLocalVideo) {
            //加载本地视频
            File dir = new File(path);
            if (!dir.exists()) return items;
            //1、遍历文件夹
            List<String> files = listVideoFiles(dir);
            for (int i = 0; i < files.size(); i++) {
                //2.1、加载到子列表
                String filePath = files.get(i);
                File file = new File(filePath);
                ItemViewHolder itemViewHolder = new ItemViewHolder();
                itemViewHolder.bindLocalFile(file.getName(), file.getPath());
                items.add(itemViewHolder);

                this.views.contentLayout.addView(itemViewHolder.itemView);
            }
        } else {
            //加载下载列表
            TorrentInfo torrent = thunderProvider.parseTorrent(torrentInfo);
            List<TorrentSubInfo> list = new ArrayList<>();
            if (torrent == null || torrent.subInfos == null) {
                return items;
            }
            for (int i = 0; i < torrent.subInfos.length; i++) {
                if (thunderProvider.isDownloading(torrent.subInfos[i].name)) {
                    list.add(torrent.subInfos[i]);
                }
            }
            if (list.size() == 0) {
                CommonToast.showToast("未检测到视频文件");
                return items;
            }
            for (int i = 0; i < list.size(); i++) {
                //2.2、加载到子列表
                ItemViewHolder itemViewHolder = new ItemViewHolder();
                itemViewHolder.bindTorrent(list.get(i));
                items.add(itemViewHolder);
                this.views.contentLayout.addView(itemViewHolder.itemView);
            }
        }
        return items;
    }

    /**
     * One row of the list. bindTorrent fills torrentSubInfo, while bindLocalFile fills fileName
     * and filePath, and play checks torrentSubInfo first to tell the two apart.
     */
    public class ItemViewHolder implements View.OnClickListener {

        public View itemView;
        private TextView nameView;

        private TorrentSubInfo torrentSubInfo;
        private String fileName;
        private String filePath;

        public ItemViewHolder() {
            // The row is inflated without a parent and only appears once loadItems adds it to
            // contentLayout.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_player_selector_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bindTorrent(TorrentSubInfo torrentSubInfo) {
            nameView.setText(torrentSubInfo.name);
            this.torrentSubInfo = torrentSubInfo;
        }

        public void bindLocalFile(String fileName, String filePath) {
            nameView.setText(fileName);
            this.fileName = fileName;
            this.filePath = filePath;
        }

        /**
         * For a torrent item, play is refused when there is no task for currentUrl, its state is 0
         * or 3, or fewer than CommonVideoParser.minPlaySize bytes are downloaded. In that case it
         * shows this dialog, shows a toast and returns false. Otherwise the sub-file's path is
         * resolved by its index and sent on. A local item is sent only if currentPath is
         * non-empty, yet true is returned either way.
         */
        public boolean play() {
            if (torrentSubInfo != null) {
                //判断已下载长度是否足够播放
                String info = currentUrl;
                ThunderTaskModel task = thunderProvider.getTask(currentUrl);
                if (task == null || task.getState() == 0 || task.getState() == 3 || task.getDownloadedSize() < CommonVideoParser.minPlaySize) {
                    show();
                    CommonToast.showToast("下载量还不够播放，建议加入下载再看吧！");
                    return false;
                }
                String name = thunderProvider.getFileName(currentUrl, torrentSubInfo.index);
                //启动播放器
                notifySelected(name, torrentSubInfo.name);
                return true;
            } else if (!TextUtils.isEmpty(currentPath)) {
                //播放本地文件
                notifySelected(filePath, fileName);
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            // The dialog stays open when play refuses.
            if (play()) {
                dismiss();
            }
        }
    }

    public DialogThunderSelector(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public DialogThunderSelector(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * Called from the constructor; items is created here and must exist before loadItems clears
     * it.
     */
    protected void initViews() {

        this.thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.player_selector_dialog, null);
        setContentView(rootView);
        views = new ViewHolder(rootView);
        views.cancelButton.setOnClickListener(this);
        items = new ArrayList<>();
    }

    public void setDataSourceListener(OnSelectedDataSourceListener dataSourceListener) {
        this.dataSourceListener = dataSourceListener;
    }

    @Override
    public void onClick(View v) {
        // Any click on a view registered here dismisses the dialog; only the cancel button is
        // registered.
        if (v.getId() == R.id.tv_btn_cancel) {
            dismiss();
        }
        dismiss();
    }

    public static class ViewHolder {

        TextView titleView;
        LinearLayout contentLayout;
        TextView cancelButton;

        ViewHolder(View container) {
            titleView = container.findViewById(R.id.tv_title);
            contentLayout = container.findViewById(R.id.layout_content);
            cancelButton = container.findViewById(R.id.tv_btn_cancel);
        }
    }

    /**
     * Lets a caller take the chosen file's path and title instead of launching the player.
     */
    public interface OnSelectedDataSourceListener {

        void onSelected(String playPath, String title);
    }
}
