/*
 * Validates the registration form and submits it through UserProvider. A tap on the register
 * button runs submitRegister, which calls checkInput, shows the loading state and calls register.
 * The callback either restores the content and toasts the error, or toasts success, returns the
 * entered name and password with result code 1000 and finishes the activity. initData must run
 * before any click, since it creates the ViewHolder and sets the listeners.
 */
package com.galvivo.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

public class UserRegisterFragment extends BaseFragment implements View.OnClickListener {

    private ViewHolder viewHolder;
    private String username;
    private String password;
    private String password2;

    /**
     * Copies the three inputs into fields, which the success callback later puts into the result
     * intent. It throws a BaseException carrying a user-facing message at the first rule broken:
     * username 1 to 16 characters, password 6 to 12, confirmation exactly equal. For example, a
     * 5-character password fails the minimum and a 13-character one fails the maximum.
     */
    private void checkInput() throws BaseException {
        username = viewHolder.usernameInput.getText().toString();
        password = viewHolder.passwordInput.getText().toString();
        password2 = viewHolder.confirmPasswordInput.getText().toString();
        if (TextUtils.isEmpty(username)) {
            throw new BaseException("注册名不能为空");
        } else if (username.length() > 16) {
            throw new BaseException("注册名不能超过16位");
        }
        if (TextUtils.isEmpty(password)) {
            throw new BaseException("密码不能为空");
        } else if (password.length() < 6) {
            throw new BaseException("密码不能小于6位");
        } else if (password.length() > 12) {
            throw new BaseException("密码不能大于12位");
        }
        // The length checks run on the first password only, so a confirmation of a different
        // length fails here.
        if (!password.equals(password2)) {
            throw new BaseException("两次密码输入不一样");
        }
    }

    /**
     * A validation error is shown as a toast and returns before the loading view or any request,
     * so the form stays editable.
     */
    private void submitRegister() {
        try {
            checkInput();
            viewHolder.statefulLayout.showLoading();
            UserProvider.getInstance().register(username, password, new OnHttpListener<BaseResult<Object>>() {
                @Override
                public boolean onFailure(Throwable error) {
                    viewHolder.statefulLayout.showContent();
                    CommonToast.show(error.getMessage());
                    return true;
                }

                @Override
                public void onSuccess(BaseResult<Object> result) throws Throwable {
                    if (result.getCode() != 200) {
                        throw new BaseException(result.getMessage());
                    }
                    viewHolder.statefulLayout.showContent();
                    CommonToast.show("注册成功！");
                    Intent intent = new Intent();
                    intent.putExtra("name", username);
                    intent.putExtra("pass", password);
                    // getActivity returns null once the fragment is detached, for example if the
                    // response arrives after the screen closed; then no result is set.
                    if (getActivity() != null) {
                        getActivity().setResult(1000, intent);
                        getActivity().finish();
                    }
                }
            });
        } catch (BaseException e) {
            CommonToast.show(e.getMessage());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragmentUserRegister;
    }

    @Override
    public void initData() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.registerButton) {
            submitRegister();
        }
        if (v.getId() == R.id.cancelButton) {
            getActivity().finish();
        }
    }

    /**
     * Finds the inputs, both buttons and the loading layout in the fragment's root view; the
     * submit button's id is the one onClick compares against.
     */
    private static class ViewHolder {
        EditText usernameInput;
        EditText passwordInput;
        EditText confirmPasswordInput;
        TextView submitButton;
        TextView cancelButton;
        StatefulLayout statefulLayout;

        ViewHolder(View view) {
            this.usernameInput = view.findViewById(R.id.nameInput);
            this.passwordInput = view.findViewById(R.id.passwordInput);
            this.confirmPasswordInput = view.findViewById(R.id.confirmPasswordInput);
            this.submitButton = view.findViewById(R.id.registerButton);
            this.cancelButton = view.findViewById(R.id.cancelButton);
            this.statefulLayout = view.findViewById(R.id.statefulLayout);
        }
    }
}
