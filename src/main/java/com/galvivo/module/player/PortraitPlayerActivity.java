/*
 * Runs HorizontalPlayerActivity's view setup, then switches the player to the full-screen portrait
 * screen type.
 */
package com.galvivo.module.player;

import android.os.Bundle;

import com.galvivo.player.ScreenType;

public class PortraitPlayerActivity extends HorizontalPlayerActivity {

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        viewHolder.playerView.getPlayer().setPlayerScreenType(ScreenType.FULL_SCREEN_PORTRAIT);
    }
}
