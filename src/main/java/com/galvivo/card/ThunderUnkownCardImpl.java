/*
 * Shows one download task that has no drama attached and labels it as a streamable torrent, a
 * torrent or magnet file, or a plain video file. bindData fills in the name, state text, progress
 * and thumbnail overlay, and attaches clickListener to the thumbnail only for URLs that
 * isTorrentUrl accepts. The card body and delete button share onClick: edit mode toggles
 * selection, delete dispatches the model, and otherwise the task is opened, stopped or started
 * depending on its state. A finished local torrent opens a dialog listing the entries the provider
 * reports as downloading, and confirming creates a new task and posts a BtDownloadEvent.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.event.BtDownloadEvent;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.plugin.thunder.TorrentSubInfo;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.download.DialogThunderSelector;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class ThunderUnkownCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener,
        View.OnClickListener, View.OnLongClickListener {

    private ViewHolder viewHolder;
    private ThunderTaskModel taskModel;
    private CardItemData cardData;
    /**
     * Obtained once from ComponentManager in initView and used by every task action below.
     */
    private IThunderProvider provider;

    /**
     * A separate thumbnail listener, attached in bindData only for torrent URLs. It shares the
     * edit-mode toggle, then plays a press animation and calls openTask.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cardData == null) {
                return;
            }
            if (cardData.isEditMode()) {
                //切换checked状态
                cardData.setSelected(!cardData.isSelected());
                viewHolder.switcher.setSwitchStatus(cardData.isSelected());
                return;
            }
            AnimUtils.pressScale(v);
            // openTask is used instead of onClick's state switch, so an unfinished task opens the
            // selector rather than being started or stopped.
            openTask();
        }
    };

    public ThunderUnkownCardImpl(Context context) {
        super(context);
    }

    public ThunderUnkownCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThunderUnkownCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_unkown_card_impl;
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        if (cardData != null) {
            cardData.setSelected(checked);
        }
    }

    @Override
    protected void initView(View itemView) {
        provider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        viewHolder = new ViewHolder(itemView);
        viewHolder.thumbLayout.setNewTagTextEnable(false);
        viewHolder.switcher.setOnSwitcherListener(this);
        // The thumbnail is not wired here; bindData sets or clears its listener for each item.
        viewHolder.delete.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (cardData == null) {
            return;
        }
        if (cardData.isEditMode()) {
            //切换checked状态
            cardData.setSelected(!cardData.isSelected());
            viewHolder.switcher.setSwitchStatus(cardData.isSelected());
            return;
        }
        if (v.getId() == R.id.tv_delete) {
            // Sends event code 0 with the task model, the same as the movie card.
            dispatchEventWithData(0, taskModel);
        } else {
            if (taskModel == null) {
                return;
            }
            // State 2 opens the result, state 1 stops the task, and any other state starts it.
            if (taskModel.getState() == 2) {
                // A finished task whose local file ends in "torrent" gets the BT dialog. Other
                // finished tasks go to openTask, which chooses between the selector and the
                // player.
                if (taskModel.getLocalPath().endsWith("torrent")) {
                    showTorrentDialog(taskModel.getLocalPath());
                } else {
                    openTask();
                }
            } else if (taskModel.getState() == 1) {
                viewHolder.info.setText("正在停止中…");
                provider.stopTask(taskModel.getTaskUrl());
            } else {
                viewHolder.info.setText("正在开启任务…");
                provider.startTask(taskModel.getTaskUrl());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    @Override
    public void bindData(CardItemData data) {
        this.cardData = data;
        taskModel = (ThunderTaskModel) data.data;
        viewHolder.switcher.setSwitchStatus(data.isSelected());
        viewHolder.switcher.setVisibility(data.isEditMode() ? View.VISIBLE : View.GONE);
        viewHolder.name.setText(taskModel.getName());
        viewHolder.info.setText(BirdFormatUtils.getThunderStateText(taskModel));
        // Cleared on every bind so a reused card does not keep a previous torrent item's listener.
        viewHolder.thumbLayout.setOnClickListener(null);
        // This default overlay text is overwritten by the second and third branches below.
        viewHolder.thumbText.setText(CommonVideoParser.getSourceName(taskModel.getTaskUrl()) + "下载");
        // Download text is off by default and is turned on only in the first branch.
        viewHolder.thumbLayout.setDownloadTextEnable(false);

        if (taskModel.getTotalSize() == 0) {
            // A total size of 0 gives full progress for state 2 and empty otherwise; otherwise the
            // value is a ratio, for example 300 of 1200 gives 0.25.
            viewHolder.progress.setPercent(taskModel.getState() == 2 ? 1.0f : 0.0f);
        } else {
            viewHolder.progress.setPercent((float) taskModel.getDownloadedSize() / taskModel.getTotalSize());
        }

        // Branch order matters: a URL accepted by isTorrentUrl gets the play icon and click
        // handler even if it would also match the torrent or magnet test below.
        if (BirdFormatUtils.isTorrentUrl(taskModel.getTaskUrl())) {
            viewHolder.thumbLayout.setDownloadTextEnable(true);
            viewHolder.thumbLayout.setDownloadText(taskModel.getState() == 2 ? "下载完成" : "边下边播");
            viewHolder.play.setImageResource(R.mipmap.icon_player_play);
            viewHolder.thumbLayout.setOnClickListener(clickListener);
        } else if (taskModel.getTaskUrl().endsWith("torrent") || taskModel.getTaskUrl().startsWith("magnet")) {
            viewHolder.thumbText.setText("种子文件");
            viewHolder.play.setImageResource(R.mipmap.icon_thunder_file);
        } else {
            viewHolder.thumbText.setText("视频文件");
            viewHolder.play.setImageResource(R.mipmap.icon_thunder_file);
        }
    }

    /**
     * 启动
     */
    private void openTask() {
        // Same state-2 check as onClick, plus one more case: finished torrent links go to the
        // selector, and other finished files play directly from the local path.
        if (taskModel.getState() == 2) {
            if (taskModel.getLocalPath().endsWith("torrent")) {
                showTorrentDialog(taskModel.getLocalPath());
            } else if (BirdFormatUtils.isTorrentLink(taskModel.getTaskUrl())){
                showThunderSelector();
            } else {
                HorizontalPlayerActivity.startPlay(getContext(), taskModel.getLocalPath(), taskModel.getName());
            }
        } else {
            // Any state other than 2 opens the selector.
            showThunderSelector();
        }
    }

    private void showThunderSelector() {
        // Passes whether the state is 2, along with the task URL and local path.
        DialogThunderSelector.showSelector(getContext(), taskModel.getState() == 2, taskModel.getTaskUrl(), taskModel.getLocalPath());
    }

    /**
     * 弹出种子下载提示
     */
    private void showTorrentDialog(final String url) {
        SampleDialog dialog = new SampleDialog(getContext());
        dialog.setTitleText("BT下载提示");
        // Left gravity keeps the multi-line list of names aligned.
        dialog.viewHolder.message.setGravity(Gravity.LEFT);

        // Assumes parseTorrent returns a result with a non-null subInfos array; an empty array
        // leaves the message empty.
        TorrentInfo torrentInfo = provider.parseTorrent(url);
        StringBuilder magnets = new StringBuilder();
        for (int i = 0; i < torrentInfo.subInfos.length; i++) {
            // Only names for which isDownloading returns true are added, one per line; for example
            // two matches a and b give "a\nb\n".
            if (provider.isDownloading(torrentInfo.subInfos[i].name)) {
                magnets.append(torrentInfo.subInfos[i].name).append("\n");
            }
        }
        dialog.setContentText(magnets.toString());
        // The callback captures url and dialog, and startTorrentDownload dismisses the dialog
        // whatever result it reports.
        dialog.setOnDialogListener(result -> startTorrentDownload(url, dialog, result));
        dialog.show();
    }

    /**
     * 开启下载
     */
    private void startTorrentDownload(String url, SampleDialog dialog, boolean result) {
        if (result) {
            // Creates a task from the torrent path and the download URL the provider derives from
            // it.
            provider.createTask(url, provider.getDownloadUrl(url));
            CommonToast.showToast("开始下载！");
            //通知开启任务
            EventBus.getDefault().post(new BtDownloadEvent());
        }
        // Dismissed on both confirm and cancel.
        dialog.dismiss();
    }

    static class ViewHolder {
        SwitchImageView switcher;
        RoundCoverLayout thumbLayout;
        ImageView play;
        TextView thumbText;
        TextView name;
        TextView delete;
        ProgressView progress;
        TextView info;


        ViewHolder(View itemView) {
            switcher = (SwitchImageView) itemView.findViewById(R.id.switch_check);
            play = (ImageView) itemView.findViewById(R.id.iv_play);
            thumbText = (TextView) itemView.findViewById(R.id.tv_thumb);
            thumbLayout = (RoundCoverLayout) itemView.findViewById(R.id.layout_thumb);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            progress = (ProgressView) itemView.findViewById(R.id.progress_view);
            info = (TextView) itemView.findViewById(R.id.tv_info);
            delete = (TextView) itemView.findViewById(R.id.tv_delete);
        }

    }
}
