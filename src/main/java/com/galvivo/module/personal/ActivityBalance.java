/*
 * Shows a withdrawal screen. It loads the user's balance, offers fixed amounts from 10 to 200, and
 * sends a withdrawal request for the chosen amount and account. Each amount is a TextView in the
 * grid whose tag holds its integer value. The amount actually submitted is read from whichever
 * grid child is selected. The account comes back from FragmentAccountAddress with request code
 * 1000, and loadAccountAddresses shows it only while the server list still contains its id. Every
 * onResume reloads the balance and the addresses. The screen stays registered on EventBus from
 * initViews until onDestroy, so a SuccessCloseEvent closes it.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.base.SwipeActivity;
import com.galvivo.event.SuccessCloseEvent;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespUserAccount;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.RollingNumberTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBalance extends SwipeActivity implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Inflated once and reused whenever no account can be shown; tapping it opens the account
     * list.
     */
    private View addAddressView;
    /**
     * Set only from the address list result; it is reset to null when the server list is empty.
     */
    private RespAccountAddress selectedAccount;
    /**
     * setAmountSelected overwrites this with the tag of the last view it touches, even when
     * deselecting. For that reason submitWithdraw recomputes it from the grid selection.
     */
    private int selectedAmount = -1;
    /**
     * Holds the scaled-down balance from scaleDownByRatio, in the same units as the amount tags.
     */
    private float balance = 0;

    /**
     * Any SuccessCloseEvent closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessCloseEvent(SuccessCloseEvent event) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.backLayout.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.inviteButton.setOnClickListener(this);
        // Children are added in increasing order, so index 0 is the 10 item that loadBalance
        // preselects.
        viewHolder.amountGrid.addView(createAmountItem(10));
        viewHolder.amountGrid.addView(createAmountItem(30));
        viewHolder.amountGrid.addView(createAmountItem(50));
        viewHolder.amountGrid.addView(createAmountItem(100));
        viewHolder.amountGrid.addView(createAmountItem(200));
        addAddressView = LayoutInflater.from(this).inflate(R.layout.address_btn_layout, null);
        addAddressView.setOnClickListener(this::openAddressList);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * The integer tag is cast back with (int) getTag() by the other methods, so every grid child
     * must be a TextView tagged this way.
     */
    private TextView createAmountItem(int number) {
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.balance_money_item, null);
        textView.setText(number + "元");
        textView.setTag(number);
        textView.setOnClickListener(view -> onAmountClick(number, textView, view));
        return textView;
    }

    private void onAmountClick(int number, TextView textView, View view) {
        // The comparison is strict: with a balance of 30, tapping the 30 item shows the
        // insufficient-coins toast.
        if (number < balance) {
            clearAmountSelection();
            setAmountSelected(textView, true);
        } else {
            CommonToast.showToast("金币不足");
        }
    }

    private void openAddressList(View view) {
        CommonFragmentActivity.startForResult(this, FragmentAccountAddress.class, null, 1000);
    }

    /**
     * After this loop, selectedAmount equals the last child's tag (200), because setAmountSelected
     * writes it on every call.
     */
    private void clearAmountSelection() {
        for (int i = 0; i < viewHolder.amountGrid.getChildCount(); i++) {
            TextView child = (TextView) viewHolder.amountGrid.getChildAt(i);
            setAmountSelected(child, false);
        }
    }

    private void setAmountSelected(TextView textView, boolean selected) {
        selectedAmount = (int) textView.getTag();
        textView.setSelected(selected);
        textView.setGravity(Gravity.CENTER);
        // 设置颜色
        int textColor = selected ? R.color.color_ffFCAA01 : R.color.color_ff666666;
        textView.setTextColor(getResources().getColor(textColor));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadBalance is asynchronous, so the refresh on the next line uses the previous balance,
        // and loadBalance refreshes again when it succeeds.
        loadBalance();
        refreshAmountAvailability();
        loadAccountAddresses();
    }

    /**
     * Amounts above the balance are deselected and dimmed to half opacity; amounts equal to or
     * below it are fully opaque. For example, with a balance of 50, the 100 and 200 items are
     * dimmed and 50 stays bright.
     */
    private void refreshAmountAvailability() {
        for (int i = 0; i < viewHolder.amountGrid.getChildCount(); i++) {
            int number = (int) viewHolder.amountGrid.getChildAt(i).getTag();
            if (number > balance) {
                setAmountSelected((TextView) viewHolder.amountGrid.getChildAt(i), false);
                viewHolder.amountGrid.getChildAt(i).setAlpha(0.5f);
            } else {
                viewHolder.amountGrid.getChildAt(i).setAlpha(1f);
            }
        }
    }

    private void loadAccountAddresses() {
        // Both loads share stateLayout, so whichever request finishes first switches it back to
        // content.
        viewHolder.stateLayout.showLoading();
        BirdApiService.getDataApi().getAddressList().compose(RxTransformer.applySchedulers()).subscribe(
                new OnHttpListener<BaseResult<List<RespAccountAddress>>>() {
                    @Override
                    public boolean onFailure(Throwable throwable) {
                        viewHolder.stateLayout.showContent();
                        return super.onFailure(throwable);
                    }

                    @Override
                    public void onSuccess(BaseResult<List<RespAccountAddress>> listBaseResult) throws Throwable {
                        viewHolder.stateLayout.showContent();
                        // With no addresses on the server, or no account chosen yet, the
                        // placeholder is shown and the selection is cleared.
                        if (CollectionUtil.isEmpty(listBaseResult.getData()) || selectedAccount == null) {
                            viewHolder.accountLayout.removeAllViews();
                            viewHolder.accountLayout.addView(addAddressView);
                            selectedAccount = null;
                            return;
                        }
                        viewHolder.accountLayout.removeAllViews();
                        boolean found = false;
                        for (RespAccountAddress account : listBaseResult.getData()) {
                            // Checks that the chosen account's id still exists in the server list
                            // before showing it.
                            if (account.getId() == selectedAccount.getId()) {
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            // Card type 51 renders the chosen account, and tapping the card
                            // reopens the account list.
                            AbsCardItemView absCardItemView = CardFactoryImpl.getInstance().createCard(ActivityBalance.this, 51);
                            absCardItemView.bindData(new CardItemData(selectedAccount));
                            viewHolder.accountLayout.addView(absCardItemView);
                            absCardItemView.setOnClickListener(view -> openAddressList(view));
                        }
                    }
                });
    }

    private void loadBalance() {
        viewHolder.stateLayout.showLoading();
        // unwrapResult hands onSuccess the account object directly instead of a BaseResult
        // wrapper.
        BirdApiService.getDataApi().getUserAccount().compose(RxTransformer.unwrapResult()).subscribe(new OnHttpStateListener<RespUserAccount>() {
            @Override
            public boolean onFailure(Throwable throwable) {
                viewHolder.stateLayout.showContent();
                return true;
            }

            @Override
            public void onSuccess(RespUserAccount respUserAccount) throws Throwable {
                viewHolder.stateLayout.showContent();
                if (respUserAccount == null) {
                    throw new BaseException("获取账号信息出错！");
                }
                // The top text shows the raw server balance; the second text and the balance field
                // hold the scaled-down value.
                viewHolder.balanceText.setNumber((float) respUserAccount.getBalance(), true);
                balance = BirdFormatUtils.scaleDownByRatio((float) respUserAccount.getBalance());
                viewHolder.balanceText2.setNumber(balance, true);
                clearAmountSelection();
                // Preselects the first amount, which refreshAmountAvailability then deselects if
                // it is above the balance. For example, with a balance of 5, the 10 item ends up
                // unselected and nothing is selected.
                setAmountSelected((TextView) viewHolder.amountGrid.getChildAt(0), true);
                refreshAmountAvailability();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
        // A withdrawal is only sent after the user confirms in the dialog.
        if (v.getId() == R.id.btn_submit) {
            SampleDialog sampleDialog = new SampleDialog(this);
            sampleDialog.setTitleText("提现提示").setContentText("确定提现到账户？").setOnDialogListener(yes -> onWithdrawConfirmed(sampleDialog, yes)).show();
        }
        if (v.getId() == R.id.btn_invite) {
            CommonFragmentActivity.start(this, FragmentWithdrawRecord.class, null);
        }
    }

    private void onWithdrawConfirmed(SampleDialog sampleDialog, boolean yes) {
        if (yes) {
            submitWithdraw();
        }
        // The dialog is dismissed whether the answer was yes or no.
        sampleDialog.dismiss();
    }

    private void submitWithdraw() {
        try {
            // Returns -1 when no grid child is selected, which the next check reports as no amount
            // chosen.
            selectedAmount = getSelectedAmountValue();
            if (selectedAmount <= 0) {
                // The validation exceptions are caught at the end of this method and shown as
                // toasts, so no request is sent.
                throw new Exception("您还没选提现金额");
            }
            if (selectedAccount == null) {
                throw new Exception("您还没选提现账户");
            }

            viewHolder.stateLayout.showLoading();
            // The amount is converted back with scaleUpByRatio, the inverse of the scaling applied
            // to the balance, before it is sent with the account id.
            BirdApiService.getDataApi().applyWithdraw(selectedAccount.getId(), BirdFormatUtils.scaleUpByRatio(selectedAmount))
                    .compose(RxTransformer.applySchedulers()).subscribe(new OnHttpStateListener<BaseResult<String>>() {

                        @Override
                        public boolean onFailure(Throwable throwable) {
                            viewHolder.stateLayout.showContent();
                            CommonToast.showToast(throwable.getMessage());
                            return super.onFailure(throwable);
                        }

                        @Override
                        public void onSuccess(BaseResult<String> stringBaseResult) throws Throwable {
                            viewHolder.stateLayout.showContent();
                            // A response with a code other than 200 is turned into a BaseException
                            // that carries the server message.
                            if (stringBaseResult.getCode() != 200) {
                                throw new BaseException(stringBaseResult.getMessage());
                            }
                            CommonToast.showToast("申请提现成功！");
                            // Type 1 is passed to the success screen.
                            ActivitySuccess.startWithType(ActivityBalance.this, 1);
                        }
                    });
        } catch (Exception e) {
            CommonToast.showToast(e.getMessage());
        }
    }

    private int getSelectedAmountValue() {
        for (int i = 0; i < viewHolder.amountGrid.getChildCount(); i++) {
            if (viewHolder.amountGrid.getChildAt(i).isSelected()) {
                return (int) viewHolder.amountGrid.getChildAt(i).getTag();
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 matches openAddressList; the chosen account comes back as the
        // serializable extra "data".
        if (requestCode == 1000 && data != null) {
            selectedAccount = (RespAccountAddress) data.getSerializableExtra("data");
        }
        // The reload runs after every activity result, including a cancelled selection, so the
        // account area is redrawn either way.
        loadAccountAddresses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    static class ViewHolder {
        LinearLayout backLayout;
        RelativeLayout topLayout;
        TextView priceTitle;
        RollingNumberTextView balanceText;
        RollingNumberTextView balanceText2;
        Button inviteButton;
        CustomGridView amountGrid;
        LinearLayout accountLayout;
        Button submitButton;
        StatefulLayout stateLayout;

        ViewHolder(SwipeActivity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            topLayout = activity.findViewById(R.id.layout_top);
            priceTitle = activity.findViewById(R.id.tv_price_title);
            balanceText = activity.findViewById(R.id.tv_balance);
            balanceText2 = activity.findViewById(R.id.tv_balance_2);
            inviteButton = activity.findViewById(R.id.btn_invite);
            amountGrid = activity.findViewById(R.id.layout_grid);
            accountLayout = activity.findViewById(R.id.layout_account);
            submitButton = activity.findViewById(R.id.btn_submit);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }

    /**
     * Users who are not logged in are sent to the login screen instead. When the account setting
     * is missing or its rate is not positive, the call does nothing.
     */
    public static void start(Context context) {
        if (!UserProvider.getInstance().isLogin()) {
            JumpCenter.startLogin(context);
            return;
        }

        ConfigAccountSetting accountSetting = ConfigAccountSetting.load();
        if (accountSetting == null || accountSetting.getRate() <= 0f) {
            return;
        }

        Intent starter = new Intent(context, ActivityBalance.class);
        context.startActivity(starter);
    }
}
