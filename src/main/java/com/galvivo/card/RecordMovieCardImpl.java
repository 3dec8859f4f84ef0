/*
 * Watch-history card for a movie or series record, with a selection switch used in edit mode.
 * bindData keeps the item and its VideoRecord and builds the "last watched" line. A tap toggles
 * selection in edit mode and otherwise opens the player; a long press posts an EditEvent.
 * Selection lives on the CardItemData, and both the switch listener and the tap handler write to
 * it, so the item and the switch stay in step.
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
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class RecordMovieCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {
    public RecordMovieCardImpl(Context context) {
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
     * Item from the last bindData. It is null before that, which makes taps do nothing.
     */
    private CardItemData item;
    private VideoRecord record;

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.switchCheck = view.findViewById(R.id.switch_check);
        viewHolder.switchCheck.setOnSwitcherListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (item == null)
            return;

        if (item.isEditMode()) {
            item.setSelected(!item.isSelected());
            viewHolder.switchCheck.setSwitchStatus(item.isSelected());
        }  else {
            // Prefers the drama JSON stored in the record, so the detail screen starts with the
            // full drama. If the JSON parses to null, only the record's drama id is passed. When
            // no record is kept, the id is read from the item's data instead.
            if(record != null){
                DramaBean drama=GsonHelper.getInstance().fromJson(record.getDramaData(), DramaBean.class);
                if(drama != null){
                    PlayDetailActvity.startWithDrama(getContext(), drama);
                }else{
                    PlayDetailActvity.startPlayer(getContext(), record.getVideoDramaId());
                }
            }else{
                PlayDetailActvity.startPlayer(getContext(), ((VideoRecord) item.data).getVideoDramaId());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    @Override
    public void bindData(CardItemData item) {
        this.item = item;
        viewHolder.switchCheck.setSwitchStatus(item.isSelected());
        viewHolder.switchCheck.setVisibility(item.isEditMode() ? View.VISIBLE : View.GONE);
        record= (VideoRecord) item.data;
        BirdImageLoader.loadCoverImage(viewHolder.thumb, record.getVideoCover());
        String info="";
        // For a type-2 record the line reads like "<relative time>  上次看到  第2季  第5集  " followed by
        // the formatted position. Other types show only the relative time, the label and the
        // position.
        info+=RelativeDateFormat.format(record.getUpdateTime())+"  上次看到  ";
        //电视剧
        if(record.getVideoType()==2){
            info+=String.format("第%s季  第%s集  " ,record.getVideoSession(),record.getVideoPart())+ StringUtils.formatSeconds(record.getCurrTime());
        }else{
            info+=StringUtils.formatSeconds(record.getCurrTime());
        }
        viewHolder.info.setText(info);
        viewHolder.name.setText(record.getVideoName());
        // Passes null, so the thumbnail carries no drama bean from this card.
        viewHolder.thumb.setDramaBean(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_movie_card;
    }

    /**
     * Child views looked up once from the view given to initView.
     */
    static class ViewHolder {
        SwitchImageView switchCheck;
        MovieImageView thumb;
        TextView name;
        TextView info;

        ViewHolder(View view) {
            switchCheck = view.findViewById(R.id.switch_check);
            thumb = view.findViewById(R.id.iv_thumb);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
        }
    }

    public RecordMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
