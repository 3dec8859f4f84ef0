/*
 * Plays a locally cached drama episode inside a MaxVideoPlayerView that the host supplies, and
 * reacts to screen changes, player status, casting and menu events. The host injects the player
 * view and the extra view first. An episode is loaded either by onPlayDrama, which looks the drama
 * up in PlayerDetailManager's cache, or by a CacheVideoItemClickEvent. Both paths take the first
 * video, refresh the titles and controllers, then prepare the source URL. When the player reports
 * it is prepared, seekToLastPosition resumes from saved progress, skips the intro, or hands
 * playback to a cast provider. Progress callbacks near the end advance to the next episode through
 * the list pager.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dzxk.android.R;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.event.CacheVideoItemClickEvent;
import com.galvivo.event.PlayerSpeedSelectedEvent;
import com.galvivo.event.ShowPlayerMenuEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.download.aria.FragmentVideoListPager;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.ControllerListenerImpl;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.PlayerControllerLayoutForOffline;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.OnPlayerListener;
import com.galvivo.player.ScreenType;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.VideoInfoUtil;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DialogCastTips;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.widgets.CommonToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CachePlayerFragment extends BasePlayerFragment {

    public static  String TAG = "CachePlayerFragment";
    /**
     * Injected by setVideoPlayerView. onPause, onResume and onDestroy use it directly, so the host
     * must set it before those lifecycle steps run.
     */
    private MaxVideoPlayerView videoPlayer;
    private PlayerExtraView playerExtraView;
    private TextView retryButton;
    /**
     * Always the first entry of dramaBean's video list. Both loading paths set it together with
     * dramaBean.
     */
    private DramaVideosBean dramaVideos;
    private FeedbackTextButton feedbackButton;
    private TextView changeSourceButton;

    /**
     * The URL handed to prepare and reused by retryCurrentVideo. A retry does nothing while it is
     * null or empty.
     */
    private String sourceUrl;
    private DramaBean dramaBean;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cache_detail_player;
    }

    private PlayerControllerLayoutForOffline offlineController;
    private PlayerControllerLayoutForPortrait portraitController;
    private FragmentVideoListPager videoListPager;

    /**
     * Stays -1 until an episode is loaded. Together with the video path, it is the key for saved
     * progress in VideoRecordService.
     */
    private int dramaId = -1;

    /**
     * The resume point. seekToLastPosition overwrites it with the saved progress, so a value
     * pushed through onPlayPositionChanged is replaced once playback is prepared.
     */
    private int seekPosition;

    // controllerMode 4 installs the full-screen controller for the given orientation
    private void applyController(int controllerMode, ScreenType screenType) {
        if (controllerMode == 4) {
            if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
                if (offlineController == null) {
                    offlineController = new PlayerControllerLayoutForOffline(getContext());
                }
                videoPlayer.setCustomController(offlineController);
            } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
                if (portraitController == null) {
                    portraitController = new PlayerControllerLayoutForPortrait(getContext());
                }
                videoPlayer.setCustomController(portraitController);
            }
        }
        videoPlayer.setupController(controllerMode);
    }

    /**
     * Returns an empty string when nothing is loaded, so the progress lookup still gets a non-null
     * path.
     */
    private String getCurrentVideoPath() {
        return dramaVideos != null ? dramaVideos.getPath() : "";
    }


    /**
     * Handles the retry button. It reports the event with the drama name, so an episode must
     * already be loaded when the button is pressed.
     */
    private void onRetryClick(View v) {
        videoPlayer.retry();
        StatisticsHelper.INSTANCE.onEvent("播放重试",dramaBean.getName());
    }



    /**
     * Registered on the player in setVideoPlayerView. Most overrides do nothing; progress updates
     * drive episode completion, and play/pause triggers an ad scene.
     */
    public ControllerListenerImpl controllerListener = new ControllerListenerImpl() {



        @Override
        public boolean onOptionClick(View v) {
            return false;
        }

        @Override
        public void onControllerStateChanged(int state) {
        }

        // Stops the current episode before asking the list pager to move on. If no pager was
        // found, playback simply stops.
        private void onPlayComplete() {
            // 停止播放
            videoPlayer.stop();
            isTimedClose();
            // 播放下一集
            refreshVideoList();
        }

        @Override
        public void onProgressChanged(float percent) {
            super.onProgressChanged(percent);
            // Acts only while the player reports that it is playing.
            if (videoPlayer != null && videoPlayer.getPlayer().isPlaying()) {
                if (dramaVideos != null && videoPlayer.getPlayerAdapter() != null) {
                    // Copies the live position into the episode bean, so the bean carries the
                    // current time.
                    dramaVideos.setCurTime(videoPlayer.getPlayerAdapter().getCurrentPlayPosition());
                }

                // Skip-tail takes precedence. When it is set, the episode ends once position plus
                // skipTail reaches the duration; for example, with duration 1500 and skipTail 90,
                // completion fires at position 1410 or later. Without skip-tail, completion fires
                // at 99.95% progress.
                if (PlayerSettingManager.getInstance().getSkipTail() > 0) {
                    if (videoPlayer.getPlayerAdapter().getCurrentPlayPosition() + PlayerSettingManager.getInstance().getSkipTail() >= videoPlayer.getPlayerAdapter().getCurrentPlayDuration() ) {
                        onPlayComplete();
                    }
                } else if (percent >= 0.9995f) {
                    onPlayComplete();
                }
            }
        }

        @Override
        public void onSwitchChanged(View v, boolean b) {
        }

        @Override
        public boolean onPlayPauseClick(View v) {
            if (isAdded()) {
                // Tells the ad manager whether the device is currently landscape. The isAdded
                // check guards getActivity and getResources, which need an attached fragment.
                MaxAdsManager.getInstance().loadOrShowAdWithPlayPauseScene(getActivity(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            return  false;

        }
    };

    /**
     * Pushes the current drama and episode into whichever full-screen controllers exist and zeroes
     * their progress display. Only the landscape controller is shown here.
     */
    private void updateControllerInfo() {
        Log.e(TAG, "updateControllerMovieInfo:" + dramaVideos);
        if (offlineController != null) {
            offlineController.setMovieInfo(dramaBean, dramaVideos);
            offlineController.updateProgress(0, 0, 0);
            offlineController.show();
        }
        if (portraitController != null) {
            portraitController.setMovieInfo(dramaBean, dramaVideos);
            portraitController.updateProgress(0, 0, 0);
        }
    }

    /**
     * Falls back to the drama's cover thumbnail. When there is no drama or no cover image, the URL
     * stays empty and the normal controller's cover is left as it was.
     */
    private void updateCoverBackground() {
        String coverUrl = "";
        if (!TextUtils.isEmpty(coverUrl)) {
            coverUrl = coverUrl;
        } else if (dramaBean != null && dramaBean.getCoverImage() != null){
            coverUrl = dramaBean.getCoverImage().getThumbnailPath();
        }

        Log.d(TAG, "updateCoverBackground:  coverUrl=" + coverUrl);
        if (videoPlayer != null  && ( !TextUtils.isEmpty(coverUrl))){
            videoPlayer.getNormalController().setCoverUrl(coverUrl);

        }
    }


    @Override
    public void onPlayerStatusChanged(int status, Object player) {
        // Status -1 is reported as a play error, and status 4 is treated as playing.
        if (status == -1) {
            StatisticsHelper.INSTANCE.onPlayError(dramaVideos);
        } else if (status == 4) {
            videoPlayer.onPlaying();
        }

        DLog.d("onPlayerStatusChanged status=" + status);

        // While casting, the tips are left alone. Otherwise their visibility changes only when the
        // playing state flips, so repeated status-4 reports do not reapply it.
        if (!videoPlayer.isCasting()) {    //非投屏状态
            if (isPlaying != (status == 4)) {
                isPlaying = status == 4;
                PlayerExtraView.setTipsVisible(playerExtraView, isPlaying);
            }
        }
    }

    /**
     * The last playing state seen by onPlayerStatusChanged; it starts as false.
     */
    private boolean isPlaying = false;

    @Override
    public DramaVideosBean getCurrentVideo() {
        return dramaVideos;
    }

    @Override
    public BaseVideoPlayerView getVideoPlayerView() {
        return videoPlayer;
    }

    @Override
    public void onPlayDrama( int dramaId, String path, String sourceUrl) {

        try {
            // Resolves the drama from the detail manager's cache by id and always plays its first
            // video. The list pager, if the child layout has one, is bound to the drama so that
            // later next-episode requests reach it.
            this.sourceUrl = sourceUrl;
            this.dramaId = dramaId;
            DramaBean dramaBean = PlayerDetailManager.getInstance().getCachedDrama(dramaId);
            DramaVideosBean dramaVideos = dramaBean.getVideos().get(0);
            this.dramaVideos = dramaVideos;
            this.dramaBean = dramaBean;

            // Returning here leaves the whole method, so nothing is prepared when there is no
            // player or no episode.
            if (videoPlayer == null || dramaVideos == null) {
                return;
            }
            videoListPager = (FragmentVideoListPager) getChildFragmentManager().findFragmentById(R.id.video_list);
            if (videoListPager != null) {
                PagerTag tag = new PagerTag("", dramaBean);
                videoListPager.bindPagerTag(tag);
            }
            prepareVideo();
            // Reapplies the saved playback speed to the new source.
            float speed = PlayerSettingManager.getInstance().getPlaySpeed();
            getVideoPlayerView().getPlayerAdapter().setPlaySpeed(speed);
        }catch (Exception e) {
        }

        // Also reached when the setup block threw. The player is paused, and a prepared listener
        // is installed before prepare so the resume seek runs from the prepared callback.
        PlayerExtraView.setTipsVisible(playerExtraView, false);
        videoPlayer.pause();
        videoPlayer.setPlayerListener(new OnPlayerListener() {
            @Override
            public void onPrepared(String state) {
                seekToLastPosition();
            }
        });

        videoPlayer.prepare(sourceUrl);
    }

    @Override
    public void onScreenTypeChanged(ScreenType screenType) {
        if (videoPlayer == null){
            return;
        }

        if (offlineController != null) {
            offlineController.reset();
        }
        if (portraitController != null) {
            portraitController.reset();
        }

        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            applyController(4, ScreenType.FULL_SCREEN_LANDSCAPE);
            updateControllerInfo();
            if (playerExtraView != null) {
                playerExtraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
            applyController(4, ScreenType.FULL_SCREEN_PORTRAIT);
            updateControllerInfo();
            if (playerExtraView != null) {
                playerExtraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {
            applyController(0, ScreenType.MIN_SCREEN_PORTRAIT);
            if (playerExtraView != null) {
                playerExtraView.setBackButtonVisibly(true);
            }
        }

        // Runs after the controller swap, so the button lookups and the retry handler use the
        // player view as it is now configured.
        bindViews();
    }

    @Override
    public void onPlayPositionChanged(int position ){
        // Only stored here; seekToLastPosition later overwrites it with the saved progress.
        seekPosition = position;
    }

    @Override
    public void setVideoPlayerView(MaxVideoPlayerView videoPlayerView){
        videoPlayer = videoPlayerView;
        applyController(0, ScreenType.MIN_SCREEN_PORTRAIT);

        // Once a player exists, this fragment receives its status, controller and player
        // callbacks.
        if (videoPlayer != null) {
            bindViews();
            videoPlayer.setOnPlayerStatusListener(this);
            videoPlayer.setOnControllerListener(controllerListener);
            videoPlayer.setOnPlayerListener(this);
        }
    };


    @Override
    public void setPlayerExtraView(PlayerExtraView playerExtraView) {
        // A null argument is ignored and the earlier extra view is kept.
        if (playerExtraView == null){
            return;
        }
        this.playerExtraView = playerExtraView;
    }

    /**
     * Looks up the buttons inside the player view, but only the retry button gets a handler here.
     * Call it after a controller has been set up, as setVideoPlayerView and onScreenTypeChanged
     * do.
     */
    private void bindViews() {
        feedbackButton = (FeedbackTextButton) videoPlayer.findViewById(R.id.feed_back_btn);
        retryButton = (TextView) videoPlayer.findViewById(R.id.btn_retry);
        changeSourceButton = (TextView) videoPlayer.findViewById(R.id.btn_change_source);
        retryButton.setOnClickListener(v -> onRetryClick(v));

    }

    /**
     * Needs dramaBean and dramaVideos to be loaded. It records the video id and source in
     * settings, hides errors, shows the loading indicator and cover, then shows the controller.
     */
    public void prepareVideo() {
        updateVideoInfo(dramaBean, dramaVideos);
        updateControllerInfo();
        PlayerSettingManager.getInstance().setVideoId(dramaBean.getId()+"");
        PlayerSettingManager.getInstance().setSourceCn(dramaVideos.getSourceCn(), dramaVideos.getSource());
        videoPlayer.getController().setErrorVisibility(false, 0);
        videoPlayer.getController().setLoadingVisibility(true);
        videoPlayer.getController().setPlayerCoverVisibility(true);
        updateCoverBackground();
        videoPlayer.getController().show();
    }


    /**
     * Called from the prepared listener. It reads saved progress keyed by drama id and path. When
     * casting, it hands the URL and name to the cast provider and seeks there without starting
     * local playback.
     */
    public void seekToLastPosition() {
        String videoUrl = getCurrentVideoPath();
        if ( dramaBean != null) {
            StatisticsHelper.INSTANCE.onEvent("播放事件",dramaBean.getName());
        }

        seekPosition = VideoRecordService.getProgress(dramaId, videoUrl);
        if (videoPlayer.isCasting()) {
            ICastProvider castProvider = ComponentManager.getInstance().getProvider(ICastProvider.class);
            if (castProvider != null) {
                castProvider.play(videoPlayer.getCurrentPlayUrl(), dramaBean.getName(), null);
                castProvider.seek(seekPosition, null);
            }
        } else {
            videoPlayer.startPlay();
            int skipHeadTime = PlayerSettingManager.getInstance().getSkipHead();
            Log.e(TAG, "mCurrVideoSeek:" + seekPosition);
            Log.e(TAG, "skipHead:" + skipHeadTime);
            // Saved progress wins only when it lies past the skip-head point. For example, saved
            // 300 with skipHead 60 resumes at 300, and saved 40 with skipHead 60 jumps to 60.
            // Saved 0 with skipHead 0 starts from the beginning without a toast.
            if (seekPosition > 0 && seekPosition > skipHeadTime ) {
                CommonToast.show("上次播放到" + StringUtils.formatSeconds(seekPosition));
                if (dramaVideos != null)
                    dramaVideos.setCurTime(seekPosition);
                videoPlayer.seekTo(seekPosition);
            } else if (skipHeadTime > 0) {
                CommonToast.show("已为你跳过" +   StringUtils.formatSeconds(skipHeadTime));
                if (dramaVideos != null)
                    dramaVideos.setCurTime(skipHeadTime);
                videoPlayer.seekTo(skipHeadTime);
            }
        }
    }

    public void pausePlayback() {

        if (videoPlayer == null) {
            return;
        }
        videoPlayer.pause();
    }

    public void stopPlayback() {

        if (videoPlayer == null) {
            return;
        }
        // Pauses before stopping, and both steps are skipped when no player exists.
        pausePlayback();
        videoPlayer.stop();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onBackPressed() {
        // Handles back in this order: close an open image preview first, then leave full screen
        // when the controller orientation is 0. Otherwise it returns false so the host handles
        // back.
        if (PreviewImageView.Companion.isShowing()) {
            PreviewImageView.Companion.dismiss();
            return true;
        }
        if (videoPlayer != null && videoPlayer.getController().getOrientation() == 0) {
            videoPlayer.getPlayerAdapter().exitFullScreen(null);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Menu, speed, cast, item and auto-close
        // events reach this fragment for that span.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(DLNAEvent event) {

        // Type 0 pauses local playback, hides the tips, shows the cast overlay and runs the
        // MOVIE_CAST task. Type 2 hides the overlay, and every other type is ignored.
        if (event.type == 0) {
            pausePlayback();
            PlayerExtraView.setTipsVisible( playerExtraView, false);
            getVideoPlayerView().setDlnaVisibility(true) ;
            TaskHelper.getInstance().runTask(TaskHelper.TaskType.MOVIE_CAST);
            if (dramaBean != null) {
                StatisticsHelper.INSTANCE.onFeatureEvent("投屏", dramaBean.getName());
            }
        }

        if (event.type == 2) {
            getVideoPlayerView().setDlnaVisibility(false) ;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no events arrive during teardown. It then stops and destroys the
        // player and closes the floating player, and the base class then releases the auto-close
        // manager.
        EventBus.getDefault().unregister(this);

        stopPlayback();
        videoPlayer.destroy();
        FloatPlayerHandler.getInstance().close();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onPlayerSpeedSelectedEvent(final PlayerSpeedSelectedEvent event) {
        // Applies the speed to both the player and its adapter.
        getVideoPlayerView().getPlayer().setPlaySpeed(event.speed);
        getVideoPlayerView().getPlayerAdapter().setPlaySpeed(event.speed);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the status view is gone; while it is visible, playback stays paused
        // after the fragment returns.
        if (playerExtraView.viewHolder.statusView.getVisibility() == View.GONE) {
            videoPlayer.resume();
            DialogCastTips.refreshCastTips(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onShowPlayerMenuEvent(final ShowPlayerMenuEvent event) {

        // Menu types are 2 for speed, 4 for the timed close, 6 for skip head and tail, and 5 for
        // the next episode. Other types are ignored.
        switch (event.type) {
            case 2:
                PlaySpeedMenuDialog.showDialog( getFragmentManager());
                break;
            case 4:
                showTimedCloseMenu();
                break;
            case 6:
                SkipHeadTailMenuListDialog.showDialog( getFragmentManager());
                break;
            case 5:
                refreshVideoList();
                break;
            default:
                break;
        }
    }

    private void refreshVideoList() {
        // The pager is looked up only in onPlayDrama, so this does nothing until that path has
        // found one.
        if (videoListPager != null){
            videoListPager.playNextEpisode();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer == null){
            return;
        }
        videoPlayer.pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onVideoItemClickEvent(final CacheVideoItemClickEvent event) {
        // Follows the same flow as onPlayDrama, but the drama comes from the event instead of the
        // cache, and the list pager is not rebound.
        try {
            Log.d(TAG, "onVideoItemClickEvent ... ");
            this.sourceUrl = event.getSource();
            this.dramaId = event.getDrama().getId();
            DramaBean dramaBean = event.getDrama();
            DramaVideosBean dramaVideos = dramaBean.getVideos().get(0);
            this.dramaVideos = dramaVideos;
            this.dramaBean = dramaBean;

            if (videoPlayer == null || dramaVideos == null) {
                return;
            }
            prepareVideo();
            float speed = PlayerSettingManager.getInstance().getPlaySpeed();
            getVideoPlayerView().getPlayerAdapter().setPlaySpeed(speed);
        }catch (Exception e) {
        }

        PlayerExtraView.setTipsVisible(playerExtraView, false);
        videoPlayer.pause();
        videoPlayer.setPlayerListener(new OnPlayerListener() {
            @Override
            public void onPrepared(String state) {
                seekToLastPosition();
            }
        });
        videoPlayer.prepare(sourceUrl);
    }

    public void updateVideoInfo(DramaBean drama,  DramaVideosBean video) {
        Log.e(TAG, "updatVideoInfo:" + video);
        // Shows the name built from the drama and the episode on the normal controller and zeroes
        // its progress.
        String movieName = VideoInfoUtil.getVideoName(drama, video);
        videoPlayer.getNormalController().setVideoName(movieName);
        videoPlayer.getNormalController().updateProgress(0, 0, 0);
    }

    @Override
    public void retryCurrentVideo() {

        // Reloads the stored source URL; it does nothing without a URL or a player.
        if (!TextUtils.isEmpty(sourceUrl)){
            if (videoPlayer != null) {
                videoPlayer.reload(sourceUrl);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPlaybackStopped() {
    }

}
