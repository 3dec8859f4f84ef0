/*
 * Form for adding a withdrawal account, with three type chips (支付宝, 微信, 银行) in a grid and a
 * bank-name field shown only for the bank type. initData builds the chips and selects the first.
 * Selecting a chip stores its tag in accountType. On submit, validateInput reads and trims the
 * inputs and throws BaseException with a message at the first rule that fails; that message is
 * shown as a toast and nothing is sent. Otherwise submitAddress posts a RequestAddress and
 * finishes the activity when the response code is 200.
 */
package com.galvivo.module.personal;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RequestAddress;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.CustomGridView;

public class FragmentAccountAddressAdd extends BaseFragment implements View.OnClickListener {
    private ViewHolder viewHolder;
    private String bankName;
    private String accountName;
    private String accountNumber;
    private String accountType;

    @Override
    protected void initData() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.closeIcon.setOnClickListener(this);
        // Old chips are removed first, so repeated calls still leave exactly three.
        viewHolder.accountTypes.clearItems();
        viewHolder.accountTypes.addView(createTypeView("支付宝"));
        viewHolder.accountTypes.addView(createTypeView("微信"));
        viewHolder.accountTypes.addView(createTypeView("银行"));
        // Clearing runs before selecting child 0, so accountType ends as 支付宝 with the bank fields
        // hidden.
        clearTypeSelection();
        selectType((TextView) viewHolder.accountTypes.getChildAt(0), true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            try {
                validateInput();
                submitAddress();
            } catch (BaseException e) {
                CommonToast.showToast(e.getMessage());
            }
        }
        if (v.getId() == R.id.iv_close) {
            getActivity().finish();
        }
    }

    /**
     * Values are captured here, so submitAddress sends exactly what passed. Rules in order: a type
     * is set, the account has 1 to 100 characters, the name has 1 to 20 characters after trimming,
     * and a bank name is needed only for a non-wallet type.
     */
    private void validateInput() throws BaseException {
        accountNumber = viewHolder.accountInput.getText().toString().trim();
        bankName = viewHolder.bankInput.getText().toString().trim();
        accountName = viewHolder.nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(accountType)) {
            throw new BaseException("您还没选账户类型");
        }
        if (TextUtils.isEmpty(accountNumber)) {
            throw new BaseException("账户地址不能为空");
        }
        if (accountNumber.length() > 100) {
            throw new BaseException("账户地址过长");
        }
        if (TextUtils.isEmpty(accountName)) {
            throw new BaseException("真实姓名不能为空");
        }
        if (accountName.length() > 20) {
            throw new BaseException("真实姓名过长");
        }
        // Substring test against the literal: 支付宝 and 微信 are contained in it and 银行 is not, so
        // only the bank type needs a bank name. An empty type would also be contained, but the
        // earlier check rejects it.
        if (!"支付宝|微信".contains(accountType)) {
            if (TextUtils.isEmpty(bankName)) {
                throw new BaseException("银行信息未填");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_address_add;
    }

    /**
     * Each selectType call overwrites accountType with that chip's tag, so after this loop it
     * holds the last chip's tag until a chip is selected.
     */
    private void clearTypeSelection() {
        for (int index = 0; index < viewHolder.accountTypes.getChildCount(); ++index) {
            TextView typeView = (TextView) viewHolder.accountTypes.getChildAt(index);
            selectType(typeView, false);
        }
    }

    private TextView createTypeView(String name) {
        TextView typeView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.balance_account_type_item, null);
        typeView.setText(name);
        // The tag is the type string that selectType stores and submitAddress sends.
        typeView.setTag(name);
        typeView.setOnClickListener(clickedView -> onTypeClicked(typeView, clickedView));
        return typeView;
    }

    private void onTypeClicked(TextView typeView, View clickedView) {
        // Must run before selectType, otherwise the loop's last chip would overwrite the clicked
        // type.
        clearTypeSelection();
        selectType(typeView, true);
    }

    /**
     * Sets accountType even when deselecting, and the bank field follows that type. Clicking 银行,
     * for example, clears all three (ending on 银行) and then selects 银行, so the bank field shows.
     */
    private void selectType(TextView typeView, boolean selected) {
        accountType = (String) typeView.getTag();
        typeView.setSelected(selected);
        typeView.setGravity(Gravity.CENTER);
        typeView.setTextColor(getResources().getColor(selected ? R.color.color_ffFCAA01 :
                R.color.color_ff666666));
        boolean isBankType = !"支付宝|微信".contains(accountType);
        viewHolder.bankNameLabel.setVisibility(isBankType ? View.VISIBLE : View.GONE);
        viewHolder.bankInput.setVisibility(isBankType ? View.VISIBLE : View.GONE);
    }

    private void submitAddress() {
        RequestAddress requestAddress = new RequestAddress();
        // mark takes the trimmed bank field text for every type.
        requestAddress.setMark(bankName);
        requestAddress.setNumber(accountNumber);
        requestAddress.setType(accountType);
        requestAddress.setName(accountName);
        BirdApiService.getDataApi().addAddress(requestAddress)
                .compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<BaseResult<String>>() {
            @Override
            public boolean onFailure(Throwable throwable) {
                CommonToast.showToast(throwable.getMessage());
                return true;
            }

            @Override
            public void onSuccess(BaseResult<String> infoBaseResult) throws Throwable {
                // Only code 200 closes the form; any other code is thrown with the server's
                // message.
                if (infoBaseResult.getCode() != 200) {
                    throw new Exception(infoBaseResult.getMessage());
                }
                // getActivity returns null once the fragment is detached, which can happen before
                // the response arrives.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                CommonToast.showToast("添加成功");
            }
        });
    }

    static class ViewHolder {
        Button submitButton;
        EditText bankInput;
        EditText accountInput;
        EditText nameInput;
        CustomGridView accountTypes;
        TextView bankNameLabel;
        ImageView closeIcon;

        ViewHolder(View rootView) {
            bankInput = rootView.findViewById(R.id.edit_bank_name);
            accountTypes = rootView.findViewById(R.id.account_types);
            accountInput = rootView.findViewById(R.id.edit_account);
            nameInput = rootView.findViewById(R.id.edit_name);
            submitButton = rootView.findViewById(R.id.btn_submit);
            bankNameLabel = rootView.findViewById(R.id.tv_bank_name);
            closeIcon = rootView.findViewById(R.id.iv_close);
        }
    }
}
