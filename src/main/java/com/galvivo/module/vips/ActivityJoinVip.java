/*
 * Runs the VIP purchase screen: it loads products from the server, shows one selectable card per
 * product, and creates an order for the selected one. Selection state lives only in the cards'
 * selected flags inside contentLayout. clearSelection, createCard and getSelectedProductId work
 * together so that at most one card is selected. A confirmed submit creates the order and then
 * opens the success screen. The activity subscribes to EventBus in initViews and unsubscribes in
 * onDestroy, and it closes itself when a SuccessCloseEvent arrives.
 */
package com.galvivo.module.vips;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.SwipeActivity;
import com.galvivo.card.VipsItemCardImpl;
import com.galvivo.event.SuccessCloseEvent;
import com.galvivo.exception.BaseException;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespCreateOrder;
import com.galvivo.net.data.RespProduct;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityJoinVip extends SwipeActivity implements View.OnClickListener {

    private ViewHolder viewHolder;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.backLayout.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
        loadProducts();
        // Registration here pairs with the unregister in onDestroy; without the unregister the bus
        // would keep a reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_vip;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
        }
        if (view.getId() == R.id.btn_submit) {
            // Submitting first asks for confirmation; only the positive button calls submitOrder,
            // and both buttons dismiss the dialog.
            final SampleDialog dialog = new SampleDialog(this);
            dialog.setTitleText("支付中");
            dialog.setContentText("若无法完成，请手动重启助手后提交");
            dialog.show();
            dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
                @Override
                public void onDialogClick(boolean which) {
                    if (which) {
                        dialog.dismiss();
                        submitOrder();
                    } else {
                        dialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Only VipsItemCardImpl children are touched, so other views in the layout keep their state.
     */
    private void clearSelection() {
        for (int i = 0; i < viewHolder.contentLayout.getChildCount(); i++) {
            if (viewHolder.contentLayout.getChildAt(i) instanceof VipsItemCardImpl) {
                viewHolder.contentLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Scans the cards in order and returns the id of the first selected one; it returns -1 when
     * none is selected or that card has no product model, which submitOrder treats as no
     * selection.
     */
    private long getSelectedProductId() {
        for (int i = 0; i < viewHolder.contentLayout.getChildCount(); i++) {
            if (viewHolder.contentLayout.getChildAt(i) instanceof VipsItemCardImpl) {
                VipsItemCardImpl card = (VipsItemCardImpl) viewHolder.contentLayout.getChildAt(i);
                if (card.isSelected()) {
                    return card.getProductModel() != null ? card.getProductModel().getId() : -1;
                }
            }
        }
        return -1L;
    }


    /**
     * Clicking a card clears every card's selection and then selects this one, which keeps the
     * selection single.
     */
    private VipsItemCardImpl createCard(final RespProduct product) {
        final VipsItemCardImpl card = new VipsItemCardImpl(this);
        card.bindData(new CardItemData(product));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                card.setSelected(true);
            }
        });
        return card;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread whichever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessCloseEvent(SuccessCloseEvent e) {
        finish();
    }

    /**
     * Ignores the order data and opens the success screen with type 2.
     */
    private void openPayResult(RespCreateOrder respCreateOrder) {
        ActivitySuccess.startWithType(this, 2);

    }

    /**
     * Shows the loading state; on failure it shows the message and an error state whose retry
     * calls this method again.
     */
    private void loadProducts() {
        viewHolder.stateLayout.showLoading();
        BirdApiService.getDataApi().getProducts()
                .compose(RxTransformer.unwrapResult())
                .subscribe(new OnHttpStateListener<List<RespProduct>>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        CommonToast.show(e.getMessage());
                        viewHolder.stateLayout.showError(new StatefulLayout.OnLoadingListener() {
                            @Override
                            public void onLoading(View view) {
                                loadProducts();
                            }
                        });
                        return true;
                    }

                    @Override
                    public void onSuccess(List<RespProduct> respProducts) throws Throwable {
                        // Content is shown before the null check, so a null list leaves the
                        // content area visible while the exception is thrown.
                        viewHolder.stateLayout.showContent();
                        if (respProducts == null) {
                            throw new BaseException("加载失败！");
                        }
                        showProducts(respProducts);
                    }
                });
    }

    /**
     * The first product starts selected, so a submit without any tap orders product 0; cards are
     * appended to contentLayout without clearing it first.
     */
    private void showProducts(List<RespProduct> respProducts) {
        for (int i = 0; i < respProducts.size(); i++) {
            VipsItemCardImpl card = createCard(respProducts.get(i));
            card.setSelected(i == 0);
            viewHolder.contentLayout.addView(card);
        }
    }

    private void submitOrder() {
        // The loading state is shown before the selection check, so the no-selection branch
        // returns while it is still showing.
        viewHolder.stateLayout.showLoading();
        long id = getSelectedProductId();
        if (id < 0L) {
            CommonToast.show("请选择后再试！");
            return;
        }

        // Uses applySchedulers rather than unwrapResult, so the raw BaseResult arrives and its
        // code and data are checked in onSuccess.
        BirdApiService.getDataApi().createOrder(NetHelper.buildParams("productId", String.valueOf(id)))
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<BaseResult<RespCreateOrder>>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        viewHolder.stateLayout.showContent();
                        return false;
                    }

                    @Override
                    public void onSuccess(BaseResult<RespCreateOrder> respCreateOrderBaseResult) throws Throwable {
                        // Accepts only a non-null result with code 200 and non-null data; anything
                        // else throws with a recharge error message.
                        if (respCreateOrderBaseResult == null || respCreateOrderBaseResult.getCode() != 200 || respCreateOrderBaseResult.getData() == null) {
                            throw new BaseException("充值出错，请重试");
                        }
                        CommonToast.show("创建订单成功,正在跳转支付页面…");
                        openPayResult(respCreateOrderBaseResult.getData());
                    }
                });
    }

    static class ViewHolder {
        LinearLayout backLayout;
        LinearLayout contentLayout;
        Button submitButton;
        StatefulLayout stateLayout;

        ViewHolder(Activity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            contentLayout = activity.findViewById(R.id.layout_content);
            submitButton = activity.findViewById(R.id.btn_submit);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }
}
