/*
 * Renders one Aria download task for a drama episode or movie as a list card and turns taps into
 * download control or playback. bindData stores the CardItemData, takes its extra as the DramaBean
 * and its data as the DownloadEntity, and paints the title, status text, cover and progress ring
 * from them. onClick and toggleDownload read those stored fields, so nothing happens on a tap
 * until a bind has run. In edit mode a tap only flips the selection. Otherwise the delete button
 * hands the entity to the container, and any other tap plays, stops, retries or resumes the task
 * depending on its state.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.event.CacheVideoItemClickEvent;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressCircleView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class DownloadAriaMovieCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Set only by the two-argument constructor. When true, tapping a finished download posts a
     * CacheVideoItemClickEvent instead of opening the player, and outside edit mode bindData tints
     * the root background by the selection state.
     */
    private boolean cacheMode;

    /**
     * Filled by bindData from data.data; while it is null, toggleDownload does nothing.
     */
    private DownloadEntity downloadEntity;
    /**
     * Filled by bindData from data.extra and passed on when a completed download is played.
     */
    private DramaBean drama;

    /**
     * The bound row model; onClick and onSwitchChanged read and write its edit and selection
     * flags.
     */
    private CardItemData itemData;
    private ViewHolder holder;

    /**
     * Caches the child views of download_movie_card_impl_for_aria once so that each bind does not
     * look them up again.
     */
    static class ViewHolder {
        View rootView;
        SwitchImageView switchCheck;
        MovieImageView thumbView;
        TextView nameView;
        TextView infoView;
        TextView info2View;
        TextView deleteView;
        ImageView pauseView;
        ProgressCircleView progressView;
        View playExtView;

        ViewHolder(View rootView) {
            this.rootView = rootView;
            switchCheck = (SwitchImageView) rootView.findViewById(R.id.switch_check);
            thumbView = (MovieImageView) rootView.findViewById(R.id.iv_thumb);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            infoView = (TextView) rootView.findViewById(R.id.tv_info);
            info2View = (TextView) rootView.findViewById(R.id.tv_info_2);
            deleteView = (TextView) rootView.findViewById(R.id.tv_delete);
            pauseView = (ImageView) rootView.findViewById(R.id.iv_pause);
            progressView = (ProgressCircleView) rootView.findViewById(R.id.progress_view);
            playExtView = rootView.findViewById(R.id.iv_play_ext);
        }
    }


    public DownloadAriaMovieCardImpl(Context context) {
        super(context);
    }

    public DownloadAriaMovieCardImpl(Context context, boolean cacheMode) {
        super(context);
        this.cacheMode = cacheMode;
    }

    public DownloadAriaMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadAriaMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        if (itemData != null) {
            itemData.setSelected(checked);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_movie_card_impl_for_aria;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        // The checkbox reports its own toggles through onSwitchChanged, while taps on the delete
        // text and on the whole card both come to onClick.
        holder.switchCheck.setOnSwitcherListener(this);
        holder.deleteView.setOnClickListener(this);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemData == null) {
            return;
        }
        // Edit mode takes priority over everything else, including the delete button: the tap only
        // flips the selection and keeps the checkbox in step with it.
        if (itemData.isEditMode()) {
            itemData.setSelected(!itemData.isSelected());
            holder.switchCheck.setSwitchStatus(itemData.isSelected());
            return;
        }

        // Delete is not done here; event code 1 carries the entity to whoever listens for this
        // card's events.
        if (v.getId() == R.id.tv_delete) {
            dispatchEventWithData(1, downloadEntity);
            return;
        }

        toggleDownload();
    }

    /**
     * The order of the checks matters. A finished task is handled first so that it is never
     * restarted, then running (4), then failed (0), and any other state falls through to resume.
     */
    private void toggleDownload() {
        if (downloadEntity == null) {
            return;
        }
        if (downloadEntity.isComplete()) {
            // The entity's local file path goes out with the drama, so the receiver can play
            // offline.
            if (cacheMode){
                //点击进入播放
                EventBus.getDefault().post(new CacheVideoItemClickEvent(drama,downloadEntity.getFilePath()));
            } else {
                CommonToast.getInstance().show("播放已下载文件");
                openDownloadedPlayer(drama,downloadEntity.getFilePath(),downloadEntity.getUrl());
            }
            return;
        }
        // state 4: running, 0: failed
        if (downloadEntity.getState() == 4) {
            holder.infoView.setText("正在停止中…");
            holder.pauseView.setSelected(false);
            AriaDownloadHandler.getInstance().stopTask(downloadEntity.getId());
            return;
        }
        if (downloadEntity.getState() == 0) {
            holder.infoView.setText("重新开启任务…");
            holder.pauseView.setSelected(true);
            AriaDownloadHandler.getInstance().retryTask(downloadEntity.getId());
            return;
        }
        // Reached for every state other than complete, 4 and 0.
        holder.infoView.setText("正在开启任务…");
        holder.pauseView.setSelected(true);
        AriaDownloadHandler.getInstance().resumeTask(downloadEntity.getId());
    }

    private void openDownloadedPlayer(DramaBean drama,String filePath,String dramaUrl) {
        // The drama is cached under its id before the activity starts, since startLocalFile
        // receives only the id and the file path.
        PlayerDetailManager.getInstance().cacheDrama(drama.getId(),drama);
        PlayDetailActvity.startLocalFile(getContext(),drama.getId(),filePath);
    }

    @Override
    public boolean onLongClick(View v) {
        EventBus.getDefault().post(new EditEvent(0));
        // Returning true consumes the long press, so no click follows it. The EditEvent is posted
        // on the default EventBus for the hosting screen.
        return true;
    }

    @Override
    public void bindData(CardItemData data) {
        itemData = data;
        drama = (DramaBean) data.extra;
        downloadEntity = (DownloadEntity) data.data;
        // The checkbox is updated before the early return below, so edit mode looks right even
        // when the drama has no videos.
        holder.switchCheck.setSwitchStatus(data.isSelected());
        holder.switchCheck.setVisibility(data.isEditMode() ? VISIBLE : GONE);

        // Without a drama that has at least one video the rest of the bind is skipped. The title,
        // status and progress views then keep whatever they showed before.
        if (drama == null || drama.getVideos() == null || drama.getVideos().isEmpty()) {
            return;
        }
        if (!data.isEditMode() && cacheMode) {
            holder.rootView.setBackgroundColor(getContext().getResources().getColor(data.isSelected() ? R.color.bg_selected_item : R.color.colorPrimary));
        }

        // Only the first video entry describes the card.
        DramaVideosBean vb = drama.getVideos().get(0);
        // Type 1 dramas, or a null first entry, show the plain drama name. The source label is
        // shown only when an entry exists.
        if (vb == null || drama.getType() == 1) {
            if (vb != null)
                holder.info2View.setText(vb.getSourceCn());

            holder.nameView.setText(drama.getName());
        } else {
            if (DeviceCompatHelper.getInstance().isCompatMode()) {
                // For example, titleOld "2" and episode "E05" give "第2季  E05"; the name line then
                // carries the drama name alone.
                holder.info2View.setText(String.format("第%s季  %s", vb.getTitleOld(), vb.getEpisode()));
                holder.nameView.setText(drama.getName());
            } else {
                holder.info2View.setText(String.format("第%s季  %s", vb.getSeason(), vb.getSourceCn()));
                // The episode title moves into the name line here, for example "Name  Ep3".
                holder.nameView.setText(String.format("%s  %s", drama.getName(), vb.getTitleOld()));
            }
        }

        // The pause icon is selected for any state outside 0, 1, 2 and 7; for example, a running
        // task (4) shows it selected.
        holder.pauseView.setSelected(downloadEntity.getState() != 0 && downloadEntity.getState() != 2 && downloadEntity.getState() != 7 && downloadEntity.getState() != 1);
        holder.infoView.setText(BirdFormatUtils.getDownloadStateText(downloadEntity));
        // The drama link on the thumbnail is cleared before the cover is loaded into it.
        holder.thumbView.setDramaBean(null);
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadImageWithPlaceholders(holder.thumbView, drama.getCoverImage().getThumbnailPath(), (int) getResources().getDimension(R.dimen.movie_image_radius), R.drawable.default_cover_bg);
        }

        // state 1: complete
        holder.progressView.setVisibility(downloadEntity.getState() == 1 ? GONE : VISIBLE);
        // Only a failed task (0) gets progress type -1; state 2 and every other state use 0.
        if (downloadEntity.getState() == 0) {
            holder.progressView.setProgressType(-1);
        } else if (downloadEntity.getState() == 2) {
            holder.progressView.setProgressType(0);
        } else {
            holder.progressView.setProgressType(0);
        }
        // A running task (4) is the only one shown with bold blue status text; every other state
        // uses the default grey.
        holder.infoView.setTypeface(downloadEntity.getState() == 4 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.infoView.setTextColor(getResources().getColor(downloadEntity.getState() == 4 ? R.color.color_blue : R.color.color_ff666666));
        // The entity's percent is on a 0–100 scale and the ring takes a fraction, so 45 becomes
        // 0.45.
        holder.progressView.setPercent(downloadEntity.getPercent() / 100f);
        holder.playExtView.setVisibility(downloadEntity.getState() == 1 ? VISIBLE : GONE);
    }
}
