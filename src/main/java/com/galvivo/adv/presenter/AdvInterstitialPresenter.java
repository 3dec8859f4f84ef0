package com.galvivo.adv.presenter;

import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;

import java.util.Random;

/**
 * The presenter of the ad dialogs (interstitial and reward): the position is the dialog's. When
 * the position has items, one of them is picked at random and shown once the dialog is visible.
 */
public class AdvInterstitialPresenter extends AdvBasePresenter {

    @Override
    public int getAdvPosition() {
        // Reads the dialog's position, so the view must be attached first.
        return view.getAdvPosition();
    }

    @Override
    protected void onAdvDataLoaded(AdvDataModel model) {
        super.onAdvDataLoaded(model);
        if (model == null || model.getAdItems().isEmpty()) {
            return;
        }
        // A bound of size gives an index from 0 to size - 1; with 3 items, 0, 1 or 2.
        int index = new Random().nextInt(model.getAdItems().size());
        AdvItemModel item = model.getAdItems().get(index);
        AdStatisticHelper.getInstance().reportShow(item);
        view.onShowAdvItem(index, item);
    }
}
