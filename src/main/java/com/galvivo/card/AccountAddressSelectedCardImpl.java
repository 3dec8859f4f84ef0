/*
 * Shows the picked payout account in three text views and holds showAccount, the formatting the
 * account list card also uses. bindData casts the item's data to RespAccountAddress and hands it,
 * with the views found in initView, to showAccount.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.RespAccountAddress;

/**
 * The payout account chosen on the balance screen (card type 51); the screen handles its taps.
 */
public class AccountAddressSelectedCardImpl extends AbsCardItemView {

    private TextView typeView;
    private TextView numberView;
    private TextView nameView;

    public AccountAddressSelectedCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_address_selected_card_impl;
    }

    @Override
    protected void initView(View view) {
        typeView = view.findViewById(R.id.tv_type);
        numberView = view.findViewById(R.id.tv_number);
        nameView = view.findViewById(R.id.tv_name);
    }

    @Override
    public void bindData(CardItemData data) {
        showAccount(typeView, numberView, nameView, (RespAccountAddress) data.getData());
    }

    /**
     * Fills the account's texts; a bank account shows its bank name after the type.
     */
    static void showAccount(TextView typeView, TextView numberView, TextView nameView, RespAccountAddress address) {
        // The address must not be null, since each text reads from it. The mark follows the type
        // only when it is non-empty: type "A" with mark "B" gives "A · B", and an empty or null
        // mark leaves just "A".
        typeView.setText(TextUtils.isEmpty(address.getMark()) ? address.getType()
                : address.getType() + " · " + address.getMark());
        numberView.setText(address.getNumber());
        nameView.setText(address.getName());
    }
}
