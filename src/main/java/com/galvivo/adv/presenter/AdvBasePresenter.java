package com.galvivo.adv.presenter;

import android.content.Context;

import com.galvivo.adv.AdvManager;
import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdvSchemaCenter;

import java.util.Collections;

/**
 * Loads the ads of one ad position for its view and opens a clicked ad.
 */
public abstract class AdvBasePresenter {

    protected Context context;
    protected IAdvBaseContract.IView view;
    /**
     * The position's data of the last load; null before it or when the position has no ads.
     */
    protected AdvDataModel advConfig;

    /**
     * Must be called before loadAdvData or onAdvClick, which both use the context and view set
     * here.
     */
    public void attachView(Context context, IAdvBaseContract.IView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * The ad position whose ads this presenter loads.
     */
    public abstract int getAdvPosition();

    public void loadAdvData() {
        // The answer comes back through onAdvDataLoaded, so a subclass override of it sees every
        // load.
        AdvManager.getInstance().loadAdvData(context, getAdvPosition(), this::onAdvDataLoaded);
    }

    /**
     * Hands the data to the view (an empty list when there are no items), then tells it whether
     * there is anything to show.
     */
    protected void onAdvDataLoaded(AdvDataModel model) {
        advConfig = model;
        // A null model and one with an empty item list both hide the view.
        boolean hasItems = model != null && !model.getAdItems().isEmpty();
        view.onAdvDataLoaded(hasItems ? Collections.singletonList(model) : Collections.emptyList());
        view.setVisible(hasItems);
    }

    public AdvDataModel getAdvConfig() {
        return advConfig;
    }

    public void onAdvClick(AdvItemModel item) {
        AdvSchemaCenter.jump(context, item);
    }
}
