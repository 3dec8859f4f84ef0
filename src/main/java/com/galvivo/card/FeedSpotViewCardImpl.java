/*
 * Shows one drama from the card data as a cover, a name and a subtitle. A tap opens the player
 * with the bound drama id, and a long press shows the quick info dialog for the whole bean.
 * initView attaches both listeners to the root view, so they cover the entire card.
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
import com.galvivo.views.DialogQuickShowMovieInfo;
import com.galvivo.views.MovieImageView;

public class FeedSpotViewCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

    private ViewHolder viewHolder;
    /**
     * Stays -1 until a drama is bound, and is what onClick passes to the player.
     */
    protected int dramaId = -1;
    private DramaBean drama;

    public FeedSpotViewCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_spot_view_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        Object obj = data.data;
        // Null data returns early, leaving the previously bound drama and its views unchanged.
        if (obj == null) {
            return;
        }

        // The card data must be a DramaBean; any other type fails this cast.
        drama = (DramaBean) obj;

        // The cover is loaded only when present; otherwise the thumbnail keeps its previous or
        // inflated image.
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadCoverImage(viewHolder.thumbView, drama.getCoverImage().getThumbnailPath());
        }
        viewHolder.infoView.setText(BirdFormatUtils.buildDramaSubtitle(drama));
        viewHolder.nameView.setText(drama.getName());
        viewHolder.thumbView.setDramaBean(drama);
        dramaId = drama.getId();
    }

    public FeedSpotViewCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedSpotViewCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View root) {
        viewHolder = new ViewHolder(root);
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PlayDetailActvity.startPlayer(getContext(), dramaId);
    }

    @Override
    public boolean onLongClick(View v) {
        // drama may still be null if no data was bound. Returning true consumes the event so the
        // click does not also fire.
        DialogQuickShowMovieInfo.showQuick(v.getContext(), drama);
        return true;
    }

    static class ViewHolder {

        MovieImageView thumbView;
        TextView nameView;
        TextView infoView;

        ViewHolder(View root) {
            thumbView = root.findViewById(R.id.iv_thumb);
            nameView = root.findViewById(R.id.tv_name);
            infoView = root.findViewById(R.id.tv_info);
        }
    }


}
