/*
 * Dialog that loads a reward ad through an interstitial presenter. For third-party items, it
 * dismisses itself and hands the item to the third-party adapter together with the reward
 * callback. The presenter's setVisible result goes through the callback given to loadAd, and show
 * uses that result to keep or drop the dialog. The static currentDialog holds the dialog last kept
 * by show, across calls.
 */
package com.galvivo.adv.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galvivo.adv.ThirdAdvAdapter;
import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvInterstitialPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.base.R;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.system.CommonUtils;

import java.util.List;

public class AdvRewardDialog extends Dialog implements IAdvBaseContract.IView, View.OnClickListener {

    static class ViewHolder {
        ProgressBar loadingBar;
        RelativeLayout container;

        ViewHolder(View view) {
            loadingBar = view.findViewById(com.galvivo.adv.R.id.adv_progress);
            container = view.findViewById(com.galvivo.adv.R.id.adv_content_layout);
        }
    }

    private ViewHolder holder;
    private View contentView;

    private int layoutMode = 1;
    private int position = 0;
    private AdvInterstitialPresenter presenter;
    private AdvItemModel adItem;
    private CommomListener.Callback callback;
    /**
     * Static, so only one reward dialog is tracked at a time. Each visible result replaces it.
     */
    private static AdvRewardDialog currentDialog;

    public AdvRewardDialog(@NonNull Context context, int indexPosition, int themeResId) {
        super(context, themeResId);
        position = indexPosition;
        initView();
    }

    /**
     * Set by show before loading starts, and passed on when a third-party reward ad is shown.
     */
    public IThirdAdCallback thirdAdCallback;

    /**
     * The dialog is shown immediately, then the load result either keeps it, replacing any earlier
     * dialog, or dismisses it. adCallback hears of the reward of a third-party reward ad.
     */
    public static void show(final Activity activity, int indexPosition, final IThirdAdCallback adCallback) {
        // The constructor inflates the layout and attaches the presenter, so loadAd can follow at
        // once.
        final AdvRewardDialog dialog = new AdvRewardDialog(activity, indexPosition, R.style.base_dialog_style);
        dialog.thirdAdCallback = adCallback;
        dialog.loadAd(new CommomListener.Callback() {
            @Override
            public void onResult(int what, Object result) {
                // setVisible passes a boolean, which arrives here boxed.
                Boolean visible = (Boolean) result;
                if (visible) {
                    // The earlier dialog is dismissed before this one is shown, so two reward
                    // dialogs do not stay open together.
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                    dialog.show();
                    currentDialog = dialog;
                } else {
                    dialog.dismiss();
                    currentDialog = null;
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onShowAdvItem(int indexView, AdvItemModel item) {
        this.adItem = item;
        // Items with source 0 leave the dialog as it is.
        if (adItem.getAdSource() > 0) {
            dismiss();
            ThirdAdvAdapter.Companion.getInstance().showRewardAd(adItem, thirdAdCallback);
        }
    }

    @Override
    public void onAdvDataLoaded(List<AdvDataModel> models) {
        // A null or empty result closes the dialog. With data, nothing happens here, because the
        // item arrives through onShowAdvItem.
        if (models == null || models.isEmpty()) {
            dismiss();
            return;
        }
    }

    @Override
    public int getAdvPosition() {
        // The index given to the constructor.
        return position;
    }

    protected void initView() {
        layoutMode = CommonUtils.getScreenOrientation(getContext(), 1);
        contentView = LayoutInflater.from(getContext()).inflate(com.galvivo.adv.R.layout.adv_reward_dialog, null);
        setContentView(contentView);
        holder = new ViewHolder(contentView);
        presenter = new AdvInterstitialPresenter();
        // The presenter is attached with this dialog as its view, so its callbacks come back here.
        presenter.attachView(getContext(), this);
    }

    public void loadAd(CommomListener.Callback adCallback) {
        // The callback is stored before loading, so that setVisible has a target when the
        // presenter answers.
        callback = adCallback;
        presenter.loadAdvData();
    }

    @Override
    public void setVisible(boolean visible) {
        // Forwarded with what set to -1. Before loadAd, the result is dropped.
        if (callback != null) {
            callback.onResult(-1, visible);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.galvivo.adv.R.id.adv_iv_image) {
            AdStatisticHelper.getInstance().reportClick(adItem);
            presenter.onAdvClick(adItem);
        }
        if (v.getId() == com.galvivo.adv.R.id.adv_iv_close) {
            dismiss();
        }
    }

}
