/*
 * Base for reward tasks: each subclass names a task type, and the base finds the matching server
 * task, counts runs per day in preferences and submits a completion record. execute reloads the
 * task, adds one to todayCount if the saved timestamp is today or resets it to 0 otherwise, saves,
 * then calls the subclass's checkAndComplete. That method decides from the count or hasDown
 * whether to call completeTask. completeTask submits the record and, on success, shows a toast,
 * sets hasDown and posts a TaskEvent. State is kept per task under "task_" plus its key.
 */
package com.galvivo.module.task;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;
import com.galvivo.event.TaskEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespTask;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.PreferencesUtils;
import com.galvivo.views.widgets.CommonToast;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class AbsTaskExecutor {
  protected RespTask task;

  public AbsTaskExecutor() {
    loadTask();
  }

  /**
   * If several tasks share the key the last one wins; if none matches, task keeps its previous
   * value, null at first.
   */
  private void loadTask() {
    TaskHelper.TaskType type = getTaskType();
    List<RespTask> tasks = TaskHelper.getInstance().getTasks();
    if (tasks != null) {
      for (int i = 0; i < tasks.size(); ++i) {
        if (TextUtils.equals(tasks.get(i).getTkey(), type.key)) {
          this.task = tasks.get(i);
        }
      }
    }
  }

  public void execute() {
    loadTask();
    if (task == null) {
      return;
    }
    TaskConfigData configData = getTaskConfig();
    // Example: a record saved yesterday gives todayCount 0; one saved today with count 1 gives 2.
    // A record just created by getTaskConfig has today's stamp, so the first run ever gives 1.
    if (DateUtils.isToday(configData.timeStamp)) {
      configData.todayCount++;
    } else {
      configData.todayCount = 0;
    }
    // Stamping every run makes the next call compare against this one.
    configData.timeStamp = System.currentTimeMillis();
    saveTaskConfig(configData);
    checkAndComplete();
  }

  protected TaskConfigData getTaskConfig() {
    // task must be non-null here; execute returns early otherwise.
    TaskConfigData configData = PreferencesUtils.getObject(GlobalApp.context, "task_" + task.getTkey(),
        TaskConfigData.class, null);
    // A missing record is created with the current time and count 0 and saved at once.
    if (configData == null) {
      configData = new TaskConfigData();
      configData.taskId = task.getId();
      configData.taskKey = task.getTkey();
      configData.timeStamp = System.currentTimeMillis();
      configData.todayCount = 0;
      saveTaskConfig(configData);
    }
    return configData;
  }

  protected void saveTaskConfig(TaskConfigData data) {
    PreferencesUtils.putObject(GlobalApp.context, "task_" + task.getTkey(), data, null);
  }

  public void completeTask() {
    BirdApiService.getDataApi().submitTaskRecord(task.getId(), task.getTkey())
        .compose(RxTransformer.applySchedulers())
        .subscribe(new OnHttpListener<BaseResult<String>>() {
          @Override
          public void onSuccess(BaseResult<String> result) {
            CommonToast.showToast("完成任务：" + task.getName() + "，+" + task.getReward() + "金币");
            // The record is read again on success and hasDown set, which stops the subclasses that
            // check hasDown from submitting again.
            TaskConfigData data = getTaskConfig();
            data.hasDown = true;
            saveTaskConfig(data);
            EventBus.getDefault().post(new TaskEvent());
          }
        });
  }

  /**
   * Called only from execute, after the updated count has been saved.
   */
  abstract void checkAndComplete();

  protected abstract TaskHelper.TaskType getTaskType();

  public String getActionText() {
    return null;
  }

  public void onAction(Context context) {
  }

  public class TaskConfigData implements Serializable {
    /**
     * The Gson names fix the stored JSON keys for each field.
     */
    @SerializedName("taskId")
    public int taskId;
    @SerializedName("taskKey")
    public String taskKey;
    @SerializedName("timeStamp")
    public long timeStamp;
    @SerializedName("todayCount")
    public int todayCount;
    @SerializedName("hasDown")
    public boolean hasDown = false;
  }

}
