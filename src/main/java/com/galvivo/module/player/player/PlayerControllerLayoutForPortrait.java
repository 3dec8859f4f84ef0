package com.galvivo.module.player.player;

import android.content.Context;

import com.dzxk.android.R;

/**
 * The full screen controller of the detail screen, upright: the same controls and menu buttons
 * as the sideways one, laid out for a tall screen.
 */
public class PlayerControllerLayoutForPortrait extends PlayerControllerLayoutForLandscape {

    public PlayerControllerLayoutForPortrait(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // Only the layout differs; its menu buttons are wired by the inherited initViews.
        return R.layout.player_controller_portrait;
    }
}
