/*
 * Task for watching a rewarded ad: for a logged-in user onAction opens the reward dialog with the
 * ad_reward_task integer resource and an empty callback, and checkAndComplete submits completion
 * while the day's count is at most 1.
 */
package com.galvivo.module.task;

import android.app.Activity;
import android.content.Context;

import com.dzxk.android.R;
import com.galvivo.adv.views.AdvRewardDialog;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.debug.DLog;

public class ExecutorOfAdTaskReward extends AbsTaskExecutor {
    private TaskConfigData taskConfig;

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.AD_TASK_REWARD;
    }

    @Override
    public void onAction(Context context) {
        if (UserProvider.getInstance().isLogin()) {
            // The context is cast, so it must be an Activity.
            AdvRewardDialog.show((Activity) context,
                context.getResources().getInteger(R.integer.ad_reward_task), new IThirdAdCallback() {});
        }
    }

    @Override
    void checkAndComplete() {
        taskConfig = getTaskConfig();
        // Example: a day's first run gives count 0 and its second 1, both submit; from the third
        // run on (count 2) it logs and stops.
        if (taskConfig != null && taskConfig.todayCount > 1) {
            DLog.e("ExecutorOfComment", "该任务已完成");
            return;
        }
        completeTask();
    }

    @Override
    public String getActionText() {
        return "去完成";
    }
}
