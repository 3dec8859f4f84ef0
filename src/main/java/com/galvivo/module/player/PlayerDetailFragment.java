/*
 * Drives a video detail screen: onPlayDrama stores a drama id, a pool thread restores any saved
 * drama and episode, and the API result then fills the info, episode, tag and source cards.
 * Starting an episode goes through parseAndPlay, which resolves its path with VideoParser and
 * hands the result to the player view; onPlaybackStart then seeks to the saved progress or past
 * the skipped opening. Player status, screen-type and controller callbacks arrive through listener
 * overrides, and EventBus events from menus, cards and dialogs switch episodes, sources, speed,
 * drawers, free-time state and casting. The fields dramaBean, videoBean, lastVideo,
 * recordPosition, seekPosition and playStarted are shared by these paths and decide where playback
 * resumes and what onStop saves. setVideoPlayerView and setPlayerExtraView are expected before
 * playback: most methods return early without a player view, and onResume reads extraView without
 * a check.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.CommentDetailLayout;
import com.galvivo.card.MoreEpisodeCardImpl;
import com.galvivo.card.MovieDetailCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.danmu.presenter.DanmuConfigUpdateEvent;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.event.CommentDetailEvent;
import com.galvivo.event.DramaDownloadEvent;
import com.galvivo.event.MoreEpisodeEvent;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.event.MovieFreeEvent;
import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.event.PlayerSourceSelectedEvent;
import com.galvivo.event.PlayerSpeedSelectedEvent;
import com.galvivo.event.ShowDanmuInputViewEvent;
import com.galvivo.event.ShowImagePreviewsEvent;
import com.galvivo.event.ShowPlayerMenuEvent;
import com.galvivo.exception.BaseException;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.module.player.episode_pager.MovieEpisodeCardImpl;
import com.galvivo.module.player.menus.DanmuSettingDialog;
import com.galvivo.module.player.menus.EpisodeMenuListDialog;
import com.galvivo.module.player.menus.EpisodeSourceMenuListDialog;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.ControllerListenerImpl;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.PlayerControllerLayoutForLandscape;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.OnPlayerListener;
import com.galvivo.player.ScreenType;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;
import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.ShareHelper;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.VideoInfoUtil;
import com.galvivo.utils.VideoParser;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.global.SPTools;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.DanmuCommentView;
import com.galvivo.views.DialogCastTips;
import com.galvivo.views.DialogSelector;
import com.galvivo.views.DialogSourceSelector;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.PlayerCoreListDialog;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.UInt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

/**
 * 播放详情
 */
public class PlayerDetailFragment extends BasePlayerFragment {
    public static String TAG = "PlayerDetailFragment";

    /**
     * 影片ID
     */
    private int dramaId = -1;
    /**
     * 影片封面
     */
    private String coverUrl;
    /**
     * 影片信息
     */
    private DramaBean dramaBean;
    /**
     * 视频信息
     */
    private DramaVideosBean videoBean;
    /**
     * Holds the last lock state passed to onLockChanged; it starts as true before any lock
     * callback arrives.
     */
    private boolean autoPlay=true;
    /**
     * 播放器控制器
     */
    private PlayerControllerLayoutForPortrait portraitController;
    /**
     * Created lazily by applyController the first time the screen goes to full-screen landscape,
     * then reused; onScreenTypeChanged resets it and updateControllerInfo refreshes it only while
     * it is non-null.
     */
    private PlayerControllerLayoutForLandscape landscapeController;
    /**
     * 播放器
     */
    private MaxVideoPlayerView playerView;

    /**
     * 播放器扩展View
     */
    private PlayerExtraView extraView;
    /**
     * 视图引用
     */
    private ViewHolder viewHolder;

    /**
     * 反馈按钮
     */
    private FeedbackTextButton feedbackButton;

    /**
     * Looked up inside the player view by bindControllerViews and looked up again after every
     * screen-type change, because the controller that holds this button can change.
     */
    private TextView changeSourceButton;

    /**
     * Retry button from the same controller lookup; its click calls playerView.retry and logs a
     * retry statistic with the drama name.
     */
    private TextView retryButton;

    /**
     * 网络请求监听
     */
    private Subscription loadSubscription;

    /**
     * 解析监听
     */
    private Subscription parseSubscription;
    /**
     * 任务
     */
    private Runnable loadTask;

    /**
     * 解析完成监听
     */
    private OnParseVideoCallback parseCallback;
    /**
     * Read from GlobalConfig under "app.config.danmu" on the first isDanmuSourceEnabled call;
     * while that lookup returns null the field stays null, so each later call repeats the lookup.
     */
    private DanmuNetConfig danmuConfig;
    /**
     * 弹幕层
     */
    private IDanmuView danmuView;

    /**
     * Resume position fed by onPlayPositionChanged and overwritten in onPlaybackStart with the
     * stored record, clamped to at least 0; it is multiplied by 1000 before it is formatted for
     * the resume toast.
     */
    private int seekPosition;

    //上次有记录时间的播放源
    private DramaVideosBean lastVideo;
    /**
     * Stays -1 until a stored progress is read; onDataProcessed and onPlaybackStart both fill it
     * from VideoRecordService, and saveRecord stores nothing while it is negative and a restored
     * episode exists.
     */
    private int recordPosition = -1;

    /**
     * Set by onFreeTimeEnd so that only the first end of the free time pauses playback;
     * resumeAfterFreeTime and a type-3 MovieFreeEvent clear it again.
     */
    private boolean freePaused = false;
    //是否已经开始播放
    private boolean playStarted;

    /**
     * Gathers the screen's views: fixed views come from the fragment's root view, the detail and
     * comment pagers are built in code, and the info, episode, tag and source views live in the
     * detail pager's header.
     */
    static class ViewHolder {
        MovieDetailCardImpl detailCard;
        PlayerSourceListAdapter sourceAdapter;
        /**
         * 底部抽屉
         */
        DrawerView detailDrawer;
        FrameLayout drawerLayout;
        /**
         * 内容视图状态容器
         */
        StatefulLayout contentState;
        /**
         * 评论抽屉
         */
        DrawerView commentDrawer;
        /**
         * 评论详情页
         */
        CommentDetailLayout commentDetailLayout;
        /**
         * 弹幕
         */
        DanmuCommentView danmuCommentView;
        /**
         * UI容器
         */
        MovieHostLayout hostLayout;

        //更多选集抽屉
        DrawerView moreEpisodeDrawer;

        //更多选集
        MoreEpisodeCardImpl moreEpisodeCard;
        /**
         * 详情界面
         */
        MovieDetailPager detailPager;
        /**
         * 评论界面
         */
        MovieCommentPager commentPager;

        MovieInfoCardImpl infoCard;
        MovieEpisodeCardImpl episodeCard;
        MovieTagsCardImpl tagCard;

        RecyclerView sourceRecyclerView;

