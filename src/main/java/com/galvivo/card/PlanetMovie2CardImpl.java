/*
 * Displays one drama as a card with cover, title, cast, subtitle, rating and an intro that expands
 * on tap. initView looks up the child views once and wires the clicks. bindData fills the views
 * from the DramaBean in the item and resets the intro to collapsed. onClick either toggles that
 * intro or opens the player with the id saved at bind time. The id field links bind and click, so
 * a click before any bind passes -1 to the player.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.ScreenUtils;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.RectRelativeLayout;

public class PlanetMovie2CardImpl extends AbsCardItemView implements View.OnClickListener {
    public PlanetMovie2CardImpl(Context context) {
        super(context);
    }

    private ViewHolder viewHolder;
    /**
     * Set from the drama in bindData and stays -1 until the first bind.
     */
    protected int dramaId = -1;
    public DramaBean drama;

    @Override
    protected void initView(View view) {
        view.setOnClickListener(this);
        viewHolder = new ViewHolder(this);
        viewHolder.infoLayout.setOnClickListener(this);
        viewHolder.wrapper.setOnClickListener(this);

        // On large screens the card is inset by fractions of the screen width. For a
        // 1080-pixel-wide screen this gives side margins of 180, a top margin of 240 (1080 / 4.5)
        // and a bottom margin of 135. The cast requires the card's layout params to be
        // RelativeLayout params.
        if (DeviceCompatHelper.getInstance().isLargeScreen()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
            int val = ScreenUtils.getScreenWidth() / 6;
            int bval = ScreenUtils.getScreenWidth() / 8;
            params.setMargins(val, (int) (ScreenUtils.getScreenWidth() / 4.5f), val, bval);
            viewHolder.cardView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_info) {
            // The intro's selected flag doubles as the expanded state. Selected means up to 10
            // lines with the director shown, and unselected means 2 lines with the director
            // hidden. Each tap on the info layout flips between the two.
            if (viewHolder.detail.isSelected()) {
                viewHolder.detail.setMaxLines(2);
                viewHolder.detail.setSelected(false);
                viewHolder.director.setVisibility(View.GONE);
            } else {
                viewHolder.detail.setMaxLines(10);
                viewHolder.detail.setSelected(true);
                viewHolder.director.setVisibility(View.VISIBLE);
            }
        } else {
            // Taps on the root view or the wrapper land here and open the player for the bound
            // drama id.
            PlayDetailActvity.startPlayer(getContext(), dramaId);
        }
    }

    @Override
    public void bindData(CardItemData item) {
        drama = (DramaBean) item.data;
        viewHolder.name.setText("" + (DramaBean) item.data);
        // The cover is loaded only when the drama has one; otherwise the image view is left
        // untouched by this bind.
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadImageWithFallback(viewHolder.thumb, drama.getCoverImage().getThumbnailPath(), R.color.color_black_translucence);
        }
        viewHolder.name.setText(drama.getName());
        dramaId = drama.getId();
        viewHolder.actor.setText("演员：" + drama.getActor());
        viewHolder.director.setText("导演：" + drama.getDirector());
        viewHolder.info.setText(BirdFormatUtils.buildDramaSubtitle(drama));
        viewHolder.movieName.setText(drama.getName());
        // The star value feeds both the rating bar and its text label through one helper.
        BirdFormatUtils.showRating(viewHolder.rating, viewHolder.movieRating, drama.getStars());

        // The intro is parsed as HTML. The next lines force the collapsed state, so every bind
        // starts collapsed whatever the previous toggle left behind.
        viewHolder.detail.setText(Html.fromHtml(drama.getIntro()));
        viewHolder.detail.setMaxLines(2);
        viewHolder.detail.setSelected(false);

        viewHolder.director.setVisibility(View.GONE);
        viewHolder.thumbLayout.setScoreText("");
        viewHolder.thumbLayout.setNewTagTextEnable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.planet_movie_2_impl;
    }

    /**
     * Holds the child views, found by id in this card once in initView, so that binds and clicks
     * reuse them.
     */
    static class ViewHolder {
        ImageView thumb;
        TextView name;
        TextView movieName;
        TextView actor;
        TextView director;
        TextView info;
        TextView detail;
        RoundCoverLayout thumbLayout;
        RectRelativeLayout wrapper;
        RatingBar rating;
        TextView movieRating;
        LinearLayout infoLayout;
        CardView cardView;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            name = view.findViewById(R.id.tv_name);
            movieName = view.findViewById(R.id.tv_movie_name);
            actor = view.findViewById(R.id.tv_actor);
            director = view.findViewById(R.id.tv_director);
            info = view.findViewById(R.id.tv_info);
            detail = view.findViewById(R.id.tv_detail);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            wrapper = view.findViewById(R.id.layout_wrapper);
            rating = view.findViewById(R.id.rating_movie);
            movieRating = view.findViewById(R.id.tv_movie_rating);
            infoLayout = view.findViewById(R.id.layout_info);
            cardView = view.findViewById(R.id.card_view);
        }
    }

    public PlanetMovie2CardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanetMovie2CardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
