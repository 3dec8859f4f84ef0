/*
 * Pause-screen ad view. It shows either its own image with a close button or a view from the
 * third-party adapter. initViews asks the presenter for data, and onAdvDataLoaded keeps the first
 * model. setViewVisible picks a random item from that model each time the view is shown, and
 * onShowAdvItem routes the item by its ad source. setVisible only records a flag: until it is
 * true, setViewVisible does nothing.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvivo.adv.R;
import com.galvivo.adv.ThirdAdvAdapter;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvPausePresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;
import com.galvivo.utils.debug.DLog;

import java.util.List;
import java.util.Random;

public class AdvPauseView extends AbsAdvBaseView {

    static class ViewHolder {
        ImageView adImageView;
        ImageView closeView;
        FrameLayout thirdContainer;

        ViewHolder(View view) {
            adImageView = view.findViewById(R.id.adv_iv_image);
            closeView = view.findViewById(R.id.adv_iv_close);
            thirdContainer = view.findViewById(R.id.adv_third_container);
        }
    }

    private ViewHolder holder;
    private AdvDataModel adDataModel;
    private AdvItemModel currentItem;
    private View thirdPartyView;
    private boolean visible;
    /**
     * While the third-party view is still attached, up to this many show requests reuse it before
     * a new one is created.
     */
    private final int maxRetries = 2;
    private int retryCount = maxRetries;

    public AdvPauseView(Context context) {
        super(context);
    }

    public AdvPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvPauseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        holder = new ViewHolder(this);
        holder.adImageView.setOnClickListener(this);
        holder.closeView.setOnClickListener(this);

        presenter.loadAdvData();
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvPausePresenter();
    }

    @Override
    public void onAdvDataLoaded(List<AdvDataModel> models) {
        // An empty result keeps any model loaded earlier.
        if (models.isEmpty()) {
            return;
        }
        adDataModel = models.get(0);
    }

    @Override
    public void onShowAdvItem(int indexView, AdvItemModel item) {
        currentItem = item;
        // A source above 0 marks a third-party ad. Source 0 loads the item's own picture.
        if (item.getAdSource() > 0) {
            showAdmobAd(item);
        } else {
            holder.adImageView.setVisibility(VISIBLE);
            holder.closeView.setVisibility(VISIBLE);
            holder.thirdContainer.setVisibility(GONE);
            AdvImageLoader.loadImage(holder.adImageView, item.getAdPic());
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.adv_iv_image) {
            // The base click handling runs first. Then the click is reported and passed to the
            // presenter.
            super.onClick(view);
            AdStatisticHelper.getInstance().reportClick(currentItem);
            presenter.onAdvClick(currentItem);
        }
        if (view.getId() == R.id.adv_iv_close) {
            setViewVisible(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_pause_view;
    }

    public void setViewVisible(boolean visible) {
        // Acts only after setVisible(true), and only when the visibility actually changes. If the
        // view is already VISIBLE, setViewVisible(true) neither reloads nor picks a new item.
        if (this.visible && getVisibility() != (visible ? View.VISIBLE : View.GONE)) {
            setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible && adDataModel != null) {
                Random random = new Random();
                // The item list must not be empty, because nextInt needs a positive bound. The
                // random index is also passed on as the view index.
                int number = random.nextInt(adDataModel.getAdItems().size());
                currentItem = adDataModel.getAdItems().get(number);
                onShowAdvItem(number, currentItem);
            }
        }
    }

    private void showAdmobAd(AdvItemModel item) {
        // The own image and close button are hidden while a third-party ad is shown.
        holder.adImageView.setVisibility(GONE);
        holder.closeView.setVisibility(GONE);
        holder.thirdContainer.setVisibility(VISIBLE);
        DLog.e("AdvPlayView", "inflateAdmobAds");
        // With retryCount 2 and the view still attached, two calls count it down to 1 and then 0
        // and keep the view. The third call creates a fresh one.
        if (null != thirdPartyView && retryCount > 0 && thirdPartyView.getParent() != null) {
            retryCount--;
            return;
        }
        thirdPartyView = ThirdAdvAdapter.Companion.getInstance().createPauseAdView(item, this);
        if (null != thirdPartyView) {
            // Old content is removed before the new view is added, so the container holds one ad
            // at a time.
            holder.thirdContainer.removeAllViews();
            holder.thirdContainer.addView(thirdPartyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            retryCount = maxRetries;
        } else {
            // A failed creation leaves thirdPartyView null, so the next show tries again.
            retryCount = 0;
        }
    }
}
