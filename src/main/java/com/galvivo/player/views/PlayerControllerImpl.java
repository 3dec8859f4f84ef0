/*
 * Carries the player's state to the views and the user's taps back to the player. The player view
 * passed to attach is the only way in: without it, taps on play, retry and full screen do nothing,
 * and the listener is null. Each tap first asks the player view's OnControllerListener; the
 * controller acts itself only when there is no listener or the listener returns true. Progress
 * reaches the bar through updateProgress. While a drag the controller owns is under way, the
 * dragging flag keeps those updates off the seek bar.
 */
package com.galvivo.player.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.OnControllerListener;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.utils.utils.StringUtils;

/**
 * The controller laid over a player: title, cover, loading and error views, the play button, the
 * progress bar (or a thin {@link LayoutProgress}) and the full screen and back buttons. Subclasses give their own layout; a view a
 * layout lacks is simply not shown. Orientation 0 is the full screen, 1 the small window.
 */
public class PlayerControllerImpl extends BaseLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Null until attach; every handler that uses it checks for null first.
     */
    protected BaseVideoPlayerView playerView;
    /**
     * Starts in the small window, so the first full screen tap asks for full screen.
     */
    private int orientation = 1;
    /**
     * True from a touch start the controller accepted until that touch ends; meanwhile
     * updateProgress leaves the seek bar alone so ticks do not move the thumb under the finger.
     */
    private boolean dragging;

    protected TextView titleView;
    protected ImageView coverView;
    protected View loadingView;
    protected View errorView;
    protected View barView;
    protected ImageView playButton;
    protected SeekBar progressBar;
    protected LayoutProgress progressLine;
    protected TextView timeView;
    protected TextView speedView;
    protected View castView;

    /**
     * Kept in a field so removeCallbacks cancels the very Runnable that postDelayed queued.
     */
    private final Runnable hideBar = () -> setControllerVisible(false, 0);

    public PlayerControllerImpl(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_controller_impl;
    }

    @Override
    protected void initViews(View view) {
        titleView = findViewById(R.id.tv_player_title);
        coverView = findViewById(R.id.iv_player_cover);
        loadingView = findViewById(R.id.layout_player_loading);
        errorView = findViewById(R.id.layout_player_error);
        barView = findViewById(R.id.layout_player_bar);
        playButton = findViewById(R.id.btn_player_play);
        progressBar = findViewById(R.id.seek_player_progress);
        progressLine = findViewById(R.id.layout_player_progress);
        timeView = findViewById(R.id.tv_player_time);
        speedView = findViewById(R.id.tv_player_speed);
        castView = findViewById(R.id.tv_player_cast);
        // A tap on the controller itself, outside the buttons, shows or hides the bar.
        setOnClickListener(this);
        listen(playButton);
        listen(findViewById(R.id.btn_player_fullscreen));
        listen(findViewById(R.id.btn_player_back));
        listen(findViewById(R.id.btn_retry));
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(this);
        }
    }

    private void listen(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Called by the player view that shows this controller. */
    public void attach(BaseVideoPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Looked up on each call, so a listener set on the player view after attach is still used.
     */
    protected OnControllerListener getListener() {
        return playerView != null ? playerView.getOnControllerListener() : null;
    }

    /** 0 in full screen, 1 in the small window. */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Shows the player's state (a PlayerAdapter.STATUS_ value).
     */
    public void onPlayerStatus(int status) {
        // Loading is shown only while preparing; every other status hides it.
        show(loadingView, status == PlayerAdapter.STATUS_PREPARING);
        if (status == PlayerAdapter.STATUS_PLAYING) {
            show(coverView, false);
        }
        // Only preparing or playing hides the error view; prepared, paused and completed leave it
        // as it was.
        if (status == PlayerAdapter.STATUS_ERROR) {
            show(errorView, true);
        } else if (status == PlayerAdapter.STATUS_PREPARING || status == PlayerAdapter.STATUS_PLAYING) {
            show(errorView, false);
        }
        if (playButton != null) {
            // Selected only while playing.
            playButton.setSelected(status == PlayerAdapter.STATUS_PLAYING);
        }
    }

    public void setVideoName(String name) {
        if (titleView != null) {
            titleView.setText(name);
        }
    }

    public void setCoverUrl(String url) {
        if (coverView != null && !TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadUrl(getContext(), coverView, url);
        }
    }

    public void setPlayerCoverVisibility(boolean visible) {
        show(coverView, visible);
    }

    public void setLoadingVisibility(boolean visible) {
        show(loadingView, visible);
    }

    /**
     * Shows or hides the error view with its retry and change buttons; code is the error's code.
     */
    public void setErrorVisibility(boolean visible, int code) {
        show(errorView, visible);
        // Showing the error hides loading; hiding the error leaves loading as it is.
        if (visible) {
            show(loadingView, false);
        }
    }

    public void setCastVisibility(boolean visible) {
        show(castView, visible);
    }

    public void setSpeedText(float speed) {
        if (speedView != null) {
            // Uses the float's own text, e.g. 1.5f gives "1.5X" and 1.0f gives "1.0X".
            speedView.setText(speed + "X");
        }
    }

    /**
     * Shows or hides the controller bar; a shown bar hides again after autoHideMillis when that is
     * above 0.
     */
    public void setControllerVisible(boolean visible, int autoHideMillis) {
        // Cancels any pending hide first, so an older timer cannot hide a bar just shown with 0.
        removeCallbacks(hideBar);
        show(barView, visible);
        if (visible && autoHideMillis > 0) {
            postDelayed(hideBar, autoHideMillis);
        }
        // The listener is told on every call, even when the bar was already in that state.
        OnControllerListener listener = getListener();
        if (listener != null) {
            listener.onControllerVisibility(this, visible);
        }
    }

    /** Shows the controller bar. */
    public void show() {
        setControllerVisible(true, 0);
    }

    /**
     * Position and length in seconds; buffered in percent.
     */
    public void updateProgress(int position, int duration, int buffered) {
        if (progressBar != null && !dragging) {
            // The bar counts in seconds; a negative duration gives a max of 0.
            progressBar.setMax(Math.max(duration, 0));
            progressBar.setProgress(position);
            // Multiplies before dividing, e.g. duration 600 and buffered 25 give 600 * 25 / 100 =
            // 150; dividing first would give 0.
            progressBar.setSecondaryProgress(duration * buffered / 100);
        }
        if (progressLine != null) {
            progressLine.setProgress(position, duration, buffered);
        }
        if (timeView != null) {
            timeView.setText(StringUtils.formatSeconds(position) + "/" + StringUtils.formatSeconds(duration));
        }
    }

    /**
     * Back to the first look: no error, no loading, progress at 0, bar shown.
     */
    public void reset() {
        show(errorView, false);
        show(loadingView, false);
        // A duration of 0 leaves the thin line's played part at 0. The seek bar is skipped if a
        // drag is under way.
        updateProgress(0, 0, 0);
        show(barView, true);
    }

    @Override
    public void onClick(View v) {
        OnControllerListener listener = getListener();
        if (v == this) {
            // Toggles the bar with no auto-hide; with no bar view it always asks to hide.
            setControllerVisible(barView != null && barView.getVisibility() != VISIBLE, 0);
        } else if (v.getId() == R.id.btn_player_play) {
            if (playerView == null) {
                return;
            }
            if (playerView.isPlaying()) {
                // Pauses only when there is no listener or the listener lets it.
                if (listener == null || listener.onPauseClick(v)) {
                    playerView.pause();
                }
            } else if (listener == null || listener.onPlayClick(v)) {
                // A finished video is sent back to 0 so play starts it again, not at its end.
                if (playerView.getPlayer().getCurrentStatus() == PlayerAdapter.STATUS_COMPLETED) {
                    playerView.seekTo(0);
                }
                playerView.startPlay();
            }
        } else if (v.getId() == R.id.btn_retry) {
            if (playerView != null && (listener == null || listener.onReplayClick(v))) {
                // Retry opens the current url again from the start.
                playerView.play(playerView.getCurrentPlayUrl());
            }
        } else if (v.getId() == R.id.btn_player_fullscreen) {
            if (playerView != null) {
                // Acts as a toggle: from the small window (1) it asks for full screen, from full
                // screen (0) it asks to leave.
                playerView.requestFullScreen(v, orientation != 0);
            }
        } else if (v.getId() == R.id.btn_player_back) {
            // A listener returning false takes over back completely.
            if (listener != null && !listener.onBackClick(v)) {
                return;
            }
            // In full screen, back leaves full screen. Otherwise it finishes the hosting activity
            // when the context is one; the same happens in full screen without a player view.
            if (orientation == 0 && playerView != null) {
                playerView.requestFullScreen(v, false);
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        OnControllerListener listener = getListener();
        // When the listener declines, dragging stays false: updates keep moving the bar, and the
        // touch's end does nothing.
        dragging = listener == null || listener.onSeekStart(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!dragging) {
            return;
        }
        dragging = false;
        int position = seekBar.getProgress();
        // The fraction of the bar, e.g. 30 of max 120 gives 0.25; a max of 0 gives 0 instead of
        // dividing by zero.
        float offset = seekBar.getMax() > 0 ? (float) position / seekBar.getMax() : 0f;
        OnControllerListener listener = getListener();
        if (playerView != null && (listener == null || listener.onSeekChanged(seekBar, position, offset))) {
            // Seeks to the bar's value, in the seconds updateProgress set as its max.
            playerView.seekTo(position);
        }
    }
}
