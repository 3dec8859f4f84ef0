/*
 * Logs the user in with a phone number and an SMS code. The send button's intercept hook reads and
 * checks the phone number, then requests an SMS with the "Validate" type. Submitting reads both
 * fields, and requestLoginByPhone runs only if both are non-empty. On a successful response the
 * user id is stored in shared preferences. The phone and verifyCode fields are shared by the input
 * checks and the network calls that follow them.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.SwipeActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.SPConst;
import com.galvivo.views.LoginSendTextBtn;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

public class ActivityLogin extends SwipeActivity implements View.OnClickListener {

    private ViewHolder viewHolder;
    private String phone;
    private String verifyCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.jumpText.setOnClickListener(this);
        viewHolder.sendButton.setOnSendListener(new LoginSendTextBtn.OnSendListener() {
            // Returning true stops the button when the phone is empty. Returning false lets the
            // button continue as soon as the SMS request is fired, before its result is known.
            @Override
            public boolean shouldIntercept() {
                phone = viewHolder.phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    CommonToast.showToast("手机号码不能为空");
                    return true;
                }
                sendVerifyCode();
                return false;
            }
        });
    }

    static class ViewHolder {
        TextView titleText;
        TextView jumpText;
        EditText phoneEdit;
        EditText codeEdit;
        LoginSendTextBtn sendButton;
        Button submitButton;
        StatefulLayout stateLayout;

        ViewHolder(Activity activity) {
            titleText = activity.findViewById(R.id.tv_title);
            jumpText = activity.findViewById(R.id.tv_jump);
            phoneEdit = activity.findViewById(R.id.edit_account);
            codeEdit = activity.findViewById(R.id.edit_vercode);
            sendButton = activity.findViewById(R.id.send_btn);
            submitButton = activity.findViewById(R.id.btn_submit);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_jump) {
            finish();
        }
        if (v.getId() == R.id.btn_submit) {
            submitLogin();
        }
    }

    /**
     * Both fields are trimmed, so input made only of spaces counts as empty. The phone is checked
     * first, so when both are empty only the phone message is shown.
     */
    private void readInputs() throws BaseException {
        phone = viewHolder.phoneEdit.getText().toString().trim();
        verifyCode = viewHolder.codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            throw new BaseException("手机号码不能为空");
        }
        if (TextUtils.isEmpty(verifyCode)) {
            throw new BaseException("验证码不能为空");
        }
    }

    /**
     * A validation failure is caught here and shown as a toast, and no network call is made.
     */
    private void submitLogin() {
        try {
            readInputs();
            viewHolder.stateLayout.showLoading();
            UserProvider.getInstance().requestLoginByPhone(phone, verifyCode, "1", new OnHttpStateListener<BaseResult<UserModel>>(this) {
                @Override
                public boolean onFailure(Throwable throwable) {
                    CommonToast.showToast(throwable.getMessage());
                    viewHolder.stateLayout.showContent();
                    return true;
                }

                @Override
                public void onSuccess(BaseResult<UserModel> userModelBaseResult) throws Throwable {
                    viewHolder.stateLayout.showContent();
                    // The screen closes before the response code is checked, so it also closes
                    // when the code is not 200.
                    finish();
                    if (userModelBaseResult.getCode() != 200) {
                        throw new BaseException(userModelBaseResult.getMessage());
                    }
                    CommonToast.showToast("登录成功");
                    // The user id is saved only when both the data and its user object are
                    // present.
                    if (userModelBaseResult.getData() != null && userModelBaseResult.getData().getUser() != null) {
                        DefaultSPTools.getInstance().put(SPConst.KEY_USER_ID, userModelBaseResult.getData().getUser().getId());
                    }
                }
            });
        } catch (BaseException e) {
            CommonToast.showToast(e.getMessage());
        }
    }

    /**
     * 用户登录页面获取验证码
     */
    private void sendVerifyCode() {
        // The request counts as successful only when the code is 200 and the returned data is
        // true; anything else throws a BaseException with no message.
        BirdApiService.getDataApi().sendSms(phone, "Validate")
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<BaseResult<Boolean>>(this) {
                    @Override
                    public boolean onFailure(Throwable throwable) {
                        CommonToast.showToast("发送失败！");
                        return true;
                    }

                    @Override
                    public void onSuccess(BaseResult<Boolean> booleanBaseResult) throws Throwable {
                        if (booleanBaseResult.getCode() != 200 || !booleanBaseResult.getData()) {
                            throw new BaseException();
                        }
                        CommonToast.showToast("发送成功！");
                    }
                });
    }
}
