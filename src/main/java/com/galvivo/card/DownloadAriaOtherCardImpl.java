/*
 * Shows one Aria download that is not tied to a drama, such as a plain video file, as a list card.
 * The name is the entity's file name and the thumbnail comes from the local file path. bindData
 * keeps the CardItemData and its DownloadEntity in fields that onClick reads later. Taps on the
 * progress ring start, stop or retry the task; taps on the delete text hand the entity to the
 * container; taps on the card body play the file once it has finished. A long press posts
 * EditEvent(0), and in edit mode a tap only toggles the selection.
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
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.ProgressCircleView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class DownloadAriaOtherCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {
    /**
     * Set by bindData; while it is null, onClick ignores every tap.
     */
    private CardItemData itemData;
    private ViewHolder holder;

    /**
     * Cast from data.data in bindData. Play, stop, retry and resume all use its id, URL, file path
     * and name.
     */
    private DownloadEntity downloadEntity;

    /**
     * Caches the child views of download_video_card_impl_for_aria for reuse on each bind.
     */
    static class ViewHolder {
        SwitchImageView switchCheck;
        MovieImageView thumbView;
        TextView nameView;
        TextView infoView;
        ImageView playView;
        ImageView pauseView;
        TextView deleteView;
        ProgressCircleView progressView;

        ViewHolder(View view) {
            switchCheck = (SwitchImageView) view.findViewById(R.id.switch_check);
            thumbView = (MovieImageView) view.findViewById(R.id.iv_thumb);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            playView = (ImageView) view.findViewById(R.id.iv_play);
            pauseView = (ImageView) view.findViewById(R.id.iv_pause);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
            progressView = (ProgressCircleView) view.findViewById(R.id.progress_view);
        }
    }

    public DownloadAriaOtherCardImpl(Context context) {
        super(context);
    }

    public DownloadAriaOtherCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadAriaOtherCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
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
        return R.layout.download_video_card_impl_for_aria;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        // In this card the progress ring is the start/stop control, kept separate from the body
        // tap, which only plays.
        holder.progressView.setOnClickListener(this);
        holder.deleteView.setOnClickListener(this);
        this.setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemData == null) {
            return;
        }
        // This check comes before the edit-mode branch, so an unbound card does not react to taps
        // even in edit mode.
        if (downloadEntity == null) {
            return;
        }
        if (itemData.isEditMode()) {
            itemData.setSelected(!itemData.isSelected());
            holder.switchCheck.setSwitchStatus(itemData.isSelected());
            return;
        }
        // An unfinished task is played from its remote URL; a finished one (state 1) is played
        // from its local file path.
        if (v.getId() == R.id.iv_thumb) {
            // state 1: complete
            if (downloadEntity.getState() != 1) {
                HorizontalPlayerActivity.startPlay(getContext(), downloadEntity.getUrl(), downloadEntity.getFileName());
            } else {
                HorizontalPlayerActivity.startPlay(getContext(), downloadEntity.getFilePath(), downloadEntity.getFileName());
            }
            return;
        }

        if (v.getId() == R.id.progress_view) {
            if (downloadEntity == null) {
                return;
            }
            // A finished download is played from disk instead of being restarted.
            if (downloadEntity.isComplete()) {
                HorizontalPlayerActivity.startPlay(getContext(), downloadEntity.getFilePath(), downloadEntity.getFileName());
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
            holder.infoView.setText("正在开启任务…");
            holder.pauseView.setSelected(true);
            AriaDownloadHandler.getInstance().resumeTask(downloadEntity.getId());
            return;
        }

        // Any tap that is not on the delete button plays the file only when the task is complete;
        // on an unfinished task it does nothing.
        if (v.getId() == R.id.tv_delete) {
            dispatchEventWithData(1, downloadEntity);
        } else {
            if(downloadEntity.isComplete()){
                HorizontalPlayerActivity.startPlay(getContext(), downloadEntity.getFilePath(), downloadEntity.getFileName());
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
        itemData = data;
        downloadEntity = (DownloadEntity) data.data;
        holder.switchCheck.setSwitchStatus(data.isSelected());
        holder.switchCheck.setVisibility(data.isEditMode() ? VISIBLE : GONE);
        // The switch listener is attached again on every bind, not in initView.
        holder.switchCheck.setOnSwitcherListener(this);
        // Here the file name is the title, because this card has no drama data.
        holder.nameView.setText(downloadEntity.getFileName());
        holder.infoView.setText(BirdFormatUtils.getDownloadStateText(downloadEntity));

        holder.progressView.setPercent(downloadEntity.getPercent());
        if (downloadEntity.getState() == 0) {
            holder.progressView.setProgressType(-1);
        } else if (downloadEntity.getState() == 2) {
            holder.progressView.setProgressType(0);
        } else {
            holder.progressView.setProgressType(0);
        }
        // State 1 (complete) hides the ring; every other state shows it.
        holder.progressView.setVisibility(downloadEntity.getState() == 1 ? GONE : VISIBLE);

        // The percent is on a 0–100 scale and the ring takes a fraction, so 80 becomes 0.8. This
        // call runs after the unscaled setPercent above, so its value is the one that remains.
        holder.progressView.setPercent(downloadEntity.getPercent() / 100f);
        holder.thumbView.setDramaBean(null);

        holder.infoView.setTypeface(downloadEntity.getState() == 4 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.infoView.setTextColor(getResources().getColor(downloadEntity.getState() == 4 ? R.color.color_blue : R.color.color_ff666666));

        // The thumbnail is loaded from the downloaded file's local path, not from a cover URL.
        BirdImageLoader.loadImageLogged(holder.thumbView, downloadEntity.getFilePath());
    }

}
