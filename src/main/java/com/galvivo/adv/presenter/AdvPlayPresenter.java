package com.galvivo.adv.presenter;

import com.galvivo.adv.AdvManager;
import com.galvivo.adv.R;

/**
 * The presenter of the ad played before a video. It shows only ads already loaded, so an answer
 * that arrives late never covers a video that has started.
 */
public class AdvPlayPresenter extends AdvBasePresenter {

    @Override
    public int getAdvPosition() {
        return context.getResources().getInteger(R.integer.adv_position_play);
    }

    @Override
    public void loadAdvData() {
        // Replaces the base load with peekAdvData, which takes no context; its answer goes to the
        // same onAdvDataLoaded.
        AdvManager.getInstance().peekAdvData(getAdvPosition(), this::onAdvDataLoaded);
    }
}
