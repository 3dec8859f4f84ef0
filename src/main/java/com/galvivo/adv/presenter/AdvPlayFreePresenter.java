package com.galvivo.adv.presenter;

import com.galvivo.adv.R;

/**
 * The presenter of the ad in the free-watch tip of the player.
 */
public class AdvPlayFreePresenter extends AdvBasePresenter {

    @Override
    public int getAdvPosition() {
        // Resource-read position: attachView must have run first.
        return context.getResources().getInteger(R.integer.adv_position_play_free);
    }
}
