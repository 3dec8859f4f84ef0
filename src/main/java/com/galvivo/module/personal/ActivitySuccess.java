/*
 * Shows a result screen in one of two variants, chosen by the type extra. Type 1 shows the
 * withdrawal-submitted text and hides the submit button. Any other value, including the default
 * -1, shows the payment-success text with the submit button visible. The back button posts a
 * SuccessCloseEvent on the default EventBus before finishing, while the submit button only
 * finishes.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.SwipeActivity;
import com.galvivo.event.SuccessCloseEvent;
import com.galvivo.utils.GlobalApp;

import org.greenrobot.eventbus.EventBus;

public class ActivitySuccess extends SwipeActivity implements View.OnClickListener {
    private ViewHolder viewHolder;
    private int pageType = -1;//1:提现

    /**
     * The type extra is read by initViews to pick the message set.
     */
    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, ActivitySuccess.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            // Only back notifies subscribers; submit closes without posting the event.
            EventBus.getDefault().post(new SuccessCloseEvent());
            finish();
        }

        if (v.getId() == R.id.btn_submit) {
            finish();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
        // A missing extra gives -1, which takes the payment branch.
        pageType = getIntent().getIntExtra("type", -1);
        if (pageType == 1) {
            viewHolder.msgFirst.setText("提现申请已提交");
            viewHolder.msgSecond.setText("最快24小时内，提现金额可到账");
            viewHolder.msgThird.setText("非工作时间审核较慢，请耐心等待");
            viewHolder.submitButton.setVisibility(View.GONE);
        } else {
            viewHolder.msgFirst.setText("支付成功");
            viewHolder.msgSecond.setText(GlobalApp.getResString(R.string.vip_pay_success));
            viewHolder.msgThird.setText("遇到问题请联系客服");
            viewHolder.submitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_success;
    }

    static class ViewHolder {
        TextView msgFirst;
        TextView msgSecond;
        TextView msgThird;
        Button backButton;
        Button submitButton;

        ViewHolder(Activity rootView) {
            msgFirst = rootView.findViewById(R.id.tv_msg_1);
            msgSecond = rootView.findViewById(R.id.tv_msg_2);
            msgThird = rootView.findViewById(R.id.tv_msg_3);
            backButton = rootView.findViewById(R.id.btn_back);
            submitButton = rootView.findViewById(R.id.btn_submit);
        }
    }
}
