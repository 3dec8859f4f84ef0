/*
 * Defines the task executor for the WATCH_VIP type. Its action opens the member screen, and its
 * completion check completes the task once the stored task config shows it is not yet done.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.module.personal.ActivityMember;

public class ExecutorOfWatchVip extends AbsTaskExecutor {

    private TaskConfigData config;

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.WATCH_VIP;
    }

    @Override
    public void onAction(Context context) {
        ActivityMember.start(context);
    }

    @Override
    void checkAndComplete() {
        // Caches the config on each check; completeTask runs only while hasDown is false, so a
        // task already marked done is not completed twice.
        config = getTaskConfig();
        if (!config.hasDown) {
            completeTask();
        }
    }

    @Override
    public String getActionText() {
        return "去查看";
    }

}
