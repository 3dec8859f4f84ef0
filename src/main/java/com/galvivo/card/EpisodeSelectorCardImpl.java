/*
 * Shows one episode as a cell in an episode picker grid, in either single-select or multi-select
 * mode. bindData takes the DramaVideosBean from data.data and sets the title, the selected look
 * and whether the cell can be tapped. A tap flips the item's selection, recolors the title and
 * fires event 1 so the container can react. In single-select mode a tap on the already selected
 * cell is ignored, so it cannot be unselected by tapping it.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdVipControl;

public class EpisodeSelectorCardImpl extends AbsCardItemView implements View.OnClickListener {
    private ViewHolder holder;
    /**
     * Fixed when the cell is built: it chooses the background drawable, the selected text color
     * and whether a selected cell can be tapped off.
     */
    private boolean singleSelect;
    private CardItemData itemData;
    private DramaBean drama;
    private DramaVideosBean videoBean;

    /**
     * Consume-point values read from BirdVipControl in initView, for arguments 2 and 4.
     */
    private int vipTypeOne;
    private int vipTypeTwo;

    static class ViewHolder {
        TextView nameView;
        TextView vipView;
        TextView castView;
        TextView downloadView;
        RelativeLayout contentLayout;

        ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            vipView = (TextView) view.findViewById(R.id.tv_vip);
            castView = (TextView) view.findViewById(R.id.tv_cast);
            downloadView = (TextView) view.findViewById(R.id.tv_download);
            contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
        }
    }


    public EpisodeSelectorCardImpl(Context context, boolean singleSelect) {
        super(context);
        this.singleSelect = singleSelect;
        // The single-select look swaps the content background; holder has to be ready here, before
        // any bind.
        if (this.singleSelect) {
            holder.contentLayout.setBackgroundResource(R.drawable.xml_episode_item_bg);
        }
    }

    public EpisodeSelectorCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeSelectorCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardItemData getItemData() {
        return itemData;
    }

    /**
     * The selected title is red in single-select mode and white in multi-select mode; when not
     * selected it is black in both.
     */
    private void setViewSelected(boolean selected) {
        holder.contentLayout.setSelected(selected);
        int colorRes = R.color.color_black;
        if (singleSelect) {
            colorRes =  selected ? R.color.color_red : R.color.color_black;
        } else {
            colorRes =  selected ? R.color.color_white : R.color.color_black;
        }

        holder.nameView.setTextColor(getResources().getColor(colorRes));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.episode_selector_cardimpl;
    }

    public int getPosition() {
        // Returns 0 before any data is bound.
        return itemData == null ? 0 : itemData.getPosition();
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        holder.contentLayout.setOnClickListener(this);
        vipTypeOne = BirdVipControl.getConsumePoints(2);
        vipTypeTwo = BirdVipControl.getConsumePoints(4);
    }

    @Override
    public void onClick(View view) {
        if (itemData == null) {
            return;
        }

        // A selected cell in single-select mode ignores taps, so every tap either selects a new
        // episode or toggles a multi-select item.
        if (singleSelect && itemData.isSelected()) {
            return;
        }
        itemData.setSelected(!itemData.isSelected());
        setViewSelected(itemData.isSelected());
        // The event is sent after the flag and the colors change, so the listener sees the new
        // selection.
        dispatchEvent(1);
    }


    @Override
    public void bindData(CardItemData data) {
        itemData = data;
        // The selection look is applied from the data on every bind, so reused cells do not keep a
        // stale highlight.
        setViewSelected(data.isSelected());
        drama = (DramaBean) data.extra;
        videoBean = (DramaVideosBean) data.data;

        holder.nameView.setText(videoBean.getTitleOld());
        // The cell only reacts to taps while its entry is selectable; videoBean must be non-null.
        holder.contentLayout.setEnabled(itemData.isSelectable());
        // The download and VIP badges are hidden on every bind.
        holder.downloadView.setVisibility(GONE);
        holder.vipView.setVisibility(GONE);
    }


}
