/*
 * Image ad shown as a tip on the play screen. initViews wires the click and asks the presenter for
 * data, and onAdvDataLoaded keeps the first model. Once setVisible(true) has allowed it,
 * setViewVisible shows or hides the view; on show it picks a random item and loads that item's
 * picture. Clicks on the image are reported and forwarded with the current item.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvPlayFreePresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;

import java.util.List;
import java.util.Random;

public class AdvPlayTipView extends AbsAdvBaseView {

    static class ViewHolder {
        ImageView adImageView;

        ViewHolder(View view) {
            adImageView = view.findViewById(R.id.adv_iv_image);
        }
    }

    private ViewHolder holder;
    private AdvItemModel currentItem;
    private AdvDataModel adDataModel;
    private boolean visible;

    public AdvPlayTipView(Context context) {
        super(context);
    }

    public AdvPlayTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvPlayTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onShowAdvItem(int indexView, AdvItemModel item) {
        currentItem = item;
        AdvImageLoader.loadImage(holder.adImageView, item.getAdPic());
    }

    @Override
    protected void initViews() {
        holder = new ViewHolder(this);
        holder.adImageView.setOnClickListener(this);
        presenter.loadAdvData();
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvPlayFreePresenter();
    }

    @Override
    public void onAdvDataLoaded(List<AdvDataModel> models) {
        if (models.isEmpty()) {
            return;
        }
        // Only the first model is used. An empty result keeps the earlier one.
        adDataModel = models.get(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_play_tip_view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.adv_iv_image) {
            super.onClick(v);
            // A click before any item has been picked goes only to the base handler.
            if (currentItem == null) {
                return;
            }
            AdStatisticHelper.getInstance().reportClick(currentItem);
            presenter.onAdvClick(currentItem);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Stores a flag only. The view changes on later setViewVisible calls.
        this.visible = visible;
    }

    public void setViewVisible(boolean visible) {
        // Unlike the pause view, current visibility is not checked here, so every show call picks
        // and loads a new random item.
        if (this.visible) {
            setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible && adDataModel != null) {
                Random random = new Random();
                // The item list must be non-empty, because nextInt needs a positive bound.
                int number = random.nextInt(adDataModel.getAdItems().size());
                currentItem = adDataModel.getAdItems().get(number);
                onShowAdvItem(number, currentItem);
            }
        }
    }
}
