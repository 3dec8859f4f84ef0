package com.galvivo.player;

import android.view.View;

import com.galvivo.utils.DefaultSPTools;

/**
 * Joins a player view's core to its controller: hands on the core's states, counts the seconds
 * watched while a video plays (stored under {@link #KEY_WATCH_SECONDS}, read by the watch task)
 * and reports the progress once a second.
 */
public class PlayerAdapter {

    /** Total seconds of video played, kept in the default preferences. */
    public static final String KEY_WATCH_SECONDS = "player_watch_seconds";

    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETED = 5;

    /**
     * Each tick adds TICK_MILLIS / 1000 seconds to the watch count. With integer division, a value
     * below 1000 would add 0.
     */
    private static final long TICK_MILLIS = 1000L;

    /**
     * Hears the player's state: one of the STATUS_ values, with the url or the error code.
     */
    public interface OnPlayerStatusListener {
        void onPlayerStatusChanged(int status, Object value);
    }

    private final BaseVideoPlayerView playerView;
    /**
     * One instance, so removeCallbacks can find and drop a pending tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    PlayerAdapter(BaseVideoPlayerView playerView) {
        this.playerView = playerView;
    }

    void onStatusChanged(int status, Object value) {
        // A pending tick is dropped on every state change, so at most one tick is queued. Only
        // playing starts a new one, a second later.
        playerView.removeCallbacks(tick);
        if (status == STATUS_PLAYING) {
            playerView.postDelayed(tick, TICK_MILLIS);
        }
        playerView.onPlayerStatusChanged(status, value);
    }

    void cancelTicks() {
        // The tick chain stays stopped until the next STATUS_PLAYING.
        playerView.removeCallbacks(tick);
    }

    private void onTick() {
        CoreVideoPlayer player = playerView.getPlayer();
        // A tick that finds the player stopped counts nothing and ends the chain.
        if (!player.isPlaying()) {
            return;
        }
        DefaultSPTools sp = DefaultSPTools.getInstance();
        sp.putLong(KEY_WATCH_SECONDS, sp.getLong(KEY_WATCH_SECONDS, 0L) + TICK_MILLIS / 1000);
        playerView.onProgress(getCurrentPlayPosition(), getCurrentPlayDuration());
        // Each tick posts the next, so counting goes on while playing lasts.
        playerView.postDelayed(tick, TICK_MILLIS);
    }

    /**
     * The position in seconds: the controller listener's when it tells one, else the player's.
     */
    public int getCurrentPlayPosition() {
        OnControllerListener listener = playerView.getOnControllerListener();
        int position = listener != null ? listener.getCurrentPlayPosition() : 0;
        // A listener value of 0 or less means it gives none.
        return position > 0 ? position : (int) playerView.getPlayer().getCurrentPosition();
    }

    /**
     * The length in seconds: the controller listener's when it tells one, else the player's.
     */
    public int getCurrentPlayDuration() {
        OnControllerListener listener = playerView.getOnControllerListener();
        int duration = listener != null ? listener.getCurrentPlayDuration() : 0;
        return duration > 0 ? duration : (int) playerView.getPlayer().getDuration();
    }

    /**
     * Plays at speed (1.0f normal) and shows it on the controller.
     */
    public void setPlaySpeed(float speed) {
        playerView.getPlayer().setPlaySpeed(speed);
        playerView.getController().setSpeedText(speed);
    }

    /**
     * Asks to leave full screen, as the controller's button does.
     */
    public void exitFullScreen(View view) {
        playerView.requestFullScreen(view, false);
    }
}
