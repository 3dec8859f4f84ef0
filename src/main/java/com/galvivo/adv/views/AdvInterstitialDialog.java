package com.galvivo.adv.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adv.R;
import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvInterstitialPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;

import java.util.List;

/**
 * A dialog with one ad of an ad position over the screen, shown only when the position has ads.
 * Tapping the picture opens the ad, the close button dismisses it.
 */
public class AdvInterstitialDialog extends Dialog implements IAdvBaseContract.IView, View.OnClickListener {

    private final Activity activity;
    private final int position;
    private final ImageView imageView;
    private final AdvInterstitialPresenter presenter;
    private AdvItemModel adItem;

    /**
     * Private: dialogs are made only through show(Activity, int).
     */
    private AdvInterstitialDialog(Activity activity, int position) {
        super(activity, com.galvivo.base.R.style.base_dialog_style);
        this.activity = activity;
        this.position = position;
        setContentView(R.layout.adv_interstitial_dialog);
        imageView = findViewById(R.id.adv_iv_image);
        imageView.setOnClickListener(this);
        findViewById(R.id.adv_iv_close).setOnClickListener(this);
        presenter = new AdvInterstitialPresenter();
        presenter.attachView(activity, this);
    }

    /**
     * Loads the ads of the position and shows the dialog once one is there.
     */
    public static void show(Activity activity, int position) {
        // Shows nothing yet: the load's setVisible(true) shows the dialog, and a position without
        // items never shows it.
        new AdvInterstitialDialog(activity, position).presenter.loadAdvData();
    }

    @Override
    public void onAdvDataLoaded(List<AdvDataModel> models) {
    }

    @Override
    public void onShowAdvItem(int indexView, AdvItemModel item) {
        // Kept for the click report and the jump.
        adItem = item;
        AdvImageLoader.loadImage(imageView, item.getAdPic());
    }

    @Override
    public void setVisible(boolean visible) {
        // A screen closed while the ads were loading gets no dialog.
        if (visible && !activity.isFinishing()) {
            // The presenter calls this before onShowAdvItem, so the dialog appears before its
            // picture is set.
            show();
        }
    }

    @Override
    public int getAdvPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        // Only the picture opens the ad; both buttons dismiss.
        if (v.getId() == R.id.adv_iv_image) {
            AdStatisticHelper.getInstance().reportClick(adItem);
            presenter.onAdvClick(adItem);
        }
        dismiss();
    }
}
