/*
 * Opens the registration screen for a result with request code 1001 and wires its close button to
 * finish the activity. The form itself lives in the UserRegisterFragment that ViewHolder finds,
 * and that fragment sets the result and finishes this activity after a successful registration.
 */
package com.galvivo.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.base.BaseActivity;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

    private ViewHolder viewHolder;

    /**
     * 启动注册页面
     */
    public static void startRegisterForResult(Activity activity) {
        Intent intent = new Intent(activity, UserRegisterActivity.class);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeButton) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activityUserRegister;
    }

    @Override
    protected void initViews(Bundle bleBundle) {
        viewHolder = new ViewHolder(this);
        viewHolder.backButton.setOnClickListener(this);
    }

    /**
     * Looks up the close button and the form fragment by id from the given activity; initViews
     * builds it once.
     */
    static class ViewHolder {
        public ViewHolder(FragmentActivity activity) {
            this.backButton = activity.findViewById(R.id.closeButton);
            this.registerFragment = (UserRegisterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.registerFragment);
        }

        ImageView backButton;
        UserRegisterFragment registerFragment;
    }
}
