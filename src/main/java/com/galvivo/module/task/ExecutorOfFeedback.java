/*
 * Feedback task: onAction opens the feedback host with the task page given as source, and
 * completion is submitted on each run until a successful submission sets hasDown.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.module.personal.FragmentFeedbackHost;

public class ExecutorOfFeedback extends AbsTaskExecutor {
  private TaskConfigData taskConfig;

  @Override
  protected TaskHelper.TaskType getTaskType() {
    return TaskHelper.TaskType.FEEDBACK;
  }

  @Override
  public void onAction(Context context) {
    FragmentFeedbackHost.launchWithSource(context,"任务页");
  }

  @Override
  void checkAndComplete() {
    taskConfig = getTaskConfig();
    if (!taskConfig.hasDown) {
      completeTask();
    }
  }

  @Override
  public String getActionText() {
    return "去反馈";
  }
}
