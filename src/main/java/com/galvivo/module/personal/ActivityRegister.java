/*
 * Registers a new account: the submit button validates the three fields, calls
 * UserProvider.register, and on a 200 code returns the username and password to the caller as an
 * OK result before closing. ActivityLoginV2 starts this screen with request code 100 and uses
 * those extras to log in at once. Each of the two password fields has its own eye icon, handled by
 * one shared toggle helper, and a StatefulLayout shows loading while the request runs.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.SwipeActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

public class ActivityRegister extends SwipeActivity implements View.OnClickListener {

    /**
     * Package-private so LoginResultListener can reach its state layout.
     */
    ViewHolder viewHolder;
    /**
     * Filled by validateInput and read again in the success callback to build the result intent.
     */
    private String username, password, confirmPassword;

    /**
     * Checks run in order and stop at the first failure: empty name, empty password, length under
     * 6 or over 12, empty confirmation, mismatch. Lengths are taken after trimming, so " abc12 "
     * counts 5 and is rejected as too short, while 6 to 12 passes.
     */
    private void validateInput() throws BaseException {
        username = viewHolder.accountInput.getText().toString().trim();
        password = viewHolder.passwordInput.getText().toString().trim();
        confirmPassword = viewHolder.confirmInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            throw new BaseException(viewHolder.accountInput.getHint().toString());
        } else if (TextUtils.isEmpty(password)) {
            throw new BaseException(viewHolder.passwordInput.getHint().toString());
        } else if (password.length() < 6) {
            throw new BaseException("密码不能小于6位");
        } else if (password.length() > 12) {
            throw new BaseException("密码不能大于12位");
        } else if (TextUtils.isEmpty(confirmPassword)) {
            throw new BaseException(viewHolder.confirmInput.getHint().toString());
        } else if (!TextUtils.equals(password, confirmPassword)) {
            throw new BaseException("两次密码不一致");
        }
    }


    /**
     * Validation errors are toasted by the catch below before loading is shown or any request is
     * made.
     */
    private void register2() {
        try {
            validateInput();
            viewHolder.stateLayout.showLoading();
            UserProvider.getInstance().register(username, password,
                    new OnHttpStateListener<BaseResult<UserModel>>(this) {
                        @Override
                        public boolean onFailure(Throwable exception) {
                            CommonToast.show(exception.getMessage());
                            viewHolder.stateLayout.showContent();
                            return true;
                        }

                        @Override
                        public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                            viewHolder.stateLayout.showContent();
                            // Any non-200 code is turned into a BaseException carrying the server
                            // message; the content view is already restored above.
                            if (result.getCode() == 200) {
                                CommonToast.show("注册成功");
                                Intent i = new Intent();
                                // These keys are the ones ActivityLoginV2.onActivityResult reads
                                // for its automatic login.
                                i.putExtra("username", username);
                                i.putExtra("password", password);
                                setResult(Activity.RESULT_OK, i);
                                finish();
                            } else {
                                throw new BaseException(result.getMessage());
                            }
                        }
                    });
        } catch (BaseException exception) {
            CommonToast.show(exception.getMessage());
        }
    }

    /**
     * Serves both password fields; the icon's selected state is the single flag for visible text,
     * and the cursor is moved to the end after the input type changes.
     */
    private void togglePasswordVisibility(ImageView toggleIcon, EditText input) {
        toggleIcon.setSelected(!toggleIcon.isSelected());
        toggleIcon.setImageResource(toggleIcon.isSelected() ? R.mipmap.ic_pwd_0 : R.mipmap.ic_pwd_1);
        if (toggleIcon.isSelected())
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Editable text = input.getText();
        if (text != null) {
            input.setSelection(text.length());
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one id, and the two eye icons toggle their own fields independently.
        if (v.getId() == R.id.btn_submit) {
            register2();
        } else if (v.getId() == R.id.iv_pwd_type) {
            togglePasswordVisibility(viewHolder.pwdToggle, viewHolder.passwordInput);
        } else if (v.getId() == R.id.iv_pwd_type_2) {
            togglePasswordVisibility(viewHolder.pwdToggle2, viewHolder.confirmInput);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        // The submit button and both eye icons get click listeners; nothing else on this screen
        // routes to onClick.
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.titleText.setText(R.string.register);
        viewHolder.pwdToggle.setOnClickListener(this);
        viewHolder.pwdToggle2.setOnClickListener(this);
        initData();
    }

    private void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    static class ViewHolder {
        TextView titleText;
        EditText accountInput, passwordInput, confirmInput;
        Button submitButton;
        StatefulLayout stateLayout;

        ImageView pwdToggle, pwdToggle2;

        ViewHolder(Activity activity) {
            this.titleText = (TextView) activity.findViewById(R.id.tv_title);
            this.accountInput = (EditText) activity.findViewById(R.id.edit_account);
            this.passwordInput = (EditText) activity.findViewById(R.id.edit_pass);
            this.confirmInput = (EditText) activity.findViewById(R.id.edit_reepass);
            this.submitButton = (Button) activity.findViewById(R.id.btn_submit);
            this.stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
            this.pwdToggle = (ImageView) activity.findViewById(R.id.iv_pwd_type);
            this.pwdToggle2 = (ImageView) activity.findViewById(R.id.iv_pwd_type_2);
        }
    }
}
