/*
 * Shows a drama's star rating, the user's own score and the number of ratings, and lets a
 * logged-in user open a scoring dialog. bindData draws the stars from the drama. It then fills the
 * button and count text from a score cached under a key built from the dialog's prefix and the
 * drama id. The dialog reports back through onResult with an updated drama, which triggers the
 * same text refresh.
 */
package com.galvivo.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DialogScoreRating;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.TextDrawableView;

public class MovieRatingCardImpl extends AbsCardItemView implements View.OnClickListener, CommomListener.Callback {

    static class ViewHolder {
        TextView ratingCountView;
        TextView ratingTextView;
        TextDrawableView ratingButton;
        RatingBar ratingStars;
        LinearLayout ratingLayout;

        ViewHolder(View v) {
            ratingCountView = (TextView) v.findViewById(R.id.rating_count);
            ratingTextView = (TextView) v.findViewById(R.id.tv_movie_rating);
            ratingButton = (TextDrawableView) v.findViewById(R.id.rating_btn);
            ratingStars = (RatingBar) v.findViewById(R.id.rating_movie);
            ratingLayout = (LinearLayout) v.findViewById(R.id.layout_rating);
        }
    }

    private ViewHolder holder;

    public MovieRatingCardImpl(Context context) {
        super(context);
    }

    public MovieRatingCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieRatingCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_rating_card_impl;
    }

    @Override
    protected void initView(View v) {
        holder = new ViewHolder(v);
        holder.ratingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rating_btn) {
            // A tap while logged out sends a login request with the value from getUnicodeOrCreate
            // and shows a toast instead of the dialog. The user must tap again once logged in.
            if (!UserProvider.getInstance().isLogin()) {
                // 防止有未登录的情况
                UserProvider.getInstance()
                        .requestLoginByUncode(UserProvider.getInstance().getUnicodeOrCreate(), false,
                                null);
                CommonToast.showToast("请登录后再试！");
                return;
            }
            // The dialog needs an Activity, so in any other context the tap does nothing.
            if (getContext() instanceof Activity) {
                DialogScoreRating.showRating((Activity) getContext(), drama, this);
            }
        }
    }

    private DramaBean drama;

    @Override
    public void bindData(CardItemData data) {

        drama = (DramaBean) data.data;
        BirdFormatUtils.showRating(holder.ratingStars, holder.ratingTextView, drama.getStars());
        updateRatingText();
    }

    /**
     * Counts the user's cached score as one extra rating. For example, with starsCount 120 and a
     * cached "8.5", the button shows the score to one decimal and the count formats 121. A cached
     * value that Float.parseFloat rejects throws before either text changes; the exception is
     * printed and false is returned, just as when no score exists.
     */
    private boolean updateRatingText() {

        try {
            String score = KeyValueCacheService.getValue(DialogScoreRating.ratingRecordKeyPrefix + drama.getId());
            holder.ratingButton.setText(TextUtils.isEmpty(score) ? "我要去评分" : String.format("我的评分 %.1f分", Float.parseFloat(score)));
            holder.ratingCountView.setText(String.format("%s人已评", StringUtils.formatCount(drama.getStarsCount() + (TextUtils.isEmpty(score) ? 0 : 1), false)));
            return !TextUtils.isEmpty(score);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Expects data to be the updated DramaBean; the type argument is not checked.
     */
    @Override
    public void onResult(int type, Object data) {

        drama = (DramaBean) data;

        updateRatingText();
    }
}
