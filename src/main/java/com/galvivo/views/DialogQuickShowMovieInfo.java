/*
 * Shows a compact preview dialog for one drama. The static entry point vibrates, builds the
 * dialog, binds the drama and shows it. bindDrama fills the cover, titles, cast, subtitle, rating
 * and intro, and starts with the intro collapsed. A tap on the info block toggles between a short
 * and a long intro. A tap anywhere else closes the dialog and opens the player for the bound
 * drama's id.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RatingBar;
import com.galvivo.views.widgets.RectRelativeLayout;

/**
 * 影片信息快速预览弹窗
 */
public class DialogQuickShowMovieInfo extends Dialog implements View.OnClickListener {
    /**
     * Stays -1 until bindDrama copies the drama's id; onClick passes this value to the player.
     */
    protected int dramaId = -1;
    private ViewHolder holder;
    private View rootView;
    public DramaBean drama;

    public DialogQuickShowMovieInfo(Context context) {
        super(context);
        // A transparent window background means only the inflated layout's own shapes show around
        // the card.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_quick_show_movie_info, null);
        setContentView(rootView);
        // The root, the wrapper and the info block all report to this same onClick, which tells
        // them apart by view id.
        rootView.setOnClickListener(this);
        holder = new ViewHolder(rootView);
        holder.infoLayout.setOnClickListener(this);
        holder.wrapper.setOnClickListener(this);
    }


    public static void showQuick(Context context, DramaBean drama) {
        // Vibration is only tried on API 26 and above, and it runs before the context and null
        // checks, so it happens even when no dialog follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A repeat index of -1 plays the waveform once: two 100 ms pulses with zero-length
            // gaps.
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 100, 0, 100}, -1));//停止 开启 停止 开启
        }
        // A dialog needs an Activity window, so for any other context, or a null drama, nothing is
        // shown.
        if (context instanceof Activity && drama != null) {
            DialogQuickShowMovieInfo dialog = new DialogQuickShowMovieInfo(context);
            dialog.bindDrama(drama);
            dialog.show();
        }
    }

    public void bindDrama(DramaBean drama) {
        this.drama = drama;
        holder.name.setText(drama.getName());
        if (this.drama.getCoverImage() != null)
            BirdImageLoader.loadImageWithFallback(holder.thumb, this.drama.getCoverImage().getThumbnailPath(), R.color.color_black_translucence);
        holder.name.setText(this.drama.getName());
        // bindDrama must run before any click, because onClick relies on this id.
        dramaId = this.drama.getId();
        holder.actor.setText("演员：" + this.drama.getActor());
        holder.director.setText("导演：" + this.drama.getDirector());
        holder.info.setText(BirdFormatUtils.buildDramaSubtitle(this.drama));
        holder.movieName.setText(this.drama.getName());
        BirdFormatUtils.showRating(holder.ratingBar, holder.movieRating, this.drama.getStars());
        // The intro is parsed as HTML, so tags in it render as styling rather than as raw text.
        holder.detail.setText(Html.fromHtml(this.drama.getIntro()));
        // This is the collapsed starting state: two lines of intro, director hidden and the detail
        // view not selected. onClick reads that flag to tell which state is current.
        holder.detail.setMaxLines(2);
        holder.detail.setSelected(false);
        holder.director.setVisibility(View.GONE);
        holder.thumbLayout.setScoreText("");
        holder.thumbLayout.setNewTagTextEnable(false);
    }

    @Override
    public void onClick(View v) {
        // The detail view's selected flag is the expanded marker. Expanded shows up to ten intro
        // lines with the director visible; collapsed shows two lines with the director hidden.
        if (v.getId() == R.id.layout_info) {
            if (holder.detail.isSelected()) {
                holder.detail.setMaxLines(2);
                holder.detail.setSelected(false);
                holder.director.setVisibility(View.GONE);
            } else {
                holder.detail.setMaxLines(10);
                holder.detail.setSelected(true);
                holder.director.setVisibility(View.VISIBLE);
            }
        } else {
            // The dialog is dismissed first, then the player is started from its context with the
            // id saved in bindDrama.
            dismiss();
            PlayDetailActvity.startPlayer(getContext(), dramaId);
        }
    }

    /**
     * Caches the layout's child views once at construction; each cast assumes the layout declares
     * that id with that view type.
     */
    static class ViewHolder {
        ImageView thumb;
        TextView name;
        TextView movieName;
        TextView info;
        TextView actor;
        TextView director;
        TextView detail;
        RoundCoverLayout thumbLayout;
        RectRelativeLayout wrapper;
        RatingBar ratingBar;
        TextView movieRating;
        LinearLayout infoLayout;

        ViewHolder(View view) {
            thumb = (ImageView) view.findViewById(R.id.iv_thumb);
            name = (TextView) view.findViewById(R.id.tv_name);
            movieName = (TextView) view.findViewById(R.id.tv_movie_name);
            info = (TextView) view.findViewById(R.id.tv_info);
            actor = (TextView) view.findViewById(R.id.tv_actor);
            detail = (TextView) view.findViewById(R.id.tv_detail);
            thumbLayout = (RoundCoverLayout) view.findViewById(R.id.layout_thumb);
            wrapper = (RectRelativeLayout) view.findViewById(R.id.layout_wrapper);
            ratingBar = (RatingBar) view.findViewById(R.id.rating_movie);
            movieRating = (TextView) view.findViewById(R.id.tv_movie_rating);
            infoLayout = (LinearLayout) view.findViewById(R.id.layout_info);
            director = (TextView) view.findViewById(R.id.tv_director);
        }
    }
}
