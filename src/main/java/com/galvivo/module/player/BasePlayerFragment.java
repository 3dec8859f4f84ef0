/*
 * Keeps a player screen's auto-close choice and creates the AutoClosePlayManager only when it is
 * first needed. Showing the timed-close menu creates the manager if it does not exist yet, then
 * opens the dialog at the last chosen option. A main-thread AutoCloseSelectedEvent handler stores
 * the chosen position and the event's createdTime. onDestroy releases the manager before the
 * parent teardown. Every other player callback here is an empty default, a null getter, or a false
 * back result, and subclasses override them as needed.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;

import com.galvivo.base.BaseFragment;
import com.galvivo.event.AutoCloseSelectedEvent;
import com.galvivo.module.player.menus.AutoCloseMenuListDialog;
import com.galvivo.module.player.menus.AutoClosePlayManager;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.OnPlayerListener;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.player.ScreenType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePlayerFragment extends BaseFragment implements PlayerAdapter.OnPlayerStatusListener , OnPlayerListener {

    protected int autoCloseOption;
    protected long autoCloseDelay;
    protected AutoClosePlayManager autoClosePlayManager;


    /**
     * True only when a manager exists and reports closeAppWhenPlayEnds, so it is false until the
     * menu has been opened at least once.
     */
    protected boolean isTimedClose() {
        return autoClosePlayManager != null && autoClosePlayManager.closeAppWhenPlayEnds();
    }

    protected void showTimedCloseMenu() {
        if (autoClosePlayManager == null) {
            autoClosePlayManager = new AutoClosePlayManager();
        }
        AutoCloseMenuListDialog.showDialog(getParentFragmentManager(), autoClosePlayManager, autoCloseOption);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoCloseSelectedEvent(AutoCloseSelectedEvent event) {
        if (event == null) {
            return;
        }
        // These values are only stored here; autoCloseOption is passed to the dialog the next time
        // it opens, so the list shows the last selection.
        autoCloseOption = event.position;
        autoCloseDelay = event.createdTime;
    }




    @Override
    public void onDestroy() {
        // The null check is needed because the manager is created only when the menu is first
        // shown.
        if (autoClosePlayManager != null) {
            autoClosePlayManager.release();
        }
        super.onDestroy();
    }

    public  void onPlaybackStopped() {}

    public DramaVideosBean getCurrentVideo() {return null;}

    public BaseVideoPlayerView getVideoPlayerView() {
        return null;
    }

    public void onPlayDrama(int dramaId, String coverUrl) {
    }

    public void onPlayDrama(int parentId, String path, String sourceUrl) {

    }

    public void onScreenTypeChanged(ScreenType screenType) {
    }

    public void onLockChanged(boolean isLocked) {
    }

    public void onPlayPositionChanged( int position) {
    }
    public void setVideoPlayerView(MaxVideoPlayerView videoPlayerView) {

    }

    public void setPlayerExtraView(PlayerExtraView playerExtraView) {

    }
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onBackPressed() {
        return false;
    }


}
