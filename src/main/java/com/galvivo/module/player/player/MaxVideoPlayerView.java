package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;

import com.dzxk.android.R;
import com.galvivo.event.ShowPlayerMenuEvent;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.player.views.PlayerControllerImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's player view: plays parsed videos with the settings the parse gave, shows the parse
 * error, limits a free time, and in online play goes on to the next episode when one ends.
 */
public class MaxVideoPlayerView extends BaseVideoPlayerView {

    private OnPlayerListener onPlayerListener;
    /** Seconds that may be watched; -1 is no limit. */
    private int freeTime = -1;
    /**
     * Set once onFreeTimeEnd has gone out, so it is sent only once per setFreeTime call.
     */
    private boolean freeTimeEnded;

    public MaxVideoPlayerView(Context context) {
        super(context);
    }

    public MaxVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The small window's controller, whose error view also offers another source, another core and
     * feedback.
     */
    @Override
    protected PlayerControllerImpl createNormalController() {
        return new PlayerControllerImpl(getContext()) {
            @Override
            public int getLayoutId() {
                return R.layout.player_controller_detail;
            }
        };
    }

    /**
     * Online play runs a drama's episodes one after another; a single video (a file, a cached
     * episode) does not.
     */
    public boolean isOnlinePlay() {
        // Always true here. Where this returns false, a finished or stopped video does not move on
        // to the next episode.
        return true;
    }

    public void setOnPlayerListener(OnPlayerListener listener) {
        onPlayerListener = listener;
    }

    /**
     * Plays url, a parse result of bean: the fit, mirror and core the parse chose are taken as the
     * automatic settings of this video, and the fit the settings end up with is used.
     */
    public void play(ParseVideoBean bean, String url) {
        PlayerSettingManager settings = PlayerSettingManager.getInstance();
        // These three are set first so that getAspectRatio below gives the fit the settings end up
        // with, which can differ from the bean's.
        settings.setAspectRatio(bean.getFitMode(), false);
        settings.setMirrorMode(bean.getMirrorMode(), false);
        settings.setPlayCore(bean.getPlayCoreType(), false);
        getPlayer().setPlayMode(settings.getAspectRatio());
        play(url);
    }

    /** The play address could not be found: shows the error view. */
    public void onParseFailed() {
        getController().setLoadingVisibility(false);
        getController().setErrorVisibility(true, -1);
    }

    /**
     * Seconds that may be watched before the controller listener hears onFreeTimeEnd; -1 lifts the
     * limit.
     */
    public void setFreeTime(int seconds) {
        freeTime = seconds;
        freeTimeEnded = false;
    }

    /** Clears the controller for the next video. */
    public void resetPlayer() {
        getController().reset();
    }

    /**
     * The retry button: the host loads the current video again, or without a host the url is
     * opened again.
     */
    public void retry() {
        // The error view is hidden before the new attempt, so a later failure can show it again.
        getController().setErrorVisibility(false, 0);
        if (onPlayerListener != null) {
            onPlayerListener.retryCurrentVideo();
        } else {
            restartPlay();
        }
    }

    /** The video plays: loading and cover go. */
    public void onPlaying() {
        getController().setLoadingVisibility(false);
        getController().setPlayerCoverVisibility(false);
    }

    /** Opens url again and goes on from the current position. */
    public void reload(String url) {
        // Read before play(url) opens the url from its start; the seek then returns to this
        // position.
        int position = (int) getPlayer().getCurrentPosition();
        play(url);
        seekTo(position);
    }

    /** Plays the current video again from its start. */
    public void restartPlay() {
        play(getCurrentPlayUrl());
    }

    @Override
    protected void onPlayerStatusChanged(int status, Object value) {
        super.onPlayerStatusChanged(status, value);
        // Goes on only in online play. The completed status and the idle check in onProgress both
        // lead to playNext.
        if (status == PlayerAdapter.STATUS_COMPLETED && isOnlinePlay()) {
            playNext();
        }
    }

    /**
     * Also tells the free time's end and the progress to the detail screen's listener; when that
     * listener stops the video (the end, or the skipped tail), online play goes on to the next
     * episode.
     */
    @Override
    protected void onProgress(int position, int duration) {
        super.onProgress(position, duration);
        // Only ControllerListenerImpl has the free time and fraction hooks. Other listeners get
        // just the base progress.
        if (!(controllerListener instanceof ControllerListenerImpl)) {
            return;
        }
        ControllerListenerImpl listener = (ControllerListenerImpl) controllerListener;
        // Uses >= rather than ==, so a seek past the limit also ends it. With freeTime 300, a
        // report at 301 sends it once. -1 never sends it.
        if (freeTime >= 0 && position >= freeTime && !freeTimeEnded) {
            freeTimeEnded = true;
            listener.onFreeTimeEnd(position);
        }
        // 30 of 120 gives 0.25. A duration of 0 reports 0 instead of dividing by it.
        listener.onProgressChanged(duration > 0 ? (float) position / duration : 0f);
        // Idle while progress is still reported means the listener stopped the video, so online
        // play moves on.
        if (getPlayer().getCurrentStatus() == PlayerAdapter.STATUS_IDLE && isOnlinePlay()) {
            playNext();
        }
    }

    private void playNext() {
        // 5 is the type of the next button in the sideways controller, so the end of an episode
        // acts like pressing next.
        EventBus.getDefault().post(new ShowPlayerMenuEvent(5));
    }
}
