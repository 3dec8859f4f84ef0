/*
 * Task for watching video: completion is submitted at most once per day, only after the stored
 * watch seconds pass 600, and the time of submission is kept under watch_video_task_time_mark.
 * onAction switches to tab f0 inside the main tab activity and finishes any other activity.
 */
package com.galvivo.module.task;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;

import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.utils.DefaultSPTools;

public class ExecutorOfWatchVideo extends AbsTaskExecutor {
  private TaskConfigData taskConfig;

  @Override
  protected TaskHelper.TaskType getTaskType() {
    return TaskHelper.TaskType.WATCH_VIDEO;
  }

  @Override
  public void onAction(Context context) {
    if(context instanceof MainTabActivity){
      TabHelper.switchTab("f0");
    }else {
      ((Activity) context).finish();
    }
  }

  @Override
  void checkAndComplete() {
    taskConfig = getTaskConfig();
    long sec = DefaultSPTools.getInstance().getLong(PlayerAdapter.KEY_WATCH_SECONDS, 0L);
    // Example: 600 seconds or fewer returns; 601 with no mark from today submits and writes the
    // mark, so any later call the same day returns here.
    if (DateUtils.isToday(
        DefaultSPTools.getInstance().getLong("watch_video_task_time_mark", 0L)) ||sec <=600) {
      return;
    }
    completeTask();
    // The mark is written right after the request is sent, before its result arrives.
    DefaultSPTools.getInstance().putLong("watch_video_task_time_mark", System.currentTimeMillis());
  }

  @Override
  public String getActionText() {
    return "去观看";
  }
}
