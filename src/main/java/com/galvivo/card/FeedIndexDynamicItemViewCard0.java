/*
 * Shows one drama's cover, name and subtitle from a DramaBean and opens its detail page on a tap.
 * Subclasses change only getLayoutId, so their layouts must keep the iv_thumb, tv_name and tv_info
 * ids.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.MovieImageView;

/**
 * One drama of a dynamic card (card type 39): a portrait cover with the name and subtitle below.
 * A tap opens the drama's detail page. Subclasses only swap the layout.
 */
public class FeedIndexDynamicItemViewCard0 extends AbsCardItemView implements View.OnClickListener {

    private MovieImageView thumbView;
    private TextView nameView;
    private TextView infoView;
    /**
     * The drama of the last bindData; onClick reads it.
     */
    private DramaBean drama;

    public FeedIndexDynamicItemViewCard0(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_dynamic_item_card_0;
    }

    @Override
    protected void initView(View view) {
        thumbView = view.findViewById(R.id.iv_thumb);
        nameView = view.findViewById(R.id.tv_name);
        infoView = view.findViewById(R.id.tv_info);
        // The listener is on the whole card, so a tap anywhere on it opens the drama.
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        drama = (DramaBean) data.getData();
        // Null data returns before any view changes, so the card keeps its old contents while taps
        // now do nothing.
        if (drama == null) {
            return;
        }
        // The cover is loaded only when the drama has a cover image.
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadCoverImage(thumbView, drama.getCoverImage().getThumbnailPath());
        }
        thumbView.bindData(drama, null);
        nameView.setText(drama.getName());
        infoView.setText(BirdFormatUtils.buildDramaSubtitle(drama));
    }

    @Override
    public void onClick(View v) {
        // A tap before any drama is bound is ignored.
        if (drama == null) {
            return;
        }
        PlayDetailActvity.startWithDrama(getContext(), drama);
    }
}
