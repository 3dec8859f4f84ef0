/*
 * Test screen with two buttons: one opens the download-add dialog with its cancel button hidden,
 * the other opens the local address of the registered p2p component, or shows a toast when none is
 * registered.
 */
package com.galvivo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dzxk.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.download.DialogDownloadAdd;
import com.galvivo.views.widgets.CommonToast;

public class ActivityTest extends BaseActivity {

    private ViewHolder viewHolder;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The holder looks up both buttons once, and the listeners below are bound to its fields.
        viewHolder=new ViewHolder(this);
        //隐藏离线视频里边添加按钮
        viewHolder.btnClick.setOnClickListener(view -> hideDownloadAddButton(view));
        viewHolder.btnClick2.setOnClickListener(view -> openP2pPage(view));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }


    private void hideDownloadAddButton(View view) {
        // The dialog is shown first, and its cancel button is hidden only afterwards, through the
        // view holder that show returns.
        DialogDownloadAdd.show(this).viewHolder.cancelButton.setVisibility(View.GONE);
    }

    private void openP2pPage(View view) {
        IP2pProvider provider = ComponentManager.getInstance().getProvider(IP2pProvider.class);
        // A null provider is treated as no p2p component registered: a toast shows and no page
        // opens.
        if (provider == null) {
            CommonToast.showToast("p2p组件未注册");
            return;
        }
        CommonUtils.openUrl(this, provider.getLocalAddress());
    }

    static class ViewHolder {
        Button btnClick, btnClick2;

        ViewHolder(BaseActivity activity) {
            btnClick = activity.findViewById(R.id.btn_click);
            btnClick2 = activity.findViewById(R.id.btn_click_2);
        }
    }
}
