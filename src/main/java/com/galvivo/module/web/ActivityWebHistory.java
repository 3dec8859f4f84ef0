/*
 * Shows the saved browsing history list. Tapping an entry posts its site URL on the EventBus and
 * closes the screen. The clear button asks for confirmation, deletes all records through
 * WebHistoryService and reloads the list. Views are looked up once through ViewHolder in
 * initViews.
 */
package com.galvivo.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseListLayout;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.views.SampleDialog;

import org.greenrobot.eventbus.EventBus;

public class ActivityWebHistory extends BaseActivity implements View.OnClickListener {

    private ViewHolder viewHolder;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityWebHistory.class));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.backLayout.setOnClickListener(this);
        viewHolder.clearButton.setOnClickListener(this);
        viewHolder.historyLayout.setOnCardEventListener(new BaseListLayout.OnCardEventListener() {
            @Override
            public void onCardEvent(int opType, Object data) {
                // Op type 0 posts a WebEvent carrying the tapped site URL and then closes the
                // screen.
                if (opType == 0) {
                    // The event is posted before finish, so subscribers receive the URL while this
                    // screen is still closing.
                    WebEvent webEvent = new WebEvent(0);
                    webEvent.url = ((WebHistory) data).getSiteUrl();
                    EventBus.getDefault().post(webEvent);
                    finish();
                }
            }
        });

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_history;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
        // The database is cleared before reload, so the list re-reads an empty history; choosing
        // cancel only dismisses the dialog.
        if (v.getId() == R.id.tv_btn_clear) {
            final SampleDialog dialog = new SampleDialog(this);
            dialog.setTitleText("提示");
            dialog.setContentText("确认清空记录？");
            dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
                @Override
                public void onDialogClick(boolean which) {
                    if (which) {
                        WebHistoryService.clearHistory();
                        viewHolder.historyLayout.reload();
                    }
                    dialog.dismiss();
                }
            });
            // The listener is attached before show, so no click can arrive without one.
            dialog.show();
        }
    }


    static class ViewHolder {
        LinearLayout backLayout;
        TextView clearButton;
        TextView title;
        WebHistoryLayout historyLayout;

        ViewHolder(Activity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            clearButton = activity.findViewById(R.id.tv_btn_clear);
            title = activity.findViewById(R.id.tv_title);
            historyLayout = activity.findViewById(R.id.web_history_layout);
        }
    }
}
