/*
 * Shows a screen with a back control that closes it, and on each creation reports the WATCH_VIP
 * task to TaskHelper, so opening the screen alone counts toward that task.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dzxk.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.module.task.TaskHelper;

public class ActivityMember extends BaseActivity implements View.OnClickListener {
    private ViewHolder viewHolder;

    public static void start(Context context) {
        Intent i = new Intent(context, ActivityMember.class);
        context.startActivity(i);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.backLayout.setOnClickListener(this);
        // Runs on every initViews call, so reopening the screen reports the task again.
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.WATCH_VIP);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_center;
    }

    /**
     * Looks up the back and title layouts; only the back layout gets a click listener.
     */
    static class ViewHolder {
        LinearLayout backLayout;
        RelativeLayout titleLayout;

        ViewHolder(BaseActivity activity) {
            backLayout = (LinearLayout) activity.findViewById(R.id.layout_back);
            titleLayout = (RelativeLayout) activity.findViewById(R.id.layout_title);
        }
    }
}
