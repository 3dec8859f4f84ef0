package com.galvivo.adv.presenter;

import com.galvivo.adv.R;

/**
 * The presenter of the splash ad position.
 */
public class AdvSplashPresenter extends AdvBasePresenter {

    @Override
    public int getAdvPosition() {
        // Needs the context from attachView to read the resource.
        return context.getResources().getInteger(R.integer.adv_position_splash);
    }
}
