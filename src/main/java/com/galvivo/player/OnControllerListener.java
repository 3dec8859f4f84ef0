package com.galvivo.player;

import android.view.View;

/**
 * Hears the user's actions on the player's controller. A method returning boolean returns whether
 * the controller should go on with its own action (true) or leave it to the listener (false).
 */
public interface OnControllerListener {

    /**
     * The controller bar is shown or hidden.
     */
    boolean onControllerVisibility(View view, boolean isShowing);

    /**
     * Play pressed while not playing. True lets the controller start the video, from 0 after it
     * completed.
     */
    boolean onPlayClick(View view);

    /**
     * Pause pressed while playing. True lets the controller pause.
     */
    boolean onPauseClick(View view);

    /**
     * Retry pressed on the error view. True replays the current url.
     */
    boolean onReplayClick(View view);

    /**
     * False keeps the controller from leaving full screen or finishing the activity.
     */
    boolean onBackClick(View view);

    boolean onNextClick(View view);

    boolean onLockClick(View view);

    /**
     * The full screen button was pressed; isFullScreen is the state asked for.
     */
    boolean onFullScreenChanged(View view, boolean isFullScreen);

    /**
     * The user dragged the progress to position (seconds), offset the fraction of the length.
     */
    boolean onSeekChanged(View view, int position, float offset);

    /**
     * False makes the controller ignore the end of this drag.
     */
    boolean onSeekStart(View view);

    boolean onShareClick(View view);

    /**
     * The length the controller shows, in seconds (0: take the player's own).
     */
    int getCurrentPlayDuration();

    /**
     * The position the controller shows, in seconds (0: take the player's own).
     */
    int getCurrentPlayPosition();

    void onCastChanged(View selectView, boolean isCasting);

    void onVolumeChanged(float volume);

    void onSpeedChanged(int speed);
}