        /**
         * Header cards are looked up only after detailPager exists, so the pagers must be
         * constructed before those findViewById calls.
         */
        ViewHolder(BaseFragment fragment, View rootView) {
            detailCard = rootView.findViewById(R.id.movie_detail_card);
            detailDrawer = rootView.findViewById(R.id.drawer_view);
            drawerLayout = rootView.findViewById(R.id.layout_drawer);
            contentState = rootView.findViewById(R.id.layout_content_state);
            commentDrawer = rootView.findViewById(R.id.drawer_comment_view);
            commentDetailLayout = rootView.findViewById(R.id.comment_detail_layout);
            danmuCommentView = rootView.findViewById(R.id.danmu_comment_view);
            hostLayout = rootView.findViewById(R.id.movie_host_layout);

            moreEpisodeDrawer = rootView.findViewById(R.id.drawer_more_episode);
            moreEpisodeCard = rootView.findViewById(R.id.more_episode_card);

            detailPager = new MovieDetailPager(fragment.getContext());
            commentPager = new MovieCommentPager(fragment.getContext());

            infoCard = detailPager.getHeaderLayout().findViewById(R.id.movie_info_card);
            episodeCard = detailPager.getHeaderLayout().findViewById(R.id.movie_episode_card);
            tagCard = detailPager.getHeaderLayout().findViewById(R.id.movie_tag_card);

            sourceRecyclerView = detailPager.getHeaderLayout().findViewById(R.id.source_recycler_view);
            // A horizontal list, so play sources scroll sideways; bindMovieInfo scrolls it to the
            // selected source.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(fragment.getContext());
            mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

            sourceRecyclerView.setLayoutManager(mLayoutManager);

            sourceAdapter  = new PlayerSourceListAdapter(fragment.getContext());

            sourceRecyclerView.setAdapter(sourceAdapter);
            detailPager.setPagerTag(new PagerTag("视频", 0));
            commentPager.setPagerTag(new PagerTag("评论", 0));
            commentPager.setHostLayout(hostLayout);

            // Pager order sets the tab order: the detail pager first, then the comment pager.
            List pagerList = new ArrayList<>();
            pagerList.add(detailPager);
            pagerList.add(commentPager);
            // Posting queues the pager binding on the root view's main-thread queue, so the host
            // layout receives the pagers on a later pass rather than inside this constructor.
            rootView.post(() -> bindPagers(pagerList));
        }

        private void bindPagers(List pagerList) {
            hostLayout.setPagers(pagerList);

        }
    }

