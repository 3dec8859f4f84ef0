/*
 * Comment task whose checkAndComplete submits completion while the day's count from execute is 0
 * or 1, and only logs from 2 on.
 */
package com.galvivo.module.task;

import com.galvivo.utils.debug.DLog;

public class ExecutorOfComment extends AbsTaskExecutor {
  private TaskConfigData taskConfig;

  @Override
  protected TaskHelper.TaskType getTaskType() {
    return TaskHelper.TaskType.COMMENT;
  }

  @Override
  void checkAndComplete() {
    taskConfig = getTaskConfig();
    if (taskConfig != null && taskConfig.todayCount > 1) {
      DLog.e("ExecutorOfComment", "该任务已完成");
      return;
    }
    completeTask();
  }
}
