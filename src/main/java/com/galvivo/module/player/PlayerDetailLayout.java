/*
 * Layout that stacks a video player container and a same-height overlay container above a player
 * fragment. setupPlayer must run first: it creates the MaxVideoPlayerView and inflates one of two
 * stubs depending on immediately. It then finds the BasePlayerFragment and hands it the player and
 * the extra view, after which startPlayback passes the movie to that fragment. setPlayerHeight
 * pushes one height to both containers and to the fragment's top margin. The height is set to 0.56
 * of the screen width after layout, and can be recomputed from the video's aspect ratio.
 * More-episode and movie-detail events make a tap on the overlay act like back.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.dzxk.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.event.MoreEpisodeEvent;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.ScreenType;
import com.galvivo.player.list_video.IListFloatHostInterface;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:
 * 视图布局 存储视频播放器容器和基础信息容器
 */
public class PlayerDetailLayout extends BaseLayout implements IListFloatHostInterface, View.OnLayoutChangeListener {
    public FrameLayout playerContainer;
    public MaxVideoPlayerView videoPlayer;
    public BasePlayerFragment playerFragment;
    /**
     * Starts from a dimension resource and is used by setCompactLayout until applyDefaultHeight or
     * adjustPlayerHeight replace it.
     */
    private int playerHeight = (int) getResources().getDimension(R.dimen.player_detail_min_hieght);
    /**
     * adjustPlayerHeight returns immediately while this is false.
     */
    private boolean autoHeightEnabled = false;
    private ViewGroup extraContainer;
    private ViewStub detailStub;
    private ViewStub cacheStub;

    public PlayerDetailLayout(Context context) {
        super(context);
    }

