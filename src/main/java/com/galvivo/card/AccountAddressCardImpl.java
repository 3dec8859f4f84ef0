/*
 * Binds a RespAccountAddress into a card and reports its taps to the list owner through
 * dispatchEventWithData. The texts come from AccountAddressSelectedCardImpl.showAccount, so both
 * account cards format an account the same way. The card and its delete view share one click
 * listener, and onClick tells them apart by the clicked view.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.RespAccountAddress;

/**
 * A withdraw account of the account list (card type 50). A tap reports action 0 (pick it), the
 * delete button action 1, both with the account.
 */
public class AccountAddressCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Set by bindData and sent with each click; null if a tap comes before the first bind.
     */
    private RespAccountAddress address;

    public AccountAddressCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_address_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        setOnClickListener(this);
        viewHolder.deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the card and its delete view have this listener, so any view but deleteView is the
        // card itself.
        dispatchEventWithData(v == viewHolder.deleteView ? 1 : 0, address);
    }

    @Override
    public void bindData(CardItemData data) {
        address = (RespAccountAddress) data.getData();
        AccountAddressSelectedCardImpl.showAccount(viewHolder.typeView, viewHolder.numberView,
                viewHolder.nameView, address);
    }

    static class ViewHolder {
        TextView typeView;
        TextView numberView;
        TextView nameView;
        TextView deleteView;

        ViewHolder(View view) {
            typeView = view.findViewById(R.id.tv_type);
            numberView = view.findViewById(R.id.tv_number);
            nameView = view.findViewById(R.id.tv_name);
            deleteView = view.findViewById(R.id.tv_delete);
        }
    }
}
