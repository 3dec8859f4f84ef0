/*
 * Share task: checkAndComplete submits completion while the day's count from execute is 0 or 1 and
 * only logs from 2 on; getActionText supplies the button label.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.utils.debug.DLog;

public class ExecutorOfShare  extends AbsTaskExecutor {
  private TaskConfigData taskConfig;

  @Override
  protected TaskHelper.TaskType getTaskType() {
    return TaskHelper.TaskType.SHARE;
  }

  @Override
  void checkAndComplete() {
    taskConfig = getTaskConfig();
    if (taskConfig != null && taskConfig.todayCount > 1) {
      DLog.e("ExecutorOfShare", "该任务已完成");
      return;
    }
    completeTask();
  }

  @Override
  public String getActionText() {
    return "去分享";
  }

  @Override
  public void onAction(Context context) {

  }
}
