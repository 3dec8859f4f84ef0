/*
 * Keeps one process-wide registry that maps task type keys to executor objects. It also holds the
 * latest server task list and a reward total. On first access, getInstance creates the registry
 * and reflectively loads each executor class. sumRewards must run before executors read the list
 * through getTasks. runTask, getTaskTitle and launch look up the executor by key and do nothing,
 * or return null, when none is registered.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.net.data.RespTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskHelper {

    /**
     * Keyed by TaskType.key strings, so callers holding a raw key string from the server can look
     * up an executor directly.
     */
    private Map<String, AbsTaskExecutor> executors = new HashMap<>();
    /**
     * Reset and rebuilt on every sumRewards call; zero before the first call.
     */
    private float totalReward;

    private static TaskHelper instance;

    /**
     * Created lazily on the first call, and later calls return the same object.
     */
    public static TaskHelper getInstance() {
        if (instance == null) {
            instance = new TaskHelper();
            // After the assignment: each executor reads the task list through getInstance.
            instance.registerExecutors();
        }
        return instance;
    }

    /**
     * Executor class of each task type, created by name like the component providers: a task whose
     * executor is not in the build gets none, so it shows no action and runTask skips it.
     */
    private void registerExecutors() {
        String[][] classes = {
                {TaskType.CLICK_ADV.key, "com.galvivo.module.task.ExecutorOfClickAdv"},
                {TaskType.WATCH_VIDEO.key, "com.galvivo.module.task.ExecutorOfWatchVideo"},
                {TaskType.COMMENT_LIKE.key, "com.galvivo.module.task.ExecutorOfCommentLike"},
                {TaskType.COMMENT.key, "com.galvivo.module.task.ExecutorOfComment"},
                {TaskType.MOVIE_CAST.key, "com.galvivo.module.task.ExecutorOfMovieCast"},
                {TaskType.SHARE.key, "com.galvivo.module.task.ExecutorOfShare"},
                {TaskType.WATCH_LIVE.key, "com.galvivo.module.task.ExecutorOfWatchLive"},
                {TaskType.COMMENT_LIVE.key, "com.galvivo.module.task.ExecutorOfCommentLive"},
                {TaskType.CHANGE_NICK.key, "com.galvivo.module.task.ExecutorOfChangeNick"},
                {TaskType.CHANGE_AVATAR.key, "com.galvivo.module.task.ExecutorOfChangeAvatar"},
                {TaskType.FEEDBACK.key, "com.galvivo.module.task.ExecutorOfFeedback"},
                {TaskType.WATCH_VIP.key, "com.galvivo.module.task.ExecutorOfWatchVip"},
                {TaskType.AD_TASK_REWARD.key, "com.galvivo.module.task.ExecutorOfAdTaskReward"}};
        for (String[] entry : classes) {
            try {
                // Needs a public or accessible no-arg constructor; a missing class or constructor
                // is silently skipped, so that key maps to nothing.
                executors.put(entry[0], (AbsTaskExecutor) Class.forName(entry[1])
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    /**
     * Static, so the list is shared by the single instance; it holds the reference passed in, and
     * is null until sumRewards runs or when null was passed.
     */
    private static List<RespTask> tasks;
    private int taskCount = 0;

    /**
     * Keeps the task list for the executors, resets the total and then adds rewards of tasks with
     * type 0 and status 1.
     */
    public void sumRewards(List<RespTask> tasks) {
        TaskHelper.tasks = tasks;
        totalReward = 0f;
        if (TaskHelper.tasks == null) {
            return;
        }
        // With tasks of (type 0, status 1, reward 5), (type 0, status 0, reward 3) and (type 1,
        // status 1, reward 2), only the first counts and the total is 5.
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getType() == 0) {
                if (tasks.get(i).getStatus() == 1) {
                    totalReward += tasks.get(i).getReward();
                }
            }
        }
    }

    /**
     * Silently does nothing for a type whose executor failed to load.
     */
    public void runTask(TaskType type) {
        AbsTaskExecutor executor = executors.get(type.key);
        if (executor != null) {
            executor.execute();
        }
    }

    /**
     * Returns the executor's button label, or null when no executor exists for the key, which
     * callers can use to hide the action.
     */
    public String getTaskTitle(String key) {
        if (executors.get(key) != null) {
            return executors.get(key).getActionText();
        }
        return null;
    }

    /**
     * Returns the same list passed to sumRewards, which may be null.
     */
    public List<RespTask> getTasks() {
        return tasks;
    }

    public float getTotalReward() {
        return totalReward;
    }

    /**
     * Opens the executor's target screen for that key, or does nothing if the key has no executor.
     */
    public void launch(Context context, String key) {
        if (executors.get(key) != null) {
            executors.get(key).onAction(context);
        }
    }

    /**
     * Index 0 maps to the daily group and 1 to the newcomer group; any other index, including
     * negative ones, falls into the "other" group.
     */
    public static String getGroupName(int groupIndex) {
        switch (groupIndex) {
            case 0:
                return "每日任务";
            case 1:
                return "新手任务";
            default:
                return "其他任务";

        }
    }

    /**
     * Each key must match the server's task keys and the entries in registerExecutors, since both
     * lookups go through this string.
     */
    public enum TaskType {
        CLICK_ADV("click_adv"),
        WATCH_VIDEO("watch_video"),
        COMMENT_LIKE("comment_like"),
        COMMENT("comment"),
        MOVIE_CAST("movie_cast"),
        SHARE("share"),
        WATCH_LIVE("watch_live"),
        COMMENT_LIVE("comment_live"),
        CHANGE_NICK("change_nick"),
        CHANGE_AVATAR("change_avatar"),
        FEEDBACK("feedback"),
        WATCH_VIP("watch_vip"),
        AD_TASK_REWARD("ad_task_reward");

        public String key;

        TaskType(String key) {
            this.key = key;
        }

    }

}
