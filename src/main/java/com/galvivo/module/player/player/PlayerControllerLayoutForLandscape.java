package com.galvivo.module.player.player;

import android.content.Context;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.event.ShowPlayerMenuEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.utils.VideoInfoUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The full screen controller of the detail screen, sideways: the normal controls plus the menu
 * buttons (episodes, sources, speed, timed close, next, skip head/tail, danmu), each of which
 * asks the screen for its menu with a {@link ShowPlayerMenuEvent}.
 */
public class PlayerControllerLayoutForLandscape extends PlayerControllerImpl {

    /**
     * Pairs of a view id and the menu type posted for it. Type 5 is also posted by
     * MaxVideoPlayerView when an episode ends.
     */
    private static final int[][] MENU_BUTTONS = {
            {R.id.btn_menu_episode, 0},
            {R.id.btn_menu_source, 1},
            {R.id.btn_menu_speed, 2},
            {R.id.btn_menu_auto_close, 4},
            {R.id.btn_menu_next, 5},
            {R.id.btn_menu_skip, 6},
            {R.id.btn_menu_danmu, 7},
    };

    public PlayerControllerLayoutForLandscape(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_controller_landscape;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        for (int[] button : MENU_BUTTONS) {
            View menuButton = findViewById(button[0]);
            // A layout without a button simply leaves it out; this is how the offline controller
            // drops the episode and source menus.
            if (menuButton != null) {
                int type = button[1];
                menuButton.setOnClickListener(v -> EventBus.getDefault().post(new ShowPlayerMenuEvent(type)));
            }
        }
    }

    /** Shows the name of video, an episode of drama. */
    public void setMovieInfo(DramaBean drama, DramaVideosBean video) {
        setVideoName(VideoInfoUtil.getVideoName(drama, video));
    }
}
