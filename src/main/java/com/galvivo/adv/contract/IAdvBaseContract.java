package com.galvivo.adv.contract;

import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;

import java.util.List;

/**
 * What an ad presenter tells the view that shows its ad position.
 */
public interface IAdvBaseContract {

    /**
     * One view shows one ad position, which the presenter learns through getAdvPosition.
     */
    interface IView {
        /**
         * The position's data: one model, or an empty list when the position has no ads.
         */
        void onAdvDataLoaded(List<AdvDataModel> models);

        /**
         * The item to show now, with its index in the position's items.
         */
        void onShowAdvItem(int indexView, AdvItemModel item);

        /**
         * Whether the position has something to show.
         */
        void setVisible(boolean visible);

        /**
         * The ad position this view shows.
         */
        int getAdvPosition();
    }
}
