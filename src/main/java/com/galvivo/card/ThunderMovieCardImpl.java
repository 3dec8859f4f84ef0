/*
 * Shows one download task whose payload is a ThunderTaskModel linked to a drama. bindData stores
 * the CardItemData and model, parses the task's drama JSON into a DramaBean, and fills in the
 * name, state text, season and episode line, cover and progress. The card body, thumbnail and
 * delete button all route to one onClick and are told apart by view id. In edit mode any click
 * toggles selection on the shared CardItemData. Otherwise delete dispatches the model, the
 * thumbnail starts the task if needed and then plays, and the body plays, stops or starts the task
 * depending on its state. initView fetches the provider from ComponentManager, so it must run
 * before any click.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.download.DialogThunderSelector;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class ThunderMovieCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    private ViewHolder viewHolder;
    /**
     * Model of the currently bound task; bindData replaces it each time, so the handlers act on
     * the latest item.
     */
    private ThunderTaskModel taskModel;
    /**
     * The adapter's item; selection toggles are written into this object rather than kept in the
     * view.
     */
    private CardItemData cardData;
    /**
     * Looked up once in initView and may be null; the start and stop calls check it first.
     */
    private IThunderProvider provider;
    /**
     * Parsed from the task's drama JSON in bindData; when parsing yields null, the season and
     * episode block is skipped.
     */
    private DramaBean drama;

    public ThunderMovieCardImpl(Context context) {
        super(context);
    }

    public ThunderMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThunderMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_movie_card_impl;
    }

    /**
     * Mirrors the switcher into the item's selected flag; calls before the first bind are ignored.
     */
    @Override
    public void onSwitchChanged(boolean checked) {
        if (cardData != null) {
            cardData.setSelected(checked);
        }
    }

    @Override
    protected void initView(View itemView) {
        viewHolder = new ViewHolder(itemView);
        viewHolder.switcher.setOnSwitcherListener(this);
        viewHolder.thumbLayout.setOnClickListener(this);
        viewHolder.thumbLayout.setNewTagTextEnable(false);
        viewHolder.delete.setOnClickListener(this);
        // The card itself handles body clicks; thumbLayout and delete share this same listener.
        setOnClickListener(this);
        setOnLongClickListener(this);
        provider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
    }

    @Override
    public void onClick(View v) {
        if (cardData == null) {
            return;
        }
        // In edit mode every click, wherever it lands, only flips selection and syncs the switch,
        // so delete and playback cannot be reached.
        if (cardData.isEditMode()) {
            //切换checked状态
            cardData.setSelected(!cardData.isSelected());
            viewHolder.switcher.setSwitchStatus(cardData.isSelected());
            return;
        }
        // Sends event code 0 with the task model to whoever listens for card events.
        if (v.getId() == R.id.tv_delete) {
            dispatchEventWithData(0, taskModel);
        } else if (v.getId() == R.id.layout_thumb) {
            // 未完成的任务先启动下载
            if (provider != null && taskModel.getState() != 2) {
                provider.startTask(taskModel.getTaskUrl());
            }
            // Playback follows whether or not the start call was made.
            startPlayback();
        } else {
            if (taskModel == null) {
                return;
            }
            // State 2 plays, state 1 stops the task, and any other state starts it; the interim
            // text set here lasts until the next bind.
            if (taskModel.getState() == 2) {
                startPlayback();
            } else if (taskModel.getState() == 1) {
                viewHolder.info.setText("正在停止中…");
                if (provider != null) {
                    provider.stopTask(taskModel.getTaskUrl());
                }

            } else {
                viewHolder.info.setText("正在开启任务…");
                if (provider != null) {
                    provider.startTask(taskModel.getTaskUrl());
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click fires after it.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    @Override
    public void bindData(CardItemData data) {
        this.cardData = data;
        taskModel = (ThunderTaskModel) data.data;
        // The switch is reset from the item on each bind so a reused card does not keep another
        // item's checkmark.
        viewHolder.switcher.setSwitchStatus(data.isSelected());
        viewHolder.switcher.setVisibility(data.isEditMode() ? View.VISIBLE : View.GONE);

        viewHolder.thumbLayout.setDownloadTextEnable(true);
        // The overlay text is the source name derived from the task URL.
        viewHolder.thumbLayout.setDownloadText(CommonVideoParser.getSourceName(taskModel.getTaskUrl()));
        drama = GsonHelper.getInstance().fromJson(taskModel.getDramaJson(), DramaBean.class);
        // Set before the drama lookup so the state line is filled even without a drama.
        viewHolder.info.setText(BirdFormatUtils.getThunderStateText(taskModel));
        // Cleared first so a reused card never shows the previous item's episode line when drama
        // is null.
        viewHolder.info2.setText("");
        if(drama!=null) {
            // Finds the video matching the task's source URL; the lookup runs twice, once to test
            // and once to use the result.
            if (null != BirdFormatUtils.findVideoByPath(drama, taskModel.getSourceUrl())) {
                DramaVideosBean currentBean = BirdFormatUtils.findVideoByPath(drama, taskModel.getSourceUrl());
                viewHolder.info.setText(BirdFormatUtils.getThunderStateText(taskModel));
                // Only drama type 2 gets a season and episode line, with the bean's season and
                // episode filling the two %s slots, for example 1 and 3.
                if (drama.getType() == 2) {
                    viewHolder.info2.setText(String.format("第%s季  第%s集", currentBean.getSeason(), currentBean.getEpisode()));
                } else {
                    viewHolder.info2.setText("");
                }
            } else {
                viewHolder.info2.setText("");
            }
        }
        BirdImageLoader.loadImageLogged(viewHolder.thumb, taskModel.getCoverUrl());

        viewHolder.name.setText(taskModel.getName());
        // A total size of 0 has no ratio to compute, so progress is full for state 2 and empty
        // otherwise.
        if (taskModel.getTotalSize() == 0) {
            viewHolder.progress.setPercent(taskModel.getState() == 2 ? 1.0f : 0.0f);
        } else {
            // Casting the numerator makes the division floating-point; for example 300 of 1200
            // gives 0.25.
            viewHolder.progress.setPercent((float) taskModel.getDownloadedSize() / taskModel.getTotalSize());
        }
    }

    /**
     * Picks a playback route. Torrent links go through a selector dialog; with no network the
     * local file plays offline; otherwise the detail screen opens with the drama id, source URL
     * and local path.
     */
    private void startPlayback() {
        if (BirdFormatUtils.isTorrentLink(taskModel.getTaskUrl())) {
            // The selector's callback supplies a URL and video id, which are handed to playDetail.
            DialogThunderSelector.showSelectorWithListener(getContext(), taskModel.getState() == 2, taskModel.getTaskUrl(), taskModel.getLocalPath(), (url, videoId) -> playDetail(url, videoId));
        } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
            HorizontalPlayerActivity.playOffline(getContext(), taskModel.getLocalPath(), taskModel.getName(),drama);
        } else {
            PlayDetailActvity.launch(getContext(), drama.getId(), taskModel.getSourceUrl(), taskModel.getLocalPath());
        }
    }

    /**
     * videoId is unused; the chosen URL goes where startPlayback passes the local path.
     */
    private void playDetail(String url, String videoId) {
        PlayDetailActvity.launch(getContext(), drama.getId(), taskModel.getSourceUrl(), url);
    }

    static class ViewHolder {
        SwitchImageView switcher;
        RoundCoverLayout thumbLayout;
        ImageView thumb;
        TextView name;
        ProgressView progress;
        TextView delete;
        TextView info;
        TextView info2;


        ViewHolder(View itemView) {
            switcher = (SwitchImageView) itemView.findViewById(R.id.switch_check);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            thumbLayout = (RoundCoverLayout) itemView.findViewById(R.id.layout_thumb);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            delete = (TextView) itemView.findViewById(R.id.tv_delete);
            progress = (ProgressView) itemView.findViewById(R.id.progress_view);
            info = (TextView) itemView.findViewById(R.id.tv_info);
            info2 = (TextView) itemView.findViewById(R.id.tv_info_2);
        }

    }
}
