/*
 * Lets the user give a drama a star score and send it to the server, and remembers the last
 * submitted score per drama in the local key-value cache. showRating builds the dialog, calls
 * bindDrama to preload any saved score, and sets a callback. Moving the rating bar stores the
 * score and marks the submit button selected. Submit refuses until that flag is set, then posts
 * the score as a new rating or an update, depending on whether a cache entry exists. On a 200
 * reply, the drama takes the server's stars, the score is cached, the callback fires and the
 * dialog closes.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dzxk.android.R;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RatingBar;

public class DialogScoreRating extends Dialog implements View.OnClickListener, RatingBar.OnRatingChangeListener {

    public ViewHolder holder;
    /**
     * Cache keys are this prefix plus the drama id, so id 42 gives rating_score_record_key_42. The
     * same key is read when binding and when choosing new versus update on submit.
     */
    public static String ratingRecordKeyPrefix = "rating_score_record_key_";
    private View rootView;
    /**
     * Five labels, indexed by the whole-star band the score falls in.
     */
    private String[] scoreLabels = new String[]{"极差", "较差", "一般", "很棒", "完美"};

    public DialogScoreRating(@NonNull Context context) {
        this(context, R.style.BottomStyle);
    }

    /**
     * Returns -1 when no score is cached for the drama, so callers test for a value of 0 or more;
     * drama must already be bound.
     */
    private float getSavedScore() {
        String value = KeyValueCacheService.getValue(ratingRecordKeyPrefix + drama.getId());
        if (TextUtils.isEmpty(value)) return -1;
        return Float.parseFloat(value);
    }

    private DramaBean drama;

    /**
     * Picks the first band whose upper bound reaches the score. For example, 1.0 gives index 0,
     * 3.5 gives index 3 (3.5 ≤ 4) and 5.0 gives index 4; anything above 5 falls through to "-".
     */
    private String getScoreLabel(float score) {
        for (int i = 0; i < scoreLabels.length; i++) {
            if (score <= i + 1) {
                return scoreLabels[i];
            }
        }
        return "-";
    }

    private float score;

    public DialogScoreRating(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    @Override
    public void onRatingChange(float score) {
        DialogScoreRating.this.score = score;
        // The submit button's selected state is the only record that the bar was moved in this
        // session, and onClick checks it before sending.
        holder.submitButton.setSelected(true);
        holder.ratingText.setText(String.format("%.1f分  %s", score, getScoreLabel(score)));
    }

    protected void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_score_rating, null);
        setContentView(rootView);
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        holder = new ViewHolder(rootView);
        holder.ratingBar.setOnRatingChangeListener(this);
        holder.closeIcon.setOnClickListener(this);
        holder.submitButton.setOnClickListener(this);
    }

    public static class ViewHolder {
        ImageView closeIcon;
        TextView ratingText;
        RatingBar ratingBar;
        TextView submitButton;

        ViewHolder(View view) {
            closeIcon = view.findViewById(R.id.iv_close);
            ratingText = view.findViewById(R.id.tv_rating);
            ratingBar = view.findViewById(R.id.rating_bar);
            submitButton = view.findViewById(R.id.btn_submit);
        }
    }

    private CommomListener.Callback callback;


    public void setCallback(CommomListener.Callback callback) {
        this.callback = callback;
    }

    /**
     * Must be called before show or any click, because getSavedScore, onClick and onSubmitted all
     * read drama.
     */
    public void bindDrama(DramaBean drama) {
        this.drama = drama;
        float saved = getSavedScore();
        // A cached score presets the bar and the text, and relabels the button as an update.
        if (saved >= 0) {
            holder.ratingBar.setStar(saved);
            holder.ratingText.setText(String.format("%.1f分  %s", saved, getScoreLabel(saved)));
            holder.submitButton.setText("更新评分");
        }
        // This is cleared last, after setStar, so the dialog opens with submit unselected and the
        // user has to move the bar before sending.
        holder.submitButton.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
        if (v.getId() == R.id.btn_submit) {
            if (!holder.submitButton.isSelected()) {
                CommonToast.show("请滑动评分后再提交！");
                return;
            }
            CommonToast.show("正在提交");
            String played = KeyValueCacheService.getValue(ratingRecordKeyPrefix + drama.getId());
            // 已有本地评分记录时按更新提交
            BirdApiService
                    .getDataApi()
                    .rateDrama(
                            drama.getId(),
                            TextUtils.isEmpty(played) ? 0 : 1,
                            score
                    )
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener<BaseResult<Float>>() {

                        @Override
                        public void onSuccess(BaseResult<Float> result) throws Throwable {
                            // Only code 200 counts as success. Any other code shows the server
                            // message and leaves the dialog open, so the user can submit again.
                            if (result.getCode() == 200) {
                                drama.setStars(result.getData());
                                onSubmitted();
                            } else {
                                CommonToast.show(result.getMessage());
                            }
                        }
                    });
        }
    }

    private void onSubmitted() {
        CommonToast.show("您的评分已提交");
        // The score is stored as its float string, so 4.5f becomes "4.5", which getSavedScore
        // parses back.
        KeyValueCacheService.putValue(ratingRecordKeyPrefix + drama.getId(), score + "");
        if (callback != null) {
            // The callback gets code 0 and the drama, whose stars now hold the value returned by
            // the server.
            callback.onResult(0, drama);
        }
        dismiss();
    }

    public static void showRating(Activity context, DramaBean bean, CommomListener.Callback callback) {
        DialogScoreRating dialogScoreRating = new DialogScoreRating(context);
        dialogScoreRating.bindDrama(bean);
        dialogScoreRating.setCallback(callback);
        dialogScoreRating.show();
    }
}
