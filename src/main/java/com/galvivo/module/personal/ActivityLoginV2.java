/*
 * Handles sign-in by account name and password: a button press reads and checks the two fields,
 * then asks UserProvider to log in, and on a 200 code refreshes the user info before showing a
 * success toast and closing. The register button opens ActivityRegister with request code 100;
 * when that screen returns both credentials, they are stored in the same fields and sent straight
 * to login without reading the inputs. A StatefulLayout switches between loading and content
 * around each request, and the password eye icon flips the field between hidden and visible text.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

public class ActivityLoginV2 extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the views looked up once in initViews; every other method assumes it is already set.
     */
    private ViewHolder viewHolder;
    /**
     * Set only when an auto-login starts from onActivityResult; the delay after a successful login
     * is measured from it.
     */
    private long loginStartTime;
    /**
     * Credentials sent by login, filled either by readInputs or by the register result.
     */
    private String account;
    private String password;

    /**
     * Trims both fields and stores them; on the first empty one, account checked before password,
     * throws with that field's hint text so the caller's toast shows the hint as the prompt.
     */
    private void readInputs() throws BaseException {
        account = viewHolder.accountInput.getText().toString().trim();
        password = viewHolder.passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            throw new BaseException(viewHolder.accountInput.getHint().toString());
        } else if (TextUtils.isEmpty(password)) {
            throw new BaseException(viewHolder.passwordInput.getHint().toString());
        }
    }

    /**
     * With validate false the stored account and password are used as they stand, which is how the
     * auto-login path skips the screen fields. A BaseException from readInputs is caught below and
     * toasted before any loading state or request.
     */
    private void login(boolean validate) {
        try {
            if (validate)
                readInputs();
            viewHolder.stateLayout.showLoading();
            UserProvider.getInstance().requestLoginByName(account, password, new OnHttpStateListener<BaseResult<String>>(this) {
                @Override
                public boolean onFailure(Throwable exception) {
                    CommonToast.show(exception.getMessage());
                    viewHolder.stateLayout.showContent();
                    return true;
                }

                @Override
                public void onSuccess(BaseResult<String> result) throws Throwable {
                    // Only code 200 counts as a successful login; any other code restores the
                    // content view and throws the server message as a BaseException.
                    if (result.getCode() == 200) {
                        // Login success alone doesn't close the screen; the user info must also
                        // refresh, and a failure there just restores the content view.
                        UserProvider.getInstance().updateUserInfo(new OnHttpListener() {
                            @Override
                            public boolean onFailure(Throwable exception) {
                                viewHolder.stateLayout.showContent();
                                return super.onFailure(exception);
                            }

                            @Override
                            public void onSuccess(Object result) throws Throwable {
                                // keep the loading state visible for at least 1.5 seconds after the login started
                                float timeOffset = 1500.0F - (System.currentTimeMillis() - loginStartTime);
                                // Example: 400 ms after loginStartTime the delay is 1100 ms; past
                                // 1500 ms, or when loginStartTime was never set and is still zero,
                                // the offset goes negative and clamps to 0.
                                if (timeOffset < 0)
                                    timeOffset = 0;
                                viewHolder.stateLayout.showContent();
                                // The toast and finish run on the main looper after the computed
                                // delay, so they happen on the UI thread whichever thread
                                // delivered the callback.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonToast.show("登录成功");
                                        viewHolder.stateLayout.showContent();
                                        ActivityLoginV2.this.finish();
                                    }
                                }, (int) timeOffset);
                            }
                        });
                    } else {
                        viewHolder.stateLayout.showContent();
                        throw new BaseException(result.getMessage());
                    }
                }
            });
        } catch (BaseException exception) {
            // Catches only exceptions thrown before the request call returns, such as those from
            // readInputs.
            CommonToast.show(exception.getMessage());
        }
    }

    /**
     * The title extra is read back in initViews; a null or empty title falls back to the login
     * string.
     */
    public static void start(Context context, String title) {
        Intent i = new Intent(context, ActivityLoginV2.class);
        i.putExtra("title", title);
        context.startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the request started for ActivityRegister; the result code isn't
        // checked, only that both extras are non-empty.
        if (requestCode == 100 && data != null) {
            String username = data.getStringExtra("username");
            String password = data.getStringExtra("password");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                this.account = username;
                this.password = password;
                CommonToast.show("自动登录中...");
                // Starts the clock for the delayed success handling before login runs.
                loginStartTime = System.currentTimeMillis();
                login(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Submit and back form one chain and register and the eye icon a second, so each click
        // matches at most one branch per chain.
        if (v.getId() == R.id.btn_submit) {
            CommonUtils.hideKeyboard(v);
            login(true);
        } else if (v.getId() == R.id.image_back) {
            this.finish();
        }

        if (v.getId() == R.id.btn_register) {
            Intent i = new Intent(this, ActivityRegister.class);
            this.startActivityForResult(i, 100);
        } else if (v.getId() == R.id.iv_pwd_type) {
            // Selected means the password is shown; the icon and input type both follow the new
            // selection state.
            v.setSelected(!v.isSelected());
            viewHolder.pwdToggleIcon.setImageResource(v.isSelected() ? R.mipmap.ic_pwd_0 : R.mipmap.ic_pwd_1);
            if (v.isSelected())
                viewHolder.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            else
                viewHolder.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Moves the cursor to the end after the input type change so typing continues after
            // the existing text.
            Editable text = viewHolder.passwordInput.getText();
            if (text != null) {
                viewHolder.passwordInput.setSelection(text.length());
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.registerButton.setOnClickListener(this);
        viewHolder.pwdToggleIcon.setOnClickListener(this);

        String title = this.getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title))
            title = getString(R.string.login);
        viewHolder.titleText.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_2;
    }


    /**
     * Finds each view once by id from the activity's layout; the casts assume the layout's view
     * types match.
     */
    static class ViewHolder {
        EditText accountInput, passwordInput;
        TextView submitButton, registerButton;
        StatefulLayout stateLayout;
        ImageView backButton, pwdToggleIcon;
        TextView titleText;

        ViewHolder(Activity activity) {
            this.accountInput = (EditText) activity.findViewById(R.id.edit_account);
            this.passwordInput = (EditText) activity.findViewById(R.id.edit_pwd);
            this.submitButton = (TextView) activity.findViewById(R.id.btn_submit);
            this.registerButton = (TextView) activity.findViewById(R.id.btn_register);
            this.stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
            this.backButton = (ImageView) activity.findViewById(R.id.image_back);
            this.titleText = (TextView) activity.findViewById(R.id.tv_title);
            this.pwdToggleIcon = (ImageView) activity.findViewById(R.id.iv_pwd_type);

            //文本加下划线
            this.registerButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
