/*
 * Opens the VIP and task tabs the way the main screen builds them. A tab is looked up by name
 * among TabHelper's tabs from the loaded config. Its fragment is created with
 * TabHelper.createTabView and committed into a bare activity. The test then waits for the
 * fragment's data list and views to fill from the server. The task tab is also checked after the
 * comment task runs, to see the day's reward shown and the server's points go up.
 */
package com.galvivo.module.task;

import static com.galvivo.module.feed.FeedViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dzxk.android.R;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.FragmentVips;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.net.data.RespTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/**
 * The VIP and task tabs of the main screen (TabHelper, from the server's config): the VIP dramas
 * with the VIP cards, the tasks by group with the day's reward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipTaskTabsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestSupport.loadConfig();
        TestSupport.loginDemo();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Matches by exact name, calling equals on the wanted name so a tab without a name is skipped
     * rather than throwing; an absent tab fails the test with its name.
     */
    private static HomeTabs tab(String name) {
        for (HomeTabs tab : TabHelper.getTabs()) {
            if (name.equals(tab.getName())) {
                return tab;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    private static BaseFragment open(int type, String tabId) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment page = TabHelper.createTabView(type, tabId, null);
        // commitNow attaches the fragment synchronously, so its view exists by the time open
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void vipTabShowsTheVipDramasAndTheVipCards() throws Exception {
        HomeTabs vip = tab("VIP");
        FragmentVips page = (FragmentVips) open(vip.getType(), vip.getTabId());
        // The list fills asynchronously; the wait ends once the server's dramas make eight rows.
        TestServer.awaitMain(() -> page.getDataList().size() == 8);
        List<String> names = new ArrayList<>();
        // Each row's data is a DramaBean, and the names are collected in list order so the order
        // itself can be checked.
        for (CardItemData item : page.getDataList()) {
            names.add(((DramaBean) item.getData()).getName());
        }
        // Only the VIP dramas, newest update first.
        assertEquals(Arrays.asList("猎鹰行动", "雨夜琴声", "沙漠孤鹰", "机甲少年", "边境线", "山海长歌", "月光旅店", "星河远航"), names);

        View root = page.getView();
        // The VIP cards load separately from the drama rows, so their texts get a wait of their
        // own.
        TestServer.awaitMain(() -> findText(root, "VIP 抢先看") != null && findText(root, "VIP 热播") != null);
        // A topic that is not open shows no card.
        assertNull(findText(root, "VIP 未上线"));
    }

    @Test
    public void taskTabListsTheTasksByGroupAndAFinishedTaskShowsItsReward() throws Exception {
        HomeTabs tasks = tab("任务");
        FragmentTaskCenter page = (FragmentTaskCenter) open(tasks.getType(), tasks.getTabId());
        // A title, the nine daily tasks, a title, the four newbie tasks.
        TestServer.awaitMain(() -> page.getDataList().size() == 15);
        // One title, 9 daily tasks, one title and 4 newbie tasks make 15 rows, with the titles at
        // indexes 0 and 10 and the first daily task at index 1.
        assertEquals("每日任务", page.getDataList().get(0).getData());
        assertEquals("新手任务", page.getDataList().get(10).getData());
        assertEquals("观看视频", ((RespTask) page.getDataList().get(1).getData()).getName());
        TextView reward = page.getView().findViewById(R.id.tv_point_value);
        // The header prints the day's total as a float, so nothing done yet reads +0.0.
        assertEquals("+0.0", reward.getText().toString());

        // What the comment dialog does after a comment is posted: the page reloads its tasks.
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.COMMENT);
        // The header turning to +10.0 shows the page reloaded after the run, and the server's 120
        // points plus 10 give 130.
        TestServer.awaitMain(() -> "+10.0".equals(reward.getText().toString()));
        assertEquals(130d, server.getStore().findByUsername("demo").points, 0d);
    }
}
