package com.galvivo.module.player.player;

import android.content.Context;

import com.dzxk.android.R;

/**
 * The full screen controller of a cached (offline) episode: the normal controls with the speed,
 * timed close, next and skip menus; there are no episodes or sources to choose.
 */
public class PlayerControllerLayoutForOffline extends PlayerControllerLayoutForLandscape {

    public PlayerControllerLayoutForOffline(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // Only the layout differs; buttons missing from it are skipped by the inherited initViews.
        return R.layout.player_controller_offline;
    }
}
