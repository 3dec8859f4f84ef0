/*
 * Task for opening an ad: onAction asks the ad provider registered in ComponentManager to show an
 * ad and shows a waiting toast, and checkAndComplete submits only when the day's count is exactly
 * 2.
 */
package com.galvivo.module.task;

import android.app.Activity;
import android.content.Context;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IAdmobProvider;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.widgets.CommonToast;

public class ExecutorOfClickAdv extends AbsTaskExecutor {
  private TaskConfigData taskConfig;

  @Override
  protected TaskHelper.TaskType getTaskType() {
    return TaskHelper.TaskType.CLICK_ADV;
  }

  @Override
  public void onAction(Context context) {
    IAdmobProvider provider = ComponentManager.getInstance().getProvider(IAdmobProvider.class);
    // With no provider registered nothing is shown, not even the toast; the context must be an
    // Activity.
    if (provider != null) {
      provider.showAd(((Activity) context), true);
      CommonToast.getInstance().show("正在获取广告中，请稍后…");
    }
  }

  @Override
  void checkAndComplete() {
    taskConfig = getTaskConfig();
    // Example: counts 0 and 1 do nothing, 2 submits, 3 or more log and return.
    if (taskConfig != null && taskConfig.todayCount > 2) {
      DLog.e("ExecutorOfClickAdv", "该任务已完成");
      return;
    }
    if (taskConfig.todayCount == 2) {
      completeTask();
    }
  }

  @Override
  public String getActionText() {
    return "获取广告";
  }
}
