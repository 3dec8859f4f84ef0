/*
 * Exercises TaskHelper's daily-task handling against the test server. The task list is fetched the
 * way the task center fetches it and handed to TaskHelper, and a task is then run as the app runs
 * it. The result is checked in the reward toast, in the task's status on the next fetch and in the
 * demo user's points in the server store. Both tests also check that a task already done sends no
 * second record.
 */
package com.galvivo.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galvivo.module.personal.ActivityMember;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.data.RespTask;
import com.galvivo.net.data.RespTaskWrapper;
import com.galvivo.utils.utils.GsonHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskCenterTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestSupport.loadConfig();
        TestSupport.loginDemo();
        // Toasts are reset so the null checks below only see toasts raised in this test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The task list as the task center asks for it, handed to TaskHelper like the page does. */
    private List<RespTask> loadTasks() throws InterruptedException {
        // The endpoint is called with empty query and header maps and returns the raw body, which
        // GsonHelper parses into the same wrapper the page uses; sumRewards then hands the list to
        // TaskHelper, whose getTotalReward is read afterwards.
        String body = TestSupport.call(BaseApiService.getInstance()
                .get("api/task/getMyDailyTaskList.do", new HashMap<>(), new HashMap<>()));
        List<RespTask> tasks = GsonHelper.getInstance().fromJson(body, RespTaskWrapper.class).getData();
        TaskHelper.getInstance().sumRewards(tasks);
        return tasks;
    }

    /**
     * Linear search by task key; a missing key fails the test with that key in the message instead
     * of returning null.
     */
    private static RespTask task(List<RespTask> tasks, String key) {
        for (RespTask task : tasks) {
            if (task.getTkey().equals(key)) {
                return task;
            }
        }
        throw new AssertionError("no task " + key);
    }

    private double serverPoints() {
        return server.getStore().findByUsername("demo").points;
    }

    @Test
    public void commentTaskSubmitsItsRecordOnceAndShowsTheReward() throws Exception {
        List<RespTask> tasks = loadTasks();
        // Status 0 and a total of 0 show nothing is done before the run.
        assertEquals(0, task(tasks, "comment").getStatus());
        assertEquals(0f, TaskHelper.getInstance().getTotalReward(), 0f);
        // Tasks with an action name their button; the comment task has none.
        assertEquals("去查看", TaskHelper.getInstance().getTaskTitle("watch_vip"));
        assertNull(TaskHelper.getInstance().getTaskTitle("comment"));

        // What the comment dialog does after a comment is posted.
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.COMMENT);
        TestServer.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("完成任务：发表评论，+10金币", ShadowToast.getTextOfLatestToast());
        // The 120 starting points plus the comment task's 10 give 130.
        assertEquals(130d, serverPoints(), 0d);

        tasks = loadTasks();
        assertEquals(1, task(tasks, "comment").getStatus());
        // The reloaded list carries status 1, and summing it puts the 10 into the total.
        assertEquals(10f, TaskHelper.getInstance().getTotalReward(), 0f);

        // The next comment of the day counts past the executor's limit: no second record.
        ShadowToast.reset();
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.COMMENT);
        // The sleep gives a request time to reach the server and answer, and awaitMain with a
        // condition that holds from the start lets posted main-thread work run before the toast
        // and the points are checked.
        Thread.sleep(300);
        TestServer.awaitMain(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(130d, serverPoints(), 0d);
    }

    @Test
    public void oneTimeTaskSendsNoSecondRecord() throws Exception {
        // The tasks are loaded first so TaskHelper has the watch-VIP task when the member screen
        // runs it.
        loadTasks();
        // Opening the member screen runs the watch-VIP task.
        Robolectric.buildActivity(ActivityMember.class).setup();
        TestServer.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("完成任务：了解会员，+10金币", ShadowToast.getTextOfLatestToast());
        assertEquals(130d, serverPoints(), 0d);

        // hasDown was saved on the server's answer, so opening it again sends nothing.
        ShadowToast.reset();
        Robolectric.buildActivity(ActivityMember.class).setup();
        Thread.sleep(300);
        TestServer.awaitMain(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        // A fresh list confirms the server marked watch_vip done, while the points stayed at 130.
        assertEquals(1, task(loadTasks(), "watch_vip").getStatus());
        assertEquals(130d, serverPoints(), 0d);
    }
}
