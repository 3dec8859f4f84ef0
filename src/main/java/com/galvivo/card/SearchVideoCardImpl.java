/*
 * Shows one video search result with its cover, name, a starring line and the first video's
 * duration, and highlights the search keyword in both the name and the starring line. Tapping
 * anywhere on the card opens the player for the dramaId stored by the last bind.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.MovieImageView;

public class SearchVideoCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Holds the int default 0 until bindData sets it, so a tap before any bind passes 0.
     */
    protected int dramaId;

    public SearchVideoCardImpl(Context context) {
        super(context);
    }

    public SearchVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_video_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        viewHolder = new ViewHolder(rootView);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
          PlayDetailActvity.startPlayer(getContext(), dramaId);
    }

    @Override
    public void bindData(CardItemData data) {
        // A bind with no data keeps the earlier views and id.
        if (data.data == null) {
            return;
        }
        DramaBean dramaBean = (DramaBean) data.data;
        if (dramaBean.getCoverImage() != null) {
            BirdImageLoader.loadCoverImage(viewHolder.coverView, dramaBean.getCoverImage().getThumbnailPath());
        }
        dramaId = dramaBean.getId();
        // The actor string is shown after the "主演 " prefix exactly as given, with no splitting
        // into tags.
        viewHolder.infoView.setText("主演 " + dramaBean.getActor());
        viewHolder.nameView.setText(dramaBean.getName());
        viewHolder.coverView.setDramaBean(dramaBean);
        BirdFormatUtils.highlightMatches(viewHolder.nameView, dramaBean.getKeyword());
        BirdFormatUtils.highlightMatches(viewHolder.infoView, dramaBean.getKeyword());
        // Only the first video is used: a time of 0 or less is formatted and then hidden, and with
        // no videos the badge is hidden directly.
        if (dramaBean.getVideos() != null && !dramaBean.getVideos().isEmpty()) {
            viewHolder.durationView.setVisibility(View.VISIBLE);
            viewHolder.durationView.setText(StringUtils.formatDuration(dramaBean.getVideos().get(0).getTime()));
            if (dramaBean.getVideos().get(0).getTime() <= 0) {
                viewHolder.durationView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.durationView.setVisibility(View.GONE);
        }
    }


    static class ViewHolder {
        MovieImageView coverView;
        TextView durationView;
        TextView nameView;
        TextView infoView;

        ViewHolder(View rootView) {
            coverView = rootView.findViewById(R.id.iv_thumb);
            durationView = rootView.findViewById(R.id.tv_time);
            nameView = rootView.findViewById(R.id.tv_name);
            infoView = rootView.findViewById(R.id.tv_info);
        }
    }
}
