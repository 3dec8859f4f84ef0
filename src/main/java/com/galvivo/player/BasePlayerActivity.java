package com.galvivo.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dzxk.android.R;
import com.galvivo.base.BaseActivity;

/**
 * A screen with a player on top and a content view below it (a chat, for example). The subclass
 * gives the layout (holding R.id.layout_player_holder and R.id.layout_holder), the player's height
 * and the content view; this class puts the player and the content in their places, plays while
 * the screen is in front and lets the player take the whole screen when it is turned sideways.
 */
public abstract class BasePlayerActivity extends BaseActivity {

    /** The two places of the screen. */
    protected static class Container {
        public final FrameLayout playerLayout;
        public final FrameLayout contentLayout;

        Container(BasePlayerActivity activity) {
            playerLayout = activity.findViewById(R.id.layout_player_holder);
            contentLayout = activity.findViewById(R.id.layout_holder);
        }
    }

    protected Container container;
    protected BaseVideoPlayerView playerView;

    /** The view shown below the player. */
    protected abstract View provideChatView();

    /** The player's height in the upright screen, in pixels. */
    protected abstract int provideContentHeight();

    /** The kind of player of the screen (3: a live stream). */
    protected abstract int getPlayerType();

    protected abstract int getLayoutResId();

    /** Called once the player and the content view are in place. */
    protected abstract void initViews();

    /** Sets up the window before the content is set; nothing by default. */
    public void setupWindow(Context context) {
    }

    @Override
    protected void onPrepare(Bundle savedInstanceState) {
        setupWindow(this);
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Both holder ids must be in the layout of getLayoutResId. Otherwise findViewById returns
        // null and the next lines throw.
        container = new Container(this);
        playerView = new BaseVideoPlayerView(this);
        container.playerLayout.addView(playerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The height is set before the first layout pass, so no requestLayout is needed here,
        // unlike in onConfigurationChanged.
        container.playerLayout.getLayoutParams().height = provideContentHeight();
        container.contentLayout.addView(provideChatView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs last, so subclasses can use container and playerView.
        initViews();
    }

    /**
     * Sideways the player fills the screen and the content hides; upright both show again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only when the activity handles orientation changes itself. Otherwise
        // the activity is made again and initViews runs anew.
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        container.playerLayout.getLayoutParams().height = landscape
                ? ViewGroup.LayoutParams.MATCH_PARENT : provideContentHeight();
        container.playerLayout.requestLayout();
        container.contentLayout.setVisibility(landscape ? View.GONE : View.VISIBLE);
        // 0 selects the normal controller of the small window.
        playerView.setupController(landscape ? BaseVideoPlayerView.CONTROLLER_FULL_SCREEN : 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause marks the view as paused, so a video that becomes ready while the screen is behind
        // does not start.
        playerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a video paused by onPause, or one whose automatic start was held back while
        // paused.
        playerView.resume();
    }

    @Override
    protected void onDestroy() {
        // destroy also cancels the adapter's ticks, so no progress reaches the controller after
        // the screen is gone.
        playerView.destroy();
        super.onDestroy();
    }
}
