package com.galvivo.adv.presenter;

import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvDataModel;

/**
 * The presenter of the notification ads: every item of the position is posted; a position without
 * items cancels the posted ones.
 */
public class AdvNotificationPresenter extends AdvBasePresenter {

    @Override
    public int getAdvPosition() {
        return context.getResources().getInteger(R.integer.adv_position_notification);
    }

    @Override
    protected void onAdvDataLoaded(AdvDataModel model) {
        // Unlike the base, the view gets no onAdvDataLoaded call and setVisible(true) is never
        // called; each item goes out with its index.
        advConfig = model;
        if (model == null || model.getAdItems().isEmpty()) {
            view.setVisible(false);
            return;
        }
        for (int i = 0; i < model.getAdItems().size(); i++) {
            view.onShowAdvItem(i, model.getAdItems().get(i));
        }
    }
}
