/*
 * Watch-history card for a video record, showing cover, name, a "last watched" line and a switch
 * used in edit mode. Selection lives on the bound CardItemData, and both the switch listener and
 * the tap handler update it. Outside edit mode a tap opens the player by the record's drama id. A
 * long press posts an EditEvent.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.VideoRecord;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class RecordVideoCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {
    public RecordVideoCardImpl(Context context) {
        super(context);
    }

    @Override
    public void onSwitchChanged(boolean on) {
        if (item != null) {
            item.setSelected(on);
        }
    }

    private ViewHolder viewHolder;
    /**
     * Set in bindData. It is null before the first bind, when taps and switch changes do nothing.
     */
    private CardItemData item;

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.switchCheck.setOnSwitcherListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (item == null)
            return;

        // In edit mode a tap flips the item's selection and pushes it to the switch, so tapping
        // anywhere on the card acts like the switch.
        if (item.isEditMode()) {
            item.setSelected(!item.isSelected());
            viewHolder.switchCheck.setSwitchStatus(item.isSelected());
        } else {
            PlayDetailActvity.startPlayer(getContext(), ((VideoRecord) item.data).getVideoDramaId());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so it is not followed by a click.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    @Override
    public void bindData(CardItemData item) {
        this.item = item;
        // Switch state and visibility come from the item on every bind, so the card always
        // reflects the current item and mode.
        viewHolder.switchCheck.setSwitchStatus(item.isSelected());
        viewHolder.switchCheck.setVisibility(item.isEditMode() ? View.VISIBLE : View.GONE);
        VideoRecord record = (VideoRecord) item.data;
        BirdImageLoader.loadCoverImage(viewHolder.thumb, record.getVideoCover());
        String info="";
        // The line is the relative update time, the label and the playback position from
        // formatSeconds, with no season or episode.
        info+=RelativeDateFormat.format(record.getUpdateTime())+"  上次看到  ";
        info+=StringUtils.formatSeconds(record.getCurrTime());
        viewHolder.info.setText(info);
        viewHolder.name.setText(record.getVideoName());
        viewHolder.thumb.setDramaBean(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_video_card_impl;
    }

    /**
     * Child views looked up once from the view given to initView.
     */
    static class ViewHolder {
        SwitchImageView switchCheck;
        MovieImageView thumb;
        TextView time;
        TextView name;
        TextView info;

        ViewHolder(View view) {
            switchCheck = view.findViewById(R.id.switch_check);
            thumb = view.findViewById(R.id.iv_thumb);
            time = view.findViewById(R.id.tv_time);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
        }
    }

    public RecordVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
