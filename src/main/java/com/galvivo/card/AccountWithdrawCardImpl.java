package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.RespWithdrawWrapper;
import com.galvivo.utils.BirdFormatUtils;

/**
 * One withdrawal of the record list (card type 52): the amount in yuan, the account, the status
 * and the time.
 */
public class AccountWithdrawCardImpl extends AbsCardItemView {

    private TextView amountView;
    private TextView accountView;
    private TextView statusView;
    private TextView timeView;

    public AccountWithdrawCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_withdraw_card_impl;
    }

    @Override
    protected void initView(View view) {
        amountView = view.findViewById(R.id.tv_amount);
        accountView = view.findViewById(R.id.tv_account);
        statusView = view.findViewById(R.id.tv_status);
        timeView = view.findViewById(R.id.tv_time);
    }

    @Override
    public void bindData(CardItemData data) {
        // Items of card type 52 must hold this record type, or the cast fails.
        RespWithdrawWrapper.DataBean record = (RespWithdrawWrapper.DataBean) data.getData();
        // The record holds coins; the amount chosen on the balance screen is coins / rate.
        amountView.setText(BirdFormatUtils.formatNumber(BirdFormatUtils.scaleDownByRatio(record.getCoin())) + "元");
        // The type and number, joined by a space.
        accountView.setText(record.getType() + " " + record.getNumber());
        statusView.setText(record.getStatus());
        // createTime is turned into text before it is formatted.
        timeView.setText(BirdFormatUtils.formatTimestamp(String.valueOf(record.getCreateTime())));
    }
}