    public PlayerDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_detail_layout;
    }

    @Override
    protected void initViews(View view) {
        EventBus.getDefault().register(this);
        playerContainer = view.findViewById(R.id.player_container);
        extraContainer = view.findViewById(R.id.layout_extra_container);
        detailStub = view.findViewById(R.id.stub_play_detail);
        cacheStub = view.findViewById(R.id.stub_cache_play_detail);
    }

    public void adjustPlayerHeight() {
        try {
            if (!autoHeightEnabled || videoPlayer == null || videoPlayer.getPlayer() == null) {
                return;
            }
            // The size is read from the fragment's player view, not directly from videoPlayer.
            CoreVideoPlayer player = playerFragment.getVideoPlayerView().getPlayer();
            int videoHeight = player.getVideoHeight();
            int videoWidth = player.getVideoWidth();
            // Width and height are zero until the video size is known. Returning here keeps the
            // layout listener attached, so the next layout change tries again.
            if (videoHeight == 0 || videoWidth == 0) {
                return;
            }
            // Example: a 1080px-wide view with 1280x720 video gives 1080 * 0.5625 = 607. A
            // 720x1280 portrait video would give 1920 and is capped to 300dp, which is 900 at dp
            // 3.
            playerHeight = (int) (getWidth() * ((float) videoHeight / videoWidth));
            if (playerHeight > dp * 300) {
                playerHeight = dp * 300;
            }
            setPlayerHeight(playerHeight);
            // After one successful resize the listener is removed, so the aspect fit happens once
            // per setup.
            videoPlayer.getPlayer().removeOnLayoutChangeListener(this);
        } catch (Exception e) {
        }
    }

    public void setupPlayer(AppCompatActivity activity, boolean immediately) {
        // isOnlinePlay is the opposite of immediately, so playback from a given URL is reported as
        // not online.
        videoPlayer = new MaxVideoPlayerView(activity) {
            @Override
            public boolean isOnlinePlay() {
                return !immediately;
            }
        };
        getPlayerContainer().addView(videoPlayer);
        videoPlayer.setupController(0);
        attachFragments(activity.getSupportFragmentManager(), videoPlayer, new PlayerExtraView(videoPlayer.getContext()), immediately);
    }

    public void setFullScreenLayout() {
        // Full screen: both containers fill the parent and padding is dropped. setCompactLayout
        // restores playerHeight and the status bar padding.
        RelativeLayout.LayoutParams src = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        playerContainer.setLayoutParams(src);
        extraContainer.setLayoutParams(src);
        setPadding(0, 0, 0, 0);
    }

    public ViewGroup getContentView() {
        return (ViewGroup) getParent();
    }

    public DramaVideosBean getCurrentVideoBean() {
        if (playerFragment == null) return null;
        return playerFragment.getCurrentVideo();
    }

    @Override
    public ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    public BaseVideoPlayerView getVideoPlayer() {
        return videoPlayer;
    }

    public void startPlayback(int movieId, String cover, String playUrl) {
        // With no URL the fragment plays by movie id and cover; otherwise the URL is passed along
        // too.
        if (TextUtils.isEmpty(playUrl)) {
            playerFragment.onPlayDrama(movieId, cover);
        } else {
            playerFragment.onPlayDrama(movieId, cover, playUrl);
        }
    }

    public void setCompactLayout() {
        RelativeLayout.LayoutParams src = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        playerContainer.setLayoutParams(src);
        extraContainer.setLayoutParams(src);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        videoPlayer.setLayoutParams(layoutParams);
        setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getAppContext()), 0, getPaddingBottom());
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        playerFragment.onActivityResult(requestCode, resultCode, data);
    }

    public boolean handleBackPressed() {
        // Back first turns off the overlay click. The fragment's return value then decides whether
        // the press is consumed.
        if (extraClickEnabled) {
            removeExtraClick();
        }
        return playerFragment.onBackPressed();
    }

    public void removeExtraClick() {
        extraClickEnabled = false;
        if (extraContainer == null) {
            return;
        }
        extraContainer.setOnClickListener(null);
        extraContainer.setClickable(false);
    }

    public void applyScreenType(ScreenType type) {
        if (playerFragment != null) {
            playerFragment.onScreenTypeChanged(type);
        }
    }

    public void attachFragments(FragmentManager manager, MaxVideoPlayerView player, PlayerExtraView extraView, boolean immediately) {
        // A ViewStub can be inflated only once, so setupPlayer must run a single time per layout.
        // immediately picks the cached-play layout over the detail layout.
        if (immediately) {
            cacheStub.inflate();
        } else {
            detailStub.inflate();
        }
        // The fragment with this id comes from whichever stub was just inflated.
        playerFragment = (BasePlayerFragment) manager.findFragmentById(R.id.fragment_detail);
        if (extraView != null) {
            extraContainer.addView(extraView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playerFragment.setVideoPlayerView(player);
        }
        playerFragment.setPlayerExtraView(extraView);
        // instantPlayEnabled defaults to true, so setInstantPlayEnable only has an effect if it is
        // called before setupPlayer.
        playerFragment.onLockChanged(instantPlayEnabled);
        videoPlayer.getPlayer().addOnLayoutChangeListener(this);
        // Posted so it runs after the current layout pass. For example, a 1080px screen gives a
        // height of 604.
        post(this::applyDefaultHeight);
    }

    private void applyDefaultHeight() {
        setPlayerHeight((int) (ScreenUtils.getScreenWidth() * 0.56f));
    }

    /**
     * Detaches the layout listener; EventBus unregistration happens separately in
     * onDetachedFromWindow.
     */
    public void onDestroy() {
        if (videoPlayer != null && videoPlayer.getPlayer() != null) {
            if (videoPlayer.getPlayer() == null) {
                return;
            }
            videoPlayer.getPlayer().removeOnLayoutChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Every layout change of the player view retries the aspect fit until it succeeds and
        // removes this listener.
        adjustPlayerHeight();
    }

    /**
     * True while a panel is shown and a tap on the overlay should act as back.
     */
    private boolean extraClickEnabled;

    private void onExtraClicked(View view) {
        handleBackPressed();
    }

    private void enableExtraClick() {
        extraClickEnabled = true;
        extraContainer.setOnClickListener(this::onExtraClicked);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreEpisodeEvent(MoreEpisodeEvent event) {
        // Only show events enable the overlay click; it is cleared by handleBackPressed or
        // removeExtraClick.
        if (event.show) {
            enableExtraClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieDetailEvent(MovieDetailEvent event) {
        if (event.show) {
            enableExtraClick();
        }
    }

    private boolean instantPlayEnabled = true;

    public void setInstantPlayEnable(boolean enableAble) {
        instantPlayEnabled = enableAble;
    }

    public void setPlayerHeight(int height) {
        playerHeight = height;
        // Before the fragment's view exists only the field is stored, and a later call applies it.
        // The fragment view's top margin equals playerHeight, so its content starts below the
        // player.
        if (playerFragment != null && playerFragment.getView() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerFragment.getView().getLayoutParams();
            layoutParams.setMargins(0, playerHeight, 0, 0);
            playerFragment.getView().setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
            layoutParams.height = playerHeight;
            playerContainer.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) extraContainer.getLayoutParams();
            layoutParams.height = playerHeight;
            extraContainer.setLayoutParams(layoutParams);
            playerFragment.onPlaybackStopped();
        }
    }

    public void setSeekProgress(int progress) {
        playerFragment.onPlayPositionChanged(progress);
    }

    @Override
    public void setVisible(int visibility) {
        // Visibility is applied to the parent view, not to this layout. GONE also detaches the
        // player view from the fragment.
        View view = (View) getParent();
        view.setVisibility(visibility);
        if (visibility == View.GONE) {
            playerFragment.setVideoPlayerView(null);
        }
    }
}
