package com.galvivo.module.task;

import static com.galvivo.module.feed.FeedViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dzxk.android.R;
import com.galvivo.TabHelper;
import com.galvivo.base.BaseFragment;
import com.galvivo.module.FragmentMember;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.utils.BaseConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * The member page of TabHelper's member tab type, under the manifest's Application (whose channel
 * the share link carries): the signed-in user's level and code, and the levels with their points.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPageTest {

    /** TabHelper's member tab type. */
    private static final int TYPE_MEMBER = 15;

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

    @Test
    public void memberPageShowsTheUsersLevelAndTheLevelsPoints() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Tab id "f15" and no arguments; the member type must give a FragmentMember.
        BaseFragment page = TabHelper.createTabView(TYPE_MEMBER, "f15", null);
        assertTrue(page instanceof FragmentMember);
        // commitNow makes the view exist before getView is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();

        // The demo user is level 1 on the server, named by the config's levels.
        assertEquals(1, server.getStore().findByUsername("demo").level);
        assertEquals("白银会员", ((TextView) root.findViewById(R.id.tv_level)).getText().toString());
        // The demo user's invite code as the server holds it.
        assertEquals("DEMO01", ((TextView) root.findViewById(R.id.tv_invite_code)).getText().toString());
        String link = ((TextView) root.findViewById(R.id.tv_link)).getText().toString();
        // The link is the failure message, so a wrong suffix shows the whole link.
        assertTrue(link, link.endsWith("&ch=" + BaseConfig.channel));

        // The levels from 0 up with their sign-in points; the guest level is left out.
        ViewGroup levels = root.findViewById(R.id.layout_content);
        // Levels 0, 1 and 2 give three rows; the guest level -1 has none.
        assertEquals(3, levels.getChildCount());
        assertNotNull(findText(levels, "每日签到 +20 金币"));
        assertNotNull(findText(levels, "免广告观看，每日签到 +50 金币"));
        // The guest level's text must not appear among the rows.
        assertEquals(null, findText(levels, "登录后可签到领金币"));
    }
}
