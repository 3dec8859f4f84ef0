package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dzxk.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.ScreenType;

/**
 * Plays one video (a web address or a local file) on the whole screen, turned sideways; the
 * controller's full screen button turns it upright and back, its back button closes the screen.
 */
public class HorizontalPlayerActivity extends BaseActivity {

    static class ViewHolder {
        BaseVideoPlayerView playerView;

        ViewHolder(Activity activity) {
            playerView = activity.findViewById(R.id.player_view);
        }
    }

    /**
     * This is set in initView; onPause, onResume and onDestroy use it without a null check.
     */
    protected ViewHolder viewHolder;

    /**
     * Plays url (a web address or a file path) with title shown on the controller.
     */
    public static void startPlay(Context context, String url, String title) {
        launch(context, url, title, null);
    }

    /**
     * Plays a downloaded episode of drama from its local file; the drama's cover shows while the
     * file loads.
     */
    public static void playOffline(Context context, String localPath, String title, DramaBean drama) {
        launch(context, localPath, title, drama);
    }

    private static void launch(Context context, String url, String title, DramaBean drama) {
        Intent intent = new Intent(context, HorizontalPlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // drama is null when the screen comes from startPlay.
        intent.putExtra("drama", drama);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_horizontal_player;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    /**
     * Turns the player sideways and starts the video of the intent.
     */
    protected void initView(Bundle bundle) {
        viewHolder = new ViewHolder(this);
        BaseVideoPlayerView playerView = viewHolder.playerView;
        playerView.getController().setVideoName(getIntent().getStringExtra("title"));
        DramaBean drama = (DramaBean) getIntent().getSerializableExtra("drama");
        // The cover shows only when a drama with a cover image was passed, so never for startPlay.
        if (drama != null && drama.getCoverImage() != null) {
            playerView.getController().setCoverUrl(drama.getCoverImage().getThumbnailPath());
            playerView.getController().setPlayerCoverVisibility(true);
        }
        // The screen type is set before play, so the video starts sideways.
        playerView.getPlayer().setPlayerScreenType(ScreenType.FULL_SCREEN_LANDSCAPE);
        playerView.play(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause here and the resume in onResume keep playback tied to the screen being
        // visible.
        viewHolder.playerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewHolder.playerView.resume();
    }

    @Override
    protected void onDestroy() {
        // The player is released first, before the activity's own teardown runs.
        viewHolder.playerView.destroy();
        super.onDestroy();
    }
}
