/*
 * Opens the invite detail screen only for a logged-in user; otherwise start shows a toast and
 * returns without launching anything. The screen sets up no views of its own and gets its content
 * from its layout.
 */
package com.galvivo.module.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dzxk.android.R;
import com.galvivo.base.SwipeFragmentActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.views.widgets.CommonToast;

/**
 * 邀请详情的专属界面
 */
public class ActivityInviteDetail extends SwipeFragmentActivity {
    public static void start(Context ctx) {
        if (UserProvider.getInstance().isLogin() == false) {
            CommonToast.show("\u8bf7\u767b\u5f55\u540e\u518d\u8bd5\uff01");
            return;
        }
        Intent intent = new Intent(ctx, ActivityInviteDetail.class);
        ctx.startActivity(intent);
    }


    @Override protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_detail;
    }

}
