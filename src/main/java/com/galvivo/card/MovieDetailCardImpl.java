/*
 * Fills a movie detail panel from a DramaBean and turns taps on it into EventBus events. bindData
 * writes the title, actor, director, star rating, a subtitle built by BirdFormatUtils, the intro
 * parsed as HTML and the cover thumbnail into the views found by ViewHolder. Tapping the close
 * icon posts MovieDetailEvent(false) on the default bus. Tapping the cover posts
 * ShowImagePreviewsEvent carrying the same thumbnail path the cover was loaded from.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.event.ShowImagePreviewsEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RatingBar;

import org.greenrobot.eventbus.EventBus;

public class MovieDetailCardImpl extends AbsCardItemView implements View.OnClickListener {
    private ViewHolder viewHolder;

    public MovieDetailCardImpl(Context context) {
        super(context);
    }

    /**
     * Set by bindData; onClick reads its cover path, so bindData must have run before a cover tap.
     */
    private DramaBean drama;

    @Override
    protected int getLayoutId() {
        return R.layout.movie_detail_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        // Setting a listener on the card itself makes it clickable; taps on it match neither id in
        // onClick and post nothing.
        setOnClickListener(this);
        viewHolder.coverImage.setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Two separate checks rather than else-if; a given view id can match at most one of them.
        if (v.getId() == R.id.iv_close) {
            EventBus.getDefault().post(new MovieDetailEvent(false));
        }
        if (v.getId() == R.id.iv_cover) {
            EventBus.getDefault().post(new ShowImagePreviewsEvent(drama.getCoverImage().getThumbnailPath()));
        }
    }

    @Override
    public void bindData(CardItemData mData) {
        // Reads the data field directly and casts it, so the bound item must hold a DramaBean.
        this.drama = (DramaBean) mData.data;
        viewHolder.actorText.setText(drama.getActor());
        viewHolder.directorText.setText(drama.getDirector());
        BirdFormatUtils.showRating(viewHolder.ratingBar, viewHolder.ratingText, drama.getStars());
        viewHolder.infoText.setText(BirdFormatUtils.buildDramaSubtitle(drama));
        // Html.fromHtml turns markup in the intro into styled text rather than showing the tags
        // literally.
        viewHolder.detailText.setText(Html.fromHtml(drama.getIntro()));
        viewHolder.titleView.setText(drama.getName());

        // The cover shows the same thumbnail path that a cover tap later sends in
        // ShowImagePreviewsEvent.
        BirdImageLoader.loadImageWithFallback(viewHolder.coverImage, drama.getCoverImage().getThumbnailPath(),
                R.color.color_bg);
    }

    public MovieDetailCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static class ViewHolder {
        TextView titleView, ratingText, infoText, actorText, directorText, subtitleText, detailText;
        ImageView closeButton, coverImage;
        RatingBar ratingBar;
        RelativeLayout detailRoot;

        ViewHolder(View v) {
            titleView = v.findViewById(R.id.tv_movie_name);
            closeButton = v.findViewById(R.id.iv_close);
            ratingBar = v.findViewById(R.id.rating_movie);
            ratingText = v.findViewById(R.id.tv_movie_rating);
            infoText = v.findViewById(R.id.tv_info);
            actorText = v.findViewById(R.id.tv_actor);
            directorText = v.findViewById(R.id.tv_director);
            subtitleText = v.findViewById(R.id.tv_title);
            detailText = v.findViewById(R.id.tv_detail);
            coverImage = v.findViewById(R.id.iv_cover);
            detailRoot = v.findViewById(R.id.layout_detail_root);
        }
    }

    public MovieDetailCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
