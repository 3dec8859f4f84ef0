/*
 * Renders the favorite, share, download and cast action row for one drama and handles taps on it.
 * bindData reads the DramaBean from the card data and sets the favorite selection and favorite id.
 * setVideo must run after bindData; it records the current episode and its download path, and that
 * path sets how dimmed the download icon is. A favorite tap checks login, then sends an add or
 * delete request whose success callback flips the selected state and restyles the view. A download
 * tap opens an episode selector for the bound drama and the current episode.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaUserFavoriteBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.global.SPTools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.DialogDownloadEpisodeSelector;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import org.reactivestreams.Subscription;

public class MovieExtraCardImpl extends AbsCardItemView implements View.OnClickListener {

    /**
     * Holds the child views, looked up once in initView, so later binds and clicks reuse them.
     */
    static class ViewHolder {

        TextDrawableView favoriteView;
        TextDrawableView shareView;
        TextDrawableView downloadView;
        TextDrawableView castView;

        LinearLayout iconsLayout;

        ViewHolder(View v) {
            favoriteView = (TextDrawableView) v.findViewById(R.id.tv_favorite);
            shareView = (TextDrawableView) v.findViewById(R.id.tv_share);
            downloadView = (TextDrawableView) v.findViewById(R.id.tv_download);
            castView = (TextDrawableView) v.findViewById(R.id.tv_cast);
            iconsLayout = (LinearLayout) v.findViewById(R.id.layout_icons);
        }
    }

    private ViewHolder holder;

    public MovieExtraCardImpl(Context context) {
        super(context);
    }

    public MovieExtraCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieExtraCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.movie_extra_card_impl;
    }

    /**
     * The look comes only from the view's selected state: selected gives red text and icon tint
     * and the collected label, otherwise grey and the plain label. Callers therefore call
     * setSelected first and then this method.
     */
    private void updateFavoriteState() {
        holder.favoriteView.setTextColor(getResources().getColor(holder.favoriteView.isSelected() ? R.color.color_red : R.color.color_ff666666));
        holder.favoriteView.setDrawableColor(getResources().getColor(holder.favoriteView.isSelected() ? R.color.color_red : R.color.color_ff666666));
        TextView favoriteText = holder.favoriteView;
        favoriteText.setText(favoriteText.isSelected() ? "已收藏" : "收藏");
    }

    /**
     * Needs a logged-in user; otherwise it only shows a toast. An unselected view sends an add
     * request for the drama id, and a selected one sends a delete request using favoriteId. Each
     * success handler updates the selection, sets the drama flag to false and restyles, so the
     * view changes only after the server replies.
     */
    private void toggleFavorite() {
        // 校验登陆

        if (!UserProvider.getInstance().isLogin()) {
            CommonToast.showToast("请登录后再操作！");
            return;
        }
        // 收藏
        if (!holder.favoriteView.isSelected()) {
            BirdApiService.getDataApi().addFavorite("" + drama.getId())
                    .compose(RxTransformer.unwrapResult())
                    .subscribe(new OnHttpStateListener<String>() {
                        // The unwrapped result string is stored as favoriteId so that a later tap
                        // can delete this favorite.
                        @Override
                        public void onSuccess(String t) throws Throwable {
                            // 成功
                            favoriteId = t;
                            holder.favoriteView.setSelected(true);
                            SPTools.setDramaFlag(drama.getId(), false);
                            updateFavoriteState();
                        }
                    });
        }

        // 取消收藏
        if (holder.favoriteView.isSelected()) {
            // Deletion is keyed by the stored favorite id, not the drama id. That id comes either
            // from bindData or from an earlier add response.
            BirdApiService.getDataApi().deleteFavorites("" + favoriteId)
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener() {
                        @Override
                        public void onSuccess(Object t) throws Throwable {
                            // 成功
                            holder.favoriteView.setSelected(false);
                            SPTools.setDramaFlag(drama.getId(), false);
                            updateFavoriteState();
                        }
                    });
        }
    }

    /**
     * Does nothing until bindData has supplied a drama. video is whatever setVideo last stored,
     * and it is null if setVideo has not run.
     */
    public void showDownloadDialog() {
        if (drama == null) {
            return;
        }
        DialogDownloadEpisodeSelector.showEpisodeSelector(getContext(),
                drama, video);
    }

    /**
     * Parse callback that starts the download of the given episode once a playable URL arrives.
     */
    private OnParseVideoCallback createDownloadCallback(DramaVideosBean episode) {
        return new OnParseVideoCallback() {
            @Override
            public void onSubscribe(Subscription s) {

            }

            @Override
            public void onSuccess(ParseVideoBean baseVideoInfo) {
                // A null result or an empty play URL goes to onFailed, which only shows a toast,
                // so a download starts only with a non-empty URL.
                if (baseVideoInfo == null || TextUtils.isEmpty(baseVideoInfo.getPlayUrl())) {
                    onFailed();
                } else {
                    // The posted task uses the episode this callback was made for.
                    UIHandlerUtils.getInstance().post(() -> {
                        downloadVideo(episode, baseVideoInfo);
                    });
                }
            }

            // Starts the download with the parsed URL and its headers, then builds the toast text:
            // the drama name alone, or the name with an episode number when the drama is a season.
            private void downloadVideo(DramaVideosBean video, ParseVideoBean baseVideoInfo) {
                DownloadPlayerCenter.startDownload(getContext(), drama, video, baseVideoInfo.getPlayUrl(), baseVideoInfo.headers);
                String tips = drama.getName() + " 已加入下载！";
                if (drama.isSeason()) {
                    // The episode number is read from the card's current video, not from the
                    // episode of this callback, so it can differ if the video changed in between.
                    tips = drama.getName() + " 第" + MovieExtraCardImpl.this.video.getEpisode() + "集 已加入下载！";
                }
                CommonToast.getInstance().show(tips);
            }

            @Override
            public void onFailed() {
                CommonToast.showToast("下载地址无效!");
            }
        };
    }

    /**
     * Dims the download icon to half opacity while no download path is known. setVideo supplies
     * the path, so right after bindData, with no episode set, the icon shows at 0.5.
     */
    public void updateDownloadAlpha() {
        float a = TextUtils.isEmpty(videoPath) ? 0.5f : 1f;
        holder.downloadView.setAlpha(a);
    }

    @Override
    protected void initView(View v) {
        // Every later method relies on holder being set here. Taps on the favorite, download, cast
        // and share views are routed to onClick.
        holder = new ViewHolder(v);
        holder.favoriteView.setOnClickListener(this);
        holder.downloadView.setOnClickListener(this);
        holder.favoriteView.setOnClickListener(this);

        holder.castView.setOnClickListener(this);
        holder.shareView.setOnClickListener(this);
    }

    /**
     * 收藏Id
     */
    private String favoriteId;

    /**
     * Dispatches by view id using independent ifs, so each branch tests only its own ids.
     * Favorite, share, download and cast taps play a press-scale animation first.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_vip_tips) {
            FragmentTaskCenter.launch(getContext());
        }

        if (v.getId() == R.id.tv_favorite || v.getId() == R.id.layout_favorite) {
            AnimUtils.pressScale(v);
            toggleFavorite();
        }

        if (v.getId() == R.id.tv_share) {
            AnimUtils.pressScale(v);
            if (drama != null) {
                // Share needs a bound drama. It passes the drama's name, its id and a fixed
                // settings key string to the share screen.
                ActivityShare.startWithMovie(getContext(), drama.getName(), drama.getId(), "config.share.setting.detail");
            }
        }

        if (v.getId() == R.id.tv_download) {
            AnimUtils.pressScale(v);
            showDownloadDialog();
        }

        if (v.getId() == R.id.tv_cast) {
            if (v.getId() == R.id.tv_cast) {
                AnimUtils.pressScale(v);
            }
            // Casting runs only when this card's context is a PlayDetailActvity with a non-null
            // video player; in any other context the tap just animates.
            if (getContext() instanceof PlayDetailActvity) {
                PlayDetailActvity act = (PlayDetailActvity) getContext();
                if (act.getVideoPlayer() != null) {
                    act.getVideoPlayer().startScreenCast(false);
                }
            }
        }
    }

    /**
     * Current episode, set by setVideo. drama is set by bindData and read by every action.
     */
    DramaVideosBean video;
    DramaBean drama;
    /**
     * Starts empty, so the download icon begins dimmed.
     */
    private String videoPath = "";

    @Override
    public void bindData(CardItemData data) {

        // Assumes the card data holds a DramaBean; any other type makes this cast throw.
        drama = (DramaBean) data.data;

        // A non-empty user-favorite list marks the drama as favorited, and the first entry's id is
        // kept for deletion. An empty or null list leaves favoriteId as it was.
        boolean isFavorite = drama.getUserFavorite() != null && !drama.getUserFavorite().isEmpty();
        if (isFavorite) {
            favoriteId = "" + drama.getUserFavorite().get(0).getId();
        }
        holder.favoriteView.setSelected(isFavorite);
        updateDownloadAlpha();
        updateFavoriteState();
    }

    public void setVideo(DramaVideosBean video) {

        // setVideo must follow bindData. With no drama it shows an error toast and keeps the
        // previous video and path.
        if (drama == null) {
            CommonToast.getInstance().show("视频数据异常！");
            return;
        }

        // The local variable shadows the field. The lookup result is copied into the field before
        // the alpha refresh reads it.
        String videoPath = BirdFormatUtils.findDownloadPath(drama, video);
        this.videoPath = videoPath;
        this.video = video;
        updateDownloadAlpha();
        DLog.e("MovieExtraCardImpl", "videoPath=" + videoPath);
    }
}
