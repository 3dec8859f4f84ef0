package com.galvivo.module.player.player;

import android.view.View;

import com.galvivo.player.OnControllerListener;

/**
 * The controller listener of the app's player screens: lets the controller carry out every action
 * itself; subclasses override what they handle, and hear the progress and the end of the free
 * time through the extra hooks.
 */
public class ControllerListenerImpl implements OnControllerListener {

    /**
     * Once a second while playing: the played fraction, 0 to 1.
     */
    public void onProgressChanged(float progress) {
    }

    /**
     * The free time set with setFreeTime ran out at currentPosition (seconds).
     */
    public void onFreeTimeEnd(int currentPosition) {
    }

    /** The ad button was pressed; true lets the controller go on. */
    public boolean onAdClick(View v) {
        return true;
    }

    /** The extra button was pressed; true lets the controller go on. */
    public boolean onExtraClick(View v) {
        return true;
    }

    /** The options button was pressed; true lets the controller go on. */
    public boolean onOptionClick(View v) {
        return true;
    }

    /** The play/pause button was pressed; true lets the controller go on. */
    public boolean onPlayPauseClick(View v) {
        return true;
    }

    /** A toggle of the controller was switched to checked. */
    public void onToggle(View v, boolean checked) {
    }

    /** A switch of the controller was switched to checked. */
    public void onSwitchChanged(View v, boolean checked) {
    }

    /** The controller bar was shown (1) or hidden (0). */
    public void onControllerStateChanged(int state) {
    }

    /**
     * The shown state goes out as 1 and the hidden state as 0 through onControllerStateChanged;
     * the controller still goes on.
     */
    @Override
    public boolean onControllerVisibility(View view, boolean isShowing) {
        onControllerStateChanged(isShowing ? 1 : 0);
        return true;
    }

    /**
     * Play and pause both go through onPlayPauseClick, so a subclass handles the button in either
     * state with one override.
     */
    @Override
    public boolean onPlayClick(View view) {
        return onPlayPauseClick(view);
    }

    @Override
    public boolean onPauseClick(View view) {
        return onPlayPauseClick(view);
    }

    /**
     * The actions from here on return true, which leaves each one to the controller.
     */
    @Override
    public boolean onReplayClick(View view) {
        return true;
    }

    @Override
    public boolean onBackClick(View view) {
        return true;
    }

    @Override
    public boolean onNextClick(View view) {
        return true;
    }

    @Override
    public boolean onLockClick(View view) {
        return true;
    }

    @Override
    public boolean onFullScreenChanged(View view, boolean isFullScreen) {
        return true;
    }

    @Override
    public boolean onSeekChanged(View view, int position, float offset) {
        return true;
    }

    @Override
    public boolean onSeekStart(View view) {
        return true;
    }

    @Override
    public boolean onShareClick(View view) {
        return true;
    }

    /**
     * Nothing is tracked here, so both values are 0 unless a subclass overrides them.
     */
    @Override
    public int getCurrentPlayDuration() {
        return 0;
    }

    @Override
    public int getCurrentPlayPosition() {
        return 0;
    }

    @Override
    public void onCastChanged(View selectView, boolean isCasting) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onSpeedChanged(int speed) {
    }
}