    /**
     * 嵌入式控制器监听
     */
    public ControllerListenerImpl controllerListener = new ControllerListenerImpl() {
        // On each progress tick, copies the player's current position into the episode and moves
        // the danmu layer to it, then decides whether to end playback. With a skip-tail setting S
        // greater than 0 it stops once position + S reaches the duration: S = 90 and duration 2700
        // stop at 2610. Without it, playback stops when the progress fraction reaches 0.9995. Any
        // exception in this check is swallowed, so a tick never propagates an error.
        @Override
        public void onProgressChanged(float progress) {
            super.onProgressChanged(progress);
            if (playerView == null) {
                return;
            }
            try {

                if (videoBean != null && playerView.getPlayerAdapter() != null) {
                    videoBean.setCurTime(playerView.getPlayerAdapter().getCurrentPlayPosition());
                    if (danmuView != null) {
                        danmuView.seekTo(videoBean.getCurTime());
                    }
                }
                if (PlayerSettingManager.getInstance().getSkipTail() > 0) {
                    if (playerView.getPlayerAdapter().getCurrentPlayPosition() + PlayerSettingManager.getInstance().getSkipTail() >= playerView.getPlayerAdapter().getCurrentPlayDuration()) {
                        playerView.stop();
                        showToast("正在为您跳过片尾，开始下一集");
                    }
                } else {
                    if (progress >= 0.9995f) {
                        playerView.stop();
                        showToast("开始播放下一集");
                    }
                }
            } catch (Exception p) {

            }

        }

        // isAdded guards getActivity and getResources, which need an attached fragment; the ad
        // call is told whether the current configuration is landscape.
        @Override
        public boolean onAdClick(View v) {
            if (isAdded()) {
                MaxAdsManager.getInstance().loadOrShowAdWithPlayPauseScene(getActivity(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            return false;
        }

        @Override
        public boolean onExtraClick(View v) {
            return false;
        }

        // Pauses and shows status view 1 only on the first end of the free time, and only when
        // ShareHelper has no share saved for this drama. freePaused becomes true in every case, so
        // repeated calls do nothing until the share flow or a type-3 MovieFreeEvent clears it.
        @Override
        public void onFreeTimeEnd(int currentPosition) {
            if (playerView == null) {
                return;
            }
            if (!freePaused && !ShareHelper.isShared(dramaBean)) {
                playerView.pause();
                PlayerExtraView.showStatusView(extraView, 1, dramaBean);
            }

            freePaused = true;
        }

        @Override
        public void onToggle(View v, boolean checked) {

        }
    };


    /**
     * Builds the ViewHolder; every method that touches viewHolder depends on this running first.
     */
    @Override
    protected void initData() {
        viewHolder = new ViewHolder(this, getRootView());
        viewHolder.contentState.setProgressFadeOutEnable(true);
    }

    /**
     * 播放器状态改变监听
     */
    @Override
    public void onPlayerStatusChanged(int status, Object errCode) {
        if (playerView == null) {
            return;
        }

        // Status 3 marks that playback has begun since the last onStop; saveRecord then stops
        // merging in the restored position.
        if (status == 3) {
            playStarted = true;
        }
        // Status -1 reports a play error to statistics; the toast about auto-switching the source
        // appears only when the episode card has a selected item.
        if (status == -1) {
            StatisticsHelper.INSTANCE.onPlayError(videoBean);
            if (viewHolder.episodeCard.hasSelectedItem()) {
                CommonToast.getInstance().showToast("播放源出错，自动选择其他播放源…");
            }
        }

        DLog.d("onPlayerStatusChanged status=" + status);

        // The tips overlay is toggled only when the "status is 4" state actually changes and the
        // player is not casting, so repeated identical statuses do not toggle it again.
        if (!playerView.isCasting() && playing != (status == 4)) {
            playing = (status == 4);
            PlayerExtraView.setTipsVisible(extraView, playing);
        }
    }
    /**
     * Tracks whether the last non-casting status was 4; it starts false, so the first status 4
     * turns the tips on.
     */
    private boolean playing = false;


    /**
     * 根据播放状态控制控制器显示
     */
    private void applyController(int playerState, ScreenType screenType) {
        if (playerView == null) {
            return;
        }
        // Only state 4 swaps in a full-screen controller; landscape and portrait controllers are
        // each created once and reused. Any other state or screen type keeps the current
        // controller and just calls setupController with that state.
        if (playerState == 4) {
            //非小窗口播放
            if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
                if (landscapeController == null) {
                    landscapeController = new PlayerControllerLayoutForLandscape(getContext());
                }
                playerView.setCustomController(landscapeController);
            } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
                if (portraitController == null) {
                    portraitController = new PlayerControllerLayoutForPortrait(getContext());
                }
                playerView.setCustomController(portraitController);
            }
        }
        playerView.setupController(playerState);
    }

    /**
     * Both full-screen controllers are reset before the new one is chosen, so leftover UI state
     * does not carry across orientations. Full-screen types use state 4, refresh the movie info
     * and hide the back button; the minimized portrait type uses state 0 and shows it again.
     */
    @Override
    public void onScreenTypeChanged(ScreenType screenType) {
        if (playerView == null) {
            return;
        }

        viewHolder.danmuCommentView.refreshSwitchStatus();
        if (landscapeController != null) {
            landscapeController.reset();
        }
        if (portraitController != null) {
            portraitController.reset();
        }
        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            applyController(4, ScreenType.FULL_SCREEN_LANDSCAPE);
            updateControllerInfo();
            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
            applyController(4, ScreenType.FULL_SCREEN_PORTRAIT);
            updateControllerInfo();
            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {
            applyController(0, ScreenType.MIN_SCREEN_PORTRAIT);
            if (extraView != null) {
                extraView.setBackButtonVisibly(true);
            }
        }

        // The visible controller may have changed, so the feedback, source and retry buttons are
        // looked up and wired again.
        bindControllerViews();
    }

    @Override
    public void onLockChanged(boolean lock) {
        autoPlay=lock;
    }

    /**
     * Only the latest reported position is kept; onPlaybackStart later replaces it with the stored
     * record.
     */
    @Override
    public void onPlayPositionChanged(int position) {
        this.seekPosition=position;


    }

    /**
     * Finds the controller buttons inside the player view and wires their clicks; both callers
     * check playerView for null first, because these lookups need it.
     */
    private void bindControllerViews() {
        feedbackButton = playerView.findViewById(R.id.feed_back_btn);
        changeSourceButton = playerView.findViewById(R.id.btn_change_source);
        retryButton = playerView.findViewById(R.id.btn_retry);
        playerView.findViewById(R.id.btn_change_play_core).setOnClickListener(this::showPlayerCoreDialog);
        retryButton.setOnClickListener(this::retryPlay);
        changeSourceButton.setOnClickListener((this::showSourceSelector));
    }

    /**
     * 底部 -> 更换播放内核
     */
    private void showPlayerCoreDialog(View view) {
        // The dialog receives the player view so it can switch the playback core on the current
        // player.
        PlayerCoreListDialog listDialog = new PlayerCoreListDialog(requireContext());
        listDialog.setPlayer(playerView);
        listDialog.show();
    }

    /**
     * 底部 -> 重试
     */
    private void retryPlay(View view) {
        // Restarts the current player source and logs a retry event; it expects dramaBean to be
        // loaded, because the event uses the drama name.
        playerView.retry();
        StatisticsHelper.INSTANCE.onEvent("播放重试", dramaBean.getName());
    }

    /**
     * A picked source is posted as a PlayerSourceSelectedEvent of type 4 instead of being switched
     * here, so onPlayerSourceSelectedEvent handles it and, for type 4, also syncs the source list
     * and the more-episode card.
     */
    private void showSourceSelector(View view) {
        DialogSourceSelector sourceSelector = new DialogSourceSelector(getContext());
        sourceSelector.bindSources(dramaBean, videoBean);
        sourceSelector.setOnItemClickListener(new DialogSelector.OnItemClickListener() {
            @Override
            public void onItemClick(DialogSelector.ItemData data) {
                EventBus.getDefault().post(new PlayerSourceSelectedEvent(data.position, 4));
            }
        });
        sourceSelector.show();
        StatisticsHelper.INSTANCE.onEvent("换播放源", dramaBean.getName());
    }

    /**
     * 准备播放
     */
    public void prepareVideoPlay() {
        if (playerView == null) {
            return;
        }
        // Resets the player UI for a new address before parsing starts: names and controller info,
        // the drama id and source saved in PlayerSettingManager, then the error view hidden, the
        // loading view and cover shown, and the controller made visible. It reads dramaBean and
        // videoBean, so both must be set.
        updateVideoName(dramaBean, videoBean);

        updateControllerInfo();
        PlayerSettingManager.getInstance().setVideoId("" + dramaBean.getId());
        PlayerSettingManager.getInstance().setSourceCn(videoBean.getSourceCn(), videoBean.getSource());
        playerView.getController().setErrorVisibility(false, 0);
        playerView.getController().setLoadingVisibility(true);
        playerView.getController().setPlayerCoverVisibility(true);
        updateCoverBackground();
        playerView.getController().show();
    }

    /**
     * 更新视频名称
     */
    public void updateVideoName(DramaBean dramaBean, DramaVideosBean videosBean) {
        // Also resets the normal controller's progress display to zero, so the previous episode's
        // time does not linger.
        Log.e(TAG,"updatVideoInfo:"+videosBean);
        if (playerView == null) {
            return;
        }
        String videoName = VideoInfoUtil.getVideoName(dramaBean, videosBean);
        playerView.getNormalController().setVideoName(videoName);
        playerView.getNormalController().updateProgress(0, 0, 0);
    }

    /**
     * 更新控制器视频名称
     */
    private void updateControllerInfo() {
        // Pushes the current drama and episode into whichever full-screen controllers exist yet,
        // with their progress reset to zero.
        Log.e(TAG,"updateControllerMovieInfo:"+videoBean);
        if (landscapeController != null) {
            landscapeController.setMovieInfo(dramaBean, videoBean);
            landscapeController.updateProgress(0, 0, 0);
        }
        if (portraitController != null) {
            portraitController.setMovieInfo(dramaBean, videoBean);
            portraitController.updateProgress(0, 0, 0);
        }
    }

    /**
     * 更新视频背景封面
     */
    private void updateCoverBackground() {
        // The cover URL passed to onPlayDrama wins; the drama's thumbnail is used only when that
        // URL is empty, and nothing is set when both are missing.
        String url = this.coverUrl;
        if (TextUtils.isEmpty(url) && dramaBean != null && dramaBean.getCoverImage() != null) {
            url = dramaBean.getCoverImage().getThumbnailPath();
        }
        Log.d(TAG, "updateCoverBackground:  coverUrl=" + url);
        if (playerView == null || TextUtils.isEmpty(url)) {
            return;
        }
        playerView.getNormalController().setCoverUrl(url);
    }

    /**
     * 影片数据处理结束
     */
    private UInt onDataProcessed(int dramaId, DramaBean drama, DramaVideosBean videosBean, Boolean ignore) {
        // Called with the result of the background drama load; it reads the saved progress by the
        // field dramaId and the episode path, then posts loadMovie to the UI handler so all view
        // work happens there.
        if (videosBean != null) {
            recordPosition = VideoRecordService.getProgress(this.dramaId, videosBean.getPath());
        }
        UIHandlerUtils.getInstance().post(() -> loadMovie(drama, videosBean, dramaId));
        return null;
    }

    /**
     * 准备播放影片数据
     */
    private void prepareData(int dramaId) {
        // Runs on the ThreadPools task started in onPlayDrama; DataProcessUtil supplies the
        // restored drama, the episode and whether it came from a record.
        DataProcessUtil.loadDrama(dramaId,
                ((movie, video, fromRecord) -> onDataProcessed(dramaId, movie, video, fromRecord)));
    }

    /**
     * 加载影片视频
     */
    private void loadMovie(DramaBean drama, DramaVideosBean videosBean, int dramaId) {
        // lastVideo remembers the restored episode, which saveRecord compares against the path
        // being saved.
        dramaBean = drama;
        lastVideo = videosBean;
        Log.d(TAG, "loadMovie mDramaBean = " + dramaBean);
        // With a restored drama and an episode whose path is non-empty and whose source is not
        // "未知源", playback starts at once from local data and the network request only refreshes
        // details (requestPlay false). In every other case the loading view is shown and the
        // network result starts playback.
        if (drama != null) {
            // 已恢复数据 && 播放地址已就绪
            if (videosBean != null && !TextUtils.isEmpty(videosBean.getPath()) && !"未知源".equals(videosBean.getSource())) {
                updateMovieInfoBeforeLoad(drama, videosBean, true);
                loadDramaDetail(dramaId, false);
            } else {
                viewHolder.contentState.showLoading();
                loadDramaDetail(dramaId, true);
            }
        } else {
            loadDramaDetail(dramaId, true);

            viewHolder.contentState.showLoading();
        }
    }

    /**
     * Cancels any running drama request, so only the latest response reaches applyMovieDetail; the
     * request sends no-cache headers and runs parseResult inside the stream before the schedulers
     * are applied.
     */
    private void loadDramaDetail(int dramaId, boolean requestPlay) {
        if (loadSubscription != null) {
            loadSubscription.cancel();
        }
        BirdApiService.getDataApi().getDrama("" + dramaId, BirdFormatUtils.noCacheHeaders())
                .map(this::parseResult)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<DramaBean>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        e.printStackTrace();
                        // The error page appears only when no usable drama is on screen: dramaBean
                        // null, its video list null, or at most one video. A restored drama with
                        // 12 videos keeps playing when the refresh fails.
                        if (dramaBean == null || dramaBean.getVideos() == null
                                || dramaBean.getVideos().size() <= 1) {
                            showLoadError();
                        }
                        return super.onFailure(e);
                    }

                    @Override
                    public void onSuccess(DramaBean result) throws Throwable {
                        if (result == null) {
                            throw new BaseException("获取影片详情出错！");
                        }

                        // Marks the drama id stored by onPlayDrama as visited before the result is
                        // applied.
                        SPTools.setDramaVisited(PlayerDetailFragment.this.dramaId, true);
                        applyMovieDetail(result, requestPlay);
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        loadSubscription = s;
                    }
                });
    }

    private DramaBean parseResult(BaseResult<DramaBean> result) throws Exception {
        // A response without a drama (an unknown id) fails in the stream and ends up in onFailure.
        return prepareDrama(result.getData());
    }

    /**
     * 设置影片信息
     */
    private void applyMovieDetail(DramaBean bean, boolean requestPlay) {
        // Runs on the UI handler and first stores the drama in PlayerDetailManager. A default
        // episode is picked only when none is chosen yet; prepareDrama or loadMovie may already
        // have set videoBean from a record. Any throw turns into the error page.
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    //同步更新影片数据
                    PlayerDetailManager.getInstance().putDrama(bean.getId(), bean, true);
                    if (videoBean == null) {
                        videoBean = CommonVideoParser.getDefaultVideo(bean.getVideos());
                    }

                    updateMovieInfoBeforeLoad(bean, videoBean, requestPlay);
                    viewHolder.contentState.showContent();
                } catch (Throwable e) {
                    showLoadError();
                }
            }
        });
    }



    /**
     * 读取信息后刷新信息布局  在加载播放源地址之前
     *
     * @param bean          影片详情
     * @param videosBean    正在播放的影片视频
     * @param requestPlay   是否直接触发播放
     */
    private void updateMovieInfoBeforeLoad(DramaBean bean, DramaVideosBean videosBean, boolean requestPlay) {
        // A null drama or episode returns without touching state, leaving the content view as it
        // was. A throw from bindMovieInfo skips both playVideo and showContent and is only logged.
        try {
            if (bean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad Bean = null");
                return;
            }
            if (videosBean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad videosBean = null");
                return;
            }
            //绑定影片数据
            dramaBean = bean;
            videoBean = videosBean;
            bindMovieInfo(bean, videosBean);
            if (requestPlay) {
                playVideo(videosBean);
            }
            viewHolder.contentState.showContent();
        } catch (Throwable e) {
            Log.e(TAG, " update movie info before load e = " + e.toString());
        }
    }

    /**
     * 绑定影片数据
     *
     * @param bean          影片详情
     * @param videosBean    正在播放的影片视频
     */
    private void bindMovieInfo(DramaBean bean, DramaVideosBean videosBean) throws BaseException {
        // The source adapter is fed first, because the selected source index and selected source
        // data used below come from it.
        viewHolder.sourceAdapter.setDrama(bean);
        viewHolder.sourceAdapter.setDramaVideos(videosBean);

        int playSourceIndex = viewHolder.sourceAdapter.getSelectedIndex();

        try {
            // Scrolls to two places before the selected source so it is not pinned to the edge:
            // index 5 scrolls to 3. Any exception from the scroll is caught, so binding goes on.
            viewHolder.sourceRecyclerView.scrollToPosition(playSourceIndex - 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.detailCard.bindData(new CardItemData(bean));
        viewHolder.infoCard.bindData(new CardItemData(bean));
        viewHolder.infoCard.setVideoPath(videosBean);
        VideoSourceData currentSourceData = viewHolder.sourceAdapter.getSelectedSource();
        // The episode card reports clicks back through onEpisodeClick, and it is bound with the
        // selected source index, so it lists that source's episodes.
        viewHolder.episodeCard.setOnEpisodeItemListener((data) -> onEpisodeClick(data));
        viewHolder.episodeCard.bindDrama(bean,playSourceIndex);
        viewHolder.episodeCard.setVideoItemSelect(videosBean);
        if (currentSourceData != null) {
            viewHolder.episodeCard.updateEpisodeSource(currentSourceData.getEpisodeCount(),bean);
        }
        viewHolder.tagCard.bindData(new CardItemData(bean));
        viewHolder.commentPager.setDrama(bean, videosBean);

        // This check runs after the cards are bound, so a drama without addresses still shows its
        // info; the thrown BaseException stops updateMovieInfoBeforeLoad before playVideo.
        if (bean.getVideos() == null || bean.getVideos().isEmpty()) {
            throw new BaseException("该影片暂无播放地址!");
        }

        //意见反馈
        feedbackButton.setFeedbackParams(bean.getId(), bean.getName());
        viewHolder.episodeCard.scheduleSelectCurrent();
    }

    /**
     * Episode clicks from the episode card go straight to switchVideo, which ignores the episode
     * already playing.
     */
    private void onEpisodeClick(DramaVideosBean videoData) {
        switchVideo(videoData);
    }

    /**
     * 加载视频地址
     */
    protected void parseAndPlay(@Nullable DramaVideosBean videosBean, long retryDelay) {
        // Any earlier parse subscription is cancelled, and videoBean is set before
        // prepareVideoPlay, so the loading UI names the new episode. On success the parsed result
        // is posted to the UI handler, where playParsedVideo reads the videoBean field rather than
        // this argument. On failure the player view waits retryDelay ms and then calls
        // retryLoadVideo.
        if (videosBean == null) {
            return;
        }
        if (parseSubscription != null) {
            parseSubscription.cancel();
        }

        videoBean = videosBean;

        parseCallback = null;
        prepareVideoPlay();
        parseCallback = new OnParseVideoCallback() {
            @Override
            public void onSuccess(ParseVideoBean bean) {
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        playParsedVideo(bean);
                    }
                });
            }

            @Override
            public void onFailed() {
                if (playerView == null) {
                    return;
                }

                playerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryLoadVideo();
                    }
                },retryDelay);
            }

            @Override
            public void onSubscribe(Subscription s) {
                parseSubscription = s;
            }
        };
        VideoParser.parseVideoUrl(videosBean.getSource(), videosBean.getPath(), parseCallback);
    }

    /**
     * Starts an episode with no delay before failure handling; retryCurrentVideo uses 2000 ms
     * instead.
     */
    public void playVideo(DramaVideosBean videosBean) {
        parseAndPlay(videosBean, 0);
    }

    /**
     * 播放真实地址
     */
    private void playParsedVideo(ParseVideoBean bean) {
        // The saved play speed is applied first, and any failure there is ignored.
        // updateDanmuConfig then rebuilds the danmu for this episode and zeroes its current time.
        // The old video is paused before the new headers and start listener are set; the
        // listener's onStart leads to onPlaybackStart. The parsed URL is played when non-empty,
        // otherwise the raw episode path.
        if (playerView == null || videoBean == null) {
            return;
        }

        try {

            float speed = PlayerSettingManager.getInstance().getPlaySpeed();
            getVideoPlayerView().getPlayerAdapter().setPlaySpeed(speed);
        } catch (Exception e1) {


        }

        updateDanmuConfig(videoBean);
        PlayerExtraView.setTipsVisible(extraView, false);
        playerView.pause();

        playerView.setPlayerHeaders(bean.headers);
        playerView.setPlayerListener(new OnPlayerListener() {
            @Override
            public void onStart(String url) {
                onPlaybackStart();
            }
        });

        Log.d(TAG, "Video player setVideo videoId = " + dramaBean.getId());
        Log.d(TAG, "Video player setVideo play path = " + videoBean.getPath()
                + " , vodFrom = " + videoBean.getSource() + ", parse url = " + bean.getPlayUrl());
        playerView.play(bean, !TextUtils.isEmpty(bean.getPlayUrl())
                ? bean.getPlayUrl() : videoBean.getPath());
    }

    /**
     * Returns an empty string when no episode is set, which makes saveRecord skip saving.
     */
    private String getCurrentPath() {
        String rs = "";
        if (videoBean != null) {
            rs = videoBean.getPath();
        }
        return rs;
    }

    /**
     * 获取播放器
     */
    @Override
    public BaseVideoPlayerView getVideoPlayerView() {
        return playerView;
    }

    // 播放记录
    public void onPlaybackStart() {
        if (playerView == null) {
            return;
        }
        // The stored progress is read again on every start, and seekPosition is clamped to at
        // least 0.
        String path = getCurrentPath();
        if (dramaBean != null) {
            StatisticsHelper.INSTANCE.onEvent("播放事件", dramaBean.getName());
        }
        recordPosition = VideoRecordService.getProgress(dramaId, path);
        seekPosition = Math.max(recordPosition, 0);
        // While casting, the current URL and seek position go to the cast provider instead of the
        // local player.
        if (playerView.isCasting()) {
            ICastProvider cast = ComponentManager.getInstance().getProvider(ICastProvider.class);
            if (cast != null) {
                cast.play(playerView.getCurrentPlayUrl(), dramaBean.getName(), null);
                cast.seek(seekPosition, null);
            }
        } else {

            playerView.startPlay();
            if (danmuView != null) {
                danmuView.start(seekPosition);
            }

            int skipHead = PlayerSettingManager.getInstance().getSkipHead();
            Log.e(TAG,"mCurrVideoSeek:"+seekPosition);
            Log.e(TAG,"skipHead:"+skipHead);
            // A stored position wins only when it lies beyond the skipped opening: record 600 with
            // skipHead 90 seeks to 600, record 30 with skipHead 90 seeks to 90, and record 0 with
            // skipHead 0 does not seek. Either branch copies the target into the episode's current
            // time before seeking.
            if (seekPosition > 0 && seekPosition > skipHead) {
                CommonToast.show("上次播放到" + StringUtils.formatDuration(seekPosition * 1000));
                if (videoBean != null) {
                    videoBean.setCurTime(seekPosition);
                }
                playerView.seekTo(seekPosition);
            } else if (skipHead > 0) {
                CommonToast.show("已为你跳过" + StringUtils.formatSeconds(skipHead));
                if (videoBean != null) {
                    videoBean.setCurTime(skipHead);
                }
                playerView.seekTo(skipHead);
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayer() {
        // Does nothing until a player view is set or after onDestroy clears it.
        if (playerView == null) {
            return;
        }
        playerView.pause();
    }

    /**
     * 停止播放
     */
    public void stopPlayer() {
        // Pauses before stopping; the null check covers calls after onDestroy has cleared
        // playerView.
        if (playerView == null) {
            return;
        }
        pausePlayer();
        playerView.stop();
    }

    /**
     * Closes the three drawers without animation; the shared drawer container's visibility is left
     * unchanged.
     */
    @Override
    public void onPlaybackStopped() {
        viewHolder.detailDrawer.closeImmediately();
        viewHolder.commentDrawer.closeImmediately();
        viewHolder.moreEpisodeDrawer.closeImmediately();
    }


    /**
     * The episode currently bound or playing; the more-episode drawer uses it to mark its
     * selection.
     */
    @Override
    public DramaVideosBean getCurrentVideo() {
        return videoBean;
    }

    /**
     * Only the drama id is used; the comment pager reloads that drama's comments, and the returned
     * comment object is ignored.
     */
    private void refreshComments(int dramaId, Object commentBean) {
        if (viewHolder.commentPager != null) {
            viewHolder.commentPager.refresh(dramaId);
        }
    }

    /**
     * Hands the parse failure to the player view; parseAndPlay's failure callback checks
     * playerView for null before scheduling this.
     */
    public void retryLoadVideo() {
        playerView.onParseFailed();
    }

    /**
     * No toast appears while the timed-close state from isTimedClose is active, or unless the
     * episode card reports a flagged pager.
     */
    private void showToast(String message) {
        if (isTimedClose()) {
            return;
        }
        if (viewHolder.episodeCard.isAnyPagerFlagged()) {
            CommonToast.show(message);
        }


    }

    /**
     * Replaces videoBean and resets its current time to 0 even without a danmu provider. With a
     * provider, it fills the provider's config with this episode's identity and danmu paths,
     * reloads it, and posts DanmuConfigUpdateEvent so listeners pick up the change.
     */
    private void updateDanmuConfig(DramaVideosBean videosBean) {
        videoBean = videosBean;
        videoBean.setCurTime(0);
        IDanmuManagerProvider danmuManager = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (danmuManager != null) {
            DanmuConfig config = danmuManager.getConfig();
            config.dramaId = videosBean.getDramaId();
            config.videoTitle = videosBean.getTitle();
            config.dramaName = dramaBean.getName();
            config.episode = videosBean.getEpisode();
            config.videoPaths = collectDanmuPaths(videosBean);
            config.loadConfig();
            // The danmu of the video before are dropped, as in FragmentListPlayer.
            danmuManager.clear();
            EventBus.getDefault().post(new DanmuConfigUpdateEvent());
        }
    }

    /**
     * Each enabled source group adds at most one path: an exact path match goes to the front,
     * otherwise the first entry with the same episode number is appended, and the scan of that
     * group stops at whichever comes first. With current path P for episode 3, group A holding P
     * and group B holding Q for episode 3, the result is [P, Q] in either group order. A null or
     * empty source list gives an empty list.
     */
    private ArrayList<String> collectDanmuPaths(DramaVideosBean videosBean) {
        ArrayList<String> sources = new ArrayList<>();
        ArrayList<VideoSourceData> sourceDataList = dramaBean.getVideoSourceData();
        if (sourceDataList == null || sourceDataList.isEmpty()) {
            return sources;
        }

        for (VideoSourceData data : sourceDataList) {
            if (data == null || !isDanmuSourceEnabled(data.getSource())) {
                continue;
            }
            ArrayList<DramaVideosBean> list = data.getVideoList();
            if (list == null) {
                continue;
            }

            for (DramaVideosBean videos : list) {
                if (videosBean.getPath().equals(videos.getPath())) {
                    sources.add(0, videos.getPath());
                    break;
                } else if (videosBean.getEpisode() == videos.getEpisode()) {
                    sources.add(videos.getPath());
                    break;
                }
            }
        }

        return sources;
    }

    /**
     * A source is enabled only when it appears in the config's play group; a missing config or
     * play group returns false.
     */
    private boolean isDanmuSourceEnabled(String source) {
        if (danmuConfig == null) {
            danmuConfig = GlobalConfig.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
        }
        if (danmuConfig != null) {
            ArrayList<String> playGroup = danmuConfig.getPlayGroup();
            if (playGroup != null) {
                return playGroup.contains(source);
            }
        }
        return false;
    }

    /**
     * Runs inside the request stream. When no episode is chosen yet, the drama's stored record
     * picks one through DataProcessUtil.findVideo. Exceptions in this first block are only
     * printed, while parseVideoTree and fixEmptyPaths run outside the try, so their exceptions
     * leave the stream.
     */
    private DramaBean prepareDrama(DramaBean dramaBean)  {
        try {
            dramaBean.parseVideoSource();
            if (videoBean == null) {
                videoBean = DataProcessUtil.findVideo(dramaBean, VideoRecordService.getRecord(dramaBean.getId()));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        dramaBean.parseVideoTree();
        fixEmptyPaths(dramaBean);
        return dramaBean;
    }

    private void fixEmptyPaths(DramaBean dramaBean) {
        CollectionUtil.forEach(dramaBean.getVideos(),(videos)->{fillEmptyPath(videos);});
        CollectionUtil.forEach(dramaBean.getDownloads(),(videos)->{fillEmptyDownloadPath(videos);});
    }

    private static void fillEmptyPath(DramaVideosBean videos){
        if (TextUtils.isEmpty(videos.getPath())) {
            videos.setPath("http://");
        }
    }

    private static void fillEmptyDownloadPath(DramaVideosBean videos) {
        if (TextUtils.isEmpty(videos.getPath())) {
            videos.setPath("http://");
        }
    }

    /**
     * Posted to the UI handler, since it is also called from network callbacks. The retry action
     * reruns onPlayDrama with the stored id and cover, so the whole load starts over.
     */
    private void showLoadError() {
       UIHandlerUtils.getInstance().post(new Runnable() {
           @Override
           public void run() {
               viewHolder.contentState.showError(view -> onRetryClick(view));
           }

           private void onRetryClick(View v) {
               onPlayDrama(dramaId, coverUrl);
           }
        });
    }

    /**
     * Acts only after a free-time pause. When ActivityShare reports a completed share, the time
     * limit is lifted with -1, playback resumes, status view 2 shows, and the share is saved so
     * onFreeTimeEnd stops pausing this drama. Without a completed share, the video is paused
     * again.
     */
    private void resumeAfterFreeTime() {
        if (playerView == null) {
            return;
        }
        if (freePaused) {
            if (ActivityShare.consumeShareCompleted()) {
                playerView.setFreeTime(-1);
                playerView.resume();
                PlayerExtraView.showStatusView(extraView, 2, dramaBean);
                CommonToast.show("您可以继续观看啦");
                ShareHelper.saveShared(dramaBean);
                freePaused = false;
            }else {
                playerView.pause();
            }
        }
    }

    /**
     * 保存播放记录，1.继续追剧，2.播放记录
     */
    private void saveRecord() {
        // Needs playerView to be set; it returns when there is no core player, no drama or no
        // current path. A followed drama has its follow entry updated to this path with zero
        // progress.
        String path = getCurrentPath();
        CoreVideoPlayer player = playerView.getPlayer();
        if (player == null || dramaBean == null || TextUtils.isEmpty(path)) {
            return;
        }
        // 继续追剧
        if (VideoFollowService.getFollow(dramaBean.getId()) != null) {
            VideoFollowService.saveFollow(dramaBean, path, 0.0f, 0.0f);
        }
        // 播放记录
        //收到的当前播放时间，可能旧的，需要跟本地恢复的时间比较

        long time = player.getCurrentPosition();
        // A restored episode makes the stored position count. A negative recordPosition saves
        // nothing at all. When the path is still the restored one and status 3 has not arrived
        // since the last onStop, the larger of record and player position is kept, so opening and
        // leaving without playing does not overwrite a saved 1200 with 0.
        if (lastVideo != null) {
            Log.d(TAG, "path1=" + lastVideo.getPath());
            Log.d(TAG, "path2=" + path);
            Log.d(TAG, "time1=" + recordPosition);
            Log.d(TAG, "time2=" + time);
            if (recordPosition < 0) {
                Log.d(TAG, "saveRecord error return ...");
                return;
            }

            if (lastVideo.getPath().equals(path) && !playStarted) {
                time = Math.max(recordPosition, time);
            }

        }
        VideoRecordService.saveRecord(dramaBean, path, time, player.getDuration());
    }

    /**
     * 播放下一集
     * 视频连续播放，取出下一个， 设置一下就播放了
     */
    private void playNextEpisode() {
        // Finds the current episode by equals in the drama's list and takes the next one, wrapping
        // to the first: with 10 episodes, index 9 goes to index 0. If the current episode is not
        // in the list, nothing is posted. The choice is posted as an event, so
        // onPlayerEpisodeSelectedEvent does the switching.
        if (dramaBean ==null|| videoBean==null){
            return;
        }
        List<DramaVideosBean> tempList=dramaBean.getVideos();
        if (tempList==null){
            return;
        }
        for (int i = 0; i < tempList.size(); i++) {
            if (videoBean.equals(tempList.get(i))){
                int index= i+1;
                DramaVideosBean videosBean=null;
                if (index<tempList.size()){
                    videosBean= tempList.get(index);
                }else {
                    videosBean= tempList.get(0);
                }

                EventBus.getDefault().post(new PlayerEpisodeSelectedEvent(videosBean));
                break;
            }
        }
    }

    /**
     * The shared drawer container is made visible before opening and hidden only in the close
     * callback, so it stays up during the close animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieDetailEvent(MovieDetailEvent event) {
        if (event.show) {
            viewHolder.drawerLayout.setVisibility(View.VISIBLE);
            viewHolder.detailDrawer.open(null);
        } else {
            viewHolder.detailDrawer.close(new DrawerListener() {
                @Override
                public void onDrawerClosed(View view) {
                    viewHolder.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The clicked comment is bound as the drawer header before the drawer opens, using the same
     * container show and hide pattern as the detail drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailEvent(CommentDetailEvent event) {
        if (event.show) {
            viewHolder.drawerLayout.setVisibility(View.VISIBLE);
            viewHolder.commentDetailLayout.bindHeader(new CardItemData(event.comment));
            viewHolder.commentDrawer.open(null);
        } else {
            viewHolder.commentDrawer.close(new DrawerListener() {
                @Override
                public void onDrawerClosed(View view) {
                    viewHolder.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The context is cast to Activity, so the fragment must be attached to an activity when this
     * event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowImagePreviewsEvent(ShowImagePreviewsEvent event) {
        PreviewImageView.Companion.show((Activity) getContext(), event.images, viewHolder.contentState);
    }

    /**
     * Needs both a drama and an episode; a submitted danmu or comment reloads the comment pager
     * for that drama.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDanmuInputViewEvent(ShowDanmuInputViewEvent event) {
        if (dramaBean==null || videoBean==null){
            return;
        }
        CommentInputDialog.showForVideo(getContext(), 1, videoBean,
                dramaBean.getName(), (dramaId, bean) -> refreshComments(dramaId, bean));
    }

    /**
     * Maps menu types to actions: 0 episode list, 1 source list, 2 speed, 4 timed close, 5 next
     * episode, 6 skip opening and ending, 7 danmu settings. Any other type, such as 3, does
     * nothing. Types 0 and 1 read videoBean for logging, so an episode must be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(ShowPlayerMenuEvent event) {
        switch (event.type) {
            case 0:
                Log.d(TAG, "全屏选集弹窗=" + videoBean.getSourceCn() + "--" + videoBean.getTitleOld());
                EpisodeMenuListDialog.showDialog(getFragmentManager(), dramaBean, videoBean);
                break;
            case 1:
                Log.d(TAG, "全屏播放源弹窗=" + videoBean.getSourceCn() + "--" + videoBean.getTitleOld());
                EpisodeSourceMenuListDialog.showDialog(getFragmentManager(), dramaBean, videoBean);
                break;
            case 2:
                PlaySpeedMenuDialog.showDialog(getFragmentManager());
                break;
            case 4:
                showTimedCloseMenu();
                break;
            case 5:
                this.playNextEpisode();
                break;
            case 6:
                SkipHeadTailMenuListDialog.showDialog(getFragmentManager());
                break;
            case 7:
                DanmuSettingDialog.showDialog(getFragmentManager());
        }
    }



    /**
     * switchVideo runs for every type. Types 1 to 4 also move the episode card's highlight to the
     * chosen episode and schedule scrolling to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEpisodeSelectedEvent(PlayerEpisodeSelectedEvent event) {
        DramaVideosBean videosBean = event.video;

        if (videosBean == null){
            return;
        }
        Log.d(TAG, "面板选集选择事件=" + videosBean.getSourceCn() + "--" + videosBean.getTitleOld());
        switchVideo(videosBean);

        int type = event.getType();


        if (type ==1||type ==2
                ||type ==3||type ==4){
            viewHolder.episodeCard.setVideoItemSelect(videosBean);
            viewHolder.episodeCard.scheduleSelectCurrent();
        }
    }

    /**
     * The more-episode card is rebound from the current drama on every open, so it always marks
     * the episode now playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreEpisodeEvent(MoreEpisodeEvent event) {
        if (event.show) {
            viewHolder.drawerLayout.setVisibility(View.VISIBLE);
            viewHolder.moreEpisodeCard.bindData(new CardItemData(dramaBean));
            viewHolder.moreEpisodeCard.selectVideo(getCurrentVideo());
            viewHolder.moreEpisodeDrawer.open(null);
        } else {
            viewHolder.moreEpisodeDrawer.close(new DrawerListener() {
                @Override
                public void onDrawerClosed(View view) {
                    viewHolder.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The episode card maps the source position to the matching episode in that source, and null
     * means there is nothing to switch to. Types 1, 3 and 4 also sync the source list and the
     * more-episode card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSourceSelectedEvent(PlayerSourceSelectedEvent event) {
        DramaVideosBean videosBean = viewHolder.episodeCard.selectEpisodeSource(event.position);
        if (videosBean==null){
            return;
        }
        Log.d(TAG, "面板播放源选择事件=" + videosBean.getSourceCn() + "--" + videosBean.getTitleOld());
        switchVideo(videosBean);
        int type = event.getType();

        if (type ==1||type ==3 ||type ==4){
            viewHolder.sourceAdapter.setDramaVideos(videosBean);
            viewHolder.moreEpisodeCard.setCurrentVideo(videosBean);

        }
    }


    /**
     * The speed is set on both the core player and the player adapter; playParsedVideo applies
     * only the saved speed, to the adapter, when the next video starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSpeedSelectedEvent(PlayerSpeedSelectedEvent event) {
        getVideoPlayerView().getPlayer().setPlaySpeed(event.speed);
        getVideoPlayerView().getPlayerAdapter().setPlaySpeed(event.speed);
    }

    /**
     * Picking the episode already playing, compared by path, is a no-op, so it is not restarted.
     * Otherwise the player is stopped and reset before the info card, comment pager and videoBean
     * move to the new episode and parsing starts.
     */
    private void switchVideo(DramaVideosBean videosBean) {
        if (playerView == null){
            return;
        }
        //相同视频不切换
        if (videoBean != null && videosBean.getPath().equals(videoBean.getPath()) ) {
            return;
        }
        playerView.stop();
        playerView.resetPlayer();
        viewHolder.infoCard.setVideoPath(videosBean);
        videoBean = videosBean;
        viewHolder.commentPager.setVideo(videoBean);
        playVideo(videosBean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_player;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters first so no event reaches the fragment while it tears down. The player is
     * stopped, destroyed and set to null, so guarded methods return early afterwards, and the
     * floating player is closed.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy .... ");
        EventBus.getDefault().unregister(this);
        stopPlayer();
        if (playerView != null) {
            playerView.destroy();
            playerView = null;
        }
        if (parseCallback != null) {
            parseCallback = null;
        }
        FloatPlayerHandler.getInstance().close();
        super.onDestroy();
    }

    /**
     * Starts a download of the current episode's path, so videoBean must be set when the event
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDramaDownloadEvent(DramaDownloadEvent event) {
        DownloadPlayerCenter.startDownload(getContext(), dramaBean, videoBean, videoBean.getPath());
    }

    /**
     * Type 3 lifts the free-time limit the same way resumeAfterFreeTime does, without checking for
     * a completed share, and saves the drama as shared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieFreeEvent(MovieFreeEvent event) {
        if (event.type == 3) {
            playerView.setFreeTime(-1);
            playerView.resume();
            PlayerExtraView.showStatusView(extraView, 2, dramaBean);
            freePaused = false;
            ShareHelper.saveShared(dramaBean);
            CommonToast.show("您可以继续观看啦");
        }
    }

    /**
     * Type 0 pauses local playback, hides the tips, shows the cast overlay and runs the cast task;
     * type 2 hides the overlay. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(DLNAEvent event) {
        if (event.type == 0) {
            pausePlayer();
            PlayerExtraView.setTipsVisible(extraView, false);
            getVideoPlayerView().setDlnaVisibility(true);
            TaskHelper.getInstance().runTask(TaskHelper.TaskType.MOVIE_CAST);
            if (dramaBean != null) {
                StatisticsHelper.INSTANCE.onFeatureEvent("投屏", dramaBean.getName());
            }
        }
        if (event.type == 2) {
            getVideoPlayerView().setDlnaVisibility(false);

        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onBackPressed() {
        // Back handling runs in order: close the image preview; then, while the drawer container
        // is visible, close whichever drawer is up (detail, then comment, then more episodes);
        // then leave full-screen when the controller reports orientation 0. Only when none apply
        // does it return false, so the host handles back.
        if (PreviewImageView.Companion.isShowing()) {
            PreviewImageView.Companion.dismiss();
            return true;
        }
        if (viewHolder.drawerLayout.getVisibility() == View.VISIBLE) {
            if (viewHolder.detailDrawer.getState() == DrawerView.STATE.UP) {
                viewHolder.detailDrawer.close(new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View view) {
                        viewHolder.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
            if (viewHolder.commentDrawer.getState() == DrawerView.STATE.UP) {
                viewHolder.commentDrawer.close(new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View view) {
                        viewHolder.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
            if (viewHolder.moreEpisodeDrawer.getState() == DrawerView.STATE.UP) {
                viewHolder.moreEpisodeDrawer.close(new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View view) {
                        viewHolder.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
        }        BaseVideoPlayerView playerView = getVideoPlayerView();

        // This local playerView hides the field and takes the player view returned by
        // getVideoPlayerView.
        if (playerView != null && playerView.getController().getOrientation() == 0) {
            getVideoPlayerView().getPlayerAdapter().exitFullScreen(null);
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when no status overlay is visible. With the free-time or share
        // overlay up, the video stays paused unless a share has completed.
        resumeAfterFreeTime();
        // resumeAfterFreeTime runs first, because it may resume playback and change the status
        // view. The cast tips refresh only when the status view is gone.
        if (extraView.viewHolder.statusView.getVisibility() == View.GONE) {


                if (playerView != null) {
                    playerView.resume();
                }

                DialogCastTips.refreshCastTips(getActivity());



        }
    }

    @Override
    public void onPause() {
        // Always pauses. When the activity is finishing, the pending drama request, the parse and
        // the queued load task are also cancelled, so no callback reaches views that are going
        // away.
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
        if (getActivity() != null && getActivity().isFinishing()) {
            if (loadSubscription != null) {
                loadSubscription.cancel();
            }
            if (parseSubscription != null) {
                parseSubscription.cancel();
            }
            if (loadTask != null) {
                ThreadPools.getInstance().remove(loadTask);
            }
        }
    }

    @Override
    public void onStop() {
        // Saves the record after pausing, then clears playStarted, so until status 3 arrives again
        // the next save still merges the stored position.
        super.onStop();
        if (playerView != null) {
            playerView.pause();
        }

        saveRecord();
        playStarted = false;
    }

    @Override
    public void onPlayDrama(int dramaId, String coverUrl) {
        // The id and cover are stored before the load is queued, because onDataProcessed, the
        // visited flag in loadDramaDetail and the retry in showLoadError read these fields.
        // loadTask is kept so onPause can remove it from the pool.
        this.dramaId = dramaId;
        this.coverUrl = coverUrl;
        ThreadPools.getInstance().execute(loadTask = () -> prepareData(dramaId));

        // The detail pager gets a placeholder item that holds only the drama id, before any drama
        // data has loaded.
        CardItemData vo = new CardItemData();
        vo.setId(dramaId);
        viewHolder.detailPager.setData(vo);
    }

    @Override
    public void retryCurrentVideo() {
        if (videoBean != null) {
            parseAndPlay(videoBean, 2000L);
        }
    }

    @Override
    public void setVideoPlayerView(MaxVideoPlayerView playerView) {
        this.playerView = playerView;
        applyController(0, ScreenType.MIN_SCREEN_PORTRAIT);
        if (this.playerView != null) {
            bindControllerViews();
            this.playerView.setOnPlayerStatusListener(this);
            this.playerView.setOnControllerListener(controllerListener);
            this.playerView.setOnPlayerListener(this);
            attachDanmuView();
        }
    }

    /**
     * Lays the danmu provider's layer over the video, below the controller (index 1, above the
     * core), taking it from the player it lay over before.
     */
    private void attachDanmuView() {
        IDanmuManagerProvider danmuManager = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (danmuManager == null) {
            return;
        }
        danmuView = danmuManager.getDanmuView();
        View layer = (View) danmuView;
        // A view can have only one parent, so the shared danmu layer is removed from its previous
        // parent before it is added; -1 is MATCH_PARENT, so the layer fills the player.
        if (layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        playerView.addView(layer, 1, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void setPlayerExtraView(PlayerExtraView view) {
        // A null view is ignored, so a previously set extra view stays in place.
        if (view == null) {
            return;
        }
        this.extraView = view;
    }
}
