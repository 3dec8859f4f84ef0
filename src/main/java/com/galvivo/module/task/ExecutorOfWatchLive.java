/*
 * Task for watching live content: checkAndComplete submits while the day's count is 0 or 1, and
 * onAction sends the user toward the right screen.
 */
package com.galvivo.module.task;

import android.app.Activity;
import android.content.Context;

import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.utils.debug.DLog;

public class ExecutorOfWatchLive extends AbsTaskExecutor {
  private TaskConfigData taskConfig;

  @Override
  protected TaskHelper.TaskType getTaskType() {
    return TaskHelper.TaskType.WATCH_LIVE;
  }

  @Override
  public void onAction(Context context) {
    // Inside the main tab activity it switches to tab f8; any other context is cast to Activity
    // and finished.
    if(context instanceof MainTabActivity){
      TabHelper.switchTab("f8");
    }else {
      ((Activity) context).finish();
    }
  }

  @Override
  void checkAndComplete() {
    taskConfig = getTaskConfig();
    if (taskConfig != null && taskConfig.todayCount > 1) {
      DLog.e("ExecutorOfWatchLive", "该任务已完成");
      return;
    }
    completeTask();
  }

  @Override
  public String getActionText() {
    return "去观看";
  }
}
