/*
 * Shows the main info block for a drama (name, brief, actors, rating, feedback button and a nested
 * action row) and keeps a local follow record. bindData fills the views and passes the same
 * CardItemData to the rating card and the extra card. It also tints the follow icon by whether a
 * follow record exists. setVideoPath hands the current episode to the extra card and remembers its
 * path, which followDrama stores when saving a follow. Tapping follow toggles the record and
 * rebinds the stored card data so the tint refreshes.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.VideoFollow;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.ActorTextView;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import org.greenrobot.eventbus.EventBus;

public class MovieInfoCardImpl extends AbsCardItemView implements View.OnClickListener {

    static class ViewHolder {

        TextView desTipsView;
        TextView movieNameView;
        TextView infoView;
        TextView moreView;
        TextView actorTitleView;
        ActorTextView actorView;
        MovieRatingCardImpl ratingBar;
        TextDrawableView followView;
        FeedbackTextButton feedbackButton;
        MovieExtraCardImpl extraCard;

        ViewHolder(View v) {
            desTipsView = (TextView) v.findViewById(R.id.tv_des_tips);
            movieNameView = (TextView) v.findViewById(R.id.tv_movie_name);
            infoView = (TextView) v.findViewById(R.id.tv_info);
            moreView = (TextView) v.findViewById(R.id.tv_more);
            actorTitleView = (TextView) v.findViewById(R.id.tv_actor_title);
            actorView = (ActorTextView) v.findViewById(R.id.tv_actor);
            ratingBar = (MovieRatingCardImpl) v.findViewById(R.id.rating_bar);
            followView = (TextDrawableView) v.findViewById(R.id.tv_follow);
            feedbackButton = (FeedbackTextButton) v.findViewById(R.id.tv_feedback);
            extraCard = (MovieExtraCardImpl) v.findViewById(R.id.movie_extra_card);
        }
    }

    private ViewHolder holder;

    public MovieInfoCardImpl(Context context) {
        super(context);
    }

    public MovieInfoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieInfoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_info_card_impl;
    }

    private DramaBean drama;

    /**
     * Toggles a follow through VideoFollowService. With no record it saves one with the current
     * videoPath and zero progress values, then confirms with a toast; with a record it removes it
     * silently. Nothing happens before a drama is bound.
     */
    private void followDrama() {
        if (drama != null) {
            VideoFollow follow = VideoFollowService.getFollow(drama.getId());
            if (follow == null) {
                VideoFollowService.saveFollow(drama, videoPath, 0.0F, 0.0F);
                CommonToast.getInstance().show("追剧成功，记得去“我的”页面查看呦！");
            } else {
                VideoFollowService.removeFollow(drama.getId());
            }
        }
    }

    /**
     * Kept so that a follow tap can rerun bindData with the same data.
     */
    private CardItemData cardData;

    @Override
    protected void initView(View v) {

        holder = new ViewHolder(v);
        holder.moreView.setOnClickListener(this);
        holder.followView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Both the more text and the rating button post a MovieDetailEvent with true on the
        // default event bus.
        if (v.getId() == R.id.tv_more) {
            EventBus.getDefault().post(new MovieDetailEvent(true));
        }

        if (v.getId() == R.id.rating_btn) {
            EventBus.getDefault().post(new MovieDetailEvent(true));
        }

        // followDrama changes the stored record first, so the bindData call that follows reads the
        // new state and recolours the icon.
        if (v.getId() == R.id.tv_follow) {
            followDrama();
            bindData(cardData);
            if (drama != null) {
                StatisticsHelper.INSTANCE.trackFollow(drama.getName());
            }

        }
    }

    @Override
    public void bindData(CardItemData data) {
        cardData = data;
        drama = (DramaBean) data.data;

        // The nested rating card receives the same CardItemData and reads the DramaBean itself.
        holder.ratingBar.bindData(data);

        holder.actorView.setText(drama.getActor());
        // Strips the literal "&amp;nbsp;" sequence from the brief. getBrief returning null would
        // throw here.
        holder.infoView.setText(drama.getBrief().replace("&amp;nbsp;", ""));
        holder.movieNameView.setText(drama.getName());

        holder.desTipsView.setSelected(true);
        holder.desTipsView.getPaint().setUnderlineText(true);

        // No follow record gives a white icon tint, and an existing one gives the gran colour. The
        // follow view is hidden right after, whatever the state.
        VideoFollow follow = VideoFollowService.getFollow(drama.getId());
        setDrawableColor(getContext().getResources()
                .getColor(follow == null ? R.color.color_ffffff : R.color.color_gran));
        holder.followView.setVisibility(View.GONE);
        // The first episode's path is used only as a fallback while no path is set. A path from
        // setVideoPath or from an earlier bind is kept.
        if (TextUtils.isEmpty(videoPath)) {
            if (!CollectionUtil.isEmpty(drama.getVideos())) {
                DramaVideosBean video = drama.getVideos().get(0);
                videoPath = video.getPath();
            }
        }

        holder.feedbackButton.setFeedbackParams(drama.getId(), drama.getName());

        holder.extraCard.bindData(data);
    }

    /**
     * Receives a resolved colour value, because bindData passes the result of getColor. SRC_IN
     * replaces the colour of each non-null compound drawable while keeping its shape.
     */
    public void setDrawableColor(int colorResId) {
        Drawable[] compoundDrawables = holder.followView.getCompoundDrawables();
        for (Drawable drawables : compoundDrawables) {
            if (drawables != null) {
                drawables.setColorFilter(new PorterDuffColorFilter(colorResId, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    private String videoPath;

    /**
     * A null episode is ignored. Otherwise the extra card gets the episode first, which needs that
     * card to be bound already, and then the path here is replaced.
     */
    public void setVideoPath(final DramaVideosBean video) {
        if (video == null) {
            return;
        }

        holder.extraCard.setVideo(video);

        videoPath = video.getPath();
    }
}
