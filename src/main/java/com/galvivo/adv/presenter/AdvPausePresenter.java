package com.galvivo.adv.presenter;

import com.galvivo.adv.R;

/**
 * The presenter of the pause ad position.
 */
public class AdvPausePresenter extends AdvBasePresenter {

    @Override
    public int getAdvPosition() {
        // Read from a resource, so it needs the attached context.
        return context.getResources().getInteger(R.integer.adv_position_pause);
    }
}
