/*
 * Task for changing the avatar: onAction opens account management when logged in or the login
 * screen otherwise, and checkAndComplete submits completion until a successful submission sets
 * hasDown.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.module.personal.ActivityAccountManager;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.JumpCenter;

public class ExecutorOfChangeAvatar extends AbsTaskExecutor {
  private TaskConfigData taskConfig;

  @Override
  protected TaskHelper.TaskType getTaskType() {
    return TaskHelper.TaskType.CHANGE_AVATAR;
  }

  @Override
  public void onAction(Context context) {
    if (UserProvider.getInstance().isLogin()) {
      ActivityAccountManager.start(context);
    } else {
      JumpCenter.startLogin(context);
    }
  }

  @Override
  void checkAndComplete() {
    taskConfig = getTaskConfig();
    // hasDown is set only in completeTask's success callback, so after a failed request the next
    // run tries again.
    if (!taskConfig.hasDown) {
      completeTask();
    }
  }

  @Override
  public String getActionText() {
    return "去设置";
  }
}
