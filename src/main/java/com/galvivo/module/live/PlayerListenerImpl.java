/*
 * Receives player controller and status callbacks for ActivityLive. Most callbacks do nothing and
 * return a fixed boolean; the only one that acts is back in portrait, which closes the activity.
 * The activity is held through a weak reference, so this listener does not keep it from being
 * garbage collected.
 */
package com.galvivo.module.live;

import android.content.res.Configuration;
import android.view.View;

import com.galvivo.player.OnControllerListener;
import com.galvivo.player.PlayerAdapter;

import java.lang.ref.WeakReference;

public class PlayerListenerImpl implements OnControllerListener, PlayerAdapter.OnPlayerStatusListener{
    private WeakReference<ActivityLive> activityRef;

    public PlayerListenerImpl(ActivityLive activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPlayerStatusChanged(int eventCode, Object obj) {

    }

    @Override
    public boolean onControllerVisibility(View view, boolean isShowing) {
        return true;
    }

    @Override
    public boolean onPlayClick(View view) {
        return true;
    }

    @Override
    public boolean onPauseClick(View view) {
        return true;
    }

    @Override
    public boolean onReplayClick(View view) {
        return false;
    }

    /**
     * Finishes the activity only when it still exists and the screen is portrait; in landscape
     * nothing happens here. Returns false in both cases.
     */
    @Override
    public boolean onBackClick(View view) {
        if (activityRef != null && activityRef.get() != null && activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            activityRef.get().finish();
        return false;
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
        return false;
    }

    @Override
    public boolean onShareClick(View view) {
        return true;
    }

    /**
     * Playback duration and position are both reported as 0.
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
