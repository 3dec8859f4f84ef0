/*
 * Runs FragmentRankPagerHost inside a bare Robolectric FragmentActivity against a BackendServer
 * that is started fresh before each test and stopped after it. The first test waits for the first
 * ranking page to fill, checks the pager's page count and two page titles, then switches to the
 * second page and checks its leading drama names. The second test clears the page cache and stops
 * the server before the host is attached, then waits for the stateful layout's error state and its
 * retry button. All waiting polls a condition through TestServer.awaitMain.
 */
package com.galvivo.module.rank;

import static com.galvivo.module.feed.FeedViews.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dzxk.android.R;

import com.galvivo.module.feed.FeedViews;
import com.galvivo.net.TestServer;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.views.StatefulLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import server.BackendServer;

/**
 * The ranking tab (FragmentRankPagerHost): one page per ranking of the server, each listing its
 * dramas in rank order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankingTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachRankingListsItsDramasInRankOrder() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentRankPagerHost host = new FragmentRankPagerHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        // getCurrentFragment stays null until the pager has built its first page, so the cast
        // below would fail without this wait.
        TestServer.awaitMain(() -> host.getCurrentFragment() != null);
        ViewPager pager = FeedViews.find(host.getView(), ViewPager.class);
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(FeedViews.findText(host.getView(), "热播榜"));
        assertNotNull(FeedViews.findText(host.getView(), "好评榜"));

        // Most played of all.
        FragmentRankingPagerList first = (FragmentRankingPagerList) host.getCurrentFragment();
        // Waiting for the exact size of 12, not just a non-empty list, makes sure the whole page
        // has arrived before the first five names are compared.
        TestServer.awaitMain(() -> first.getDataList().size() == 12);
        assertEquals(Arrays.asList("山海长歌", "火星基地", "奇怪的邻居", "南方来信", "星际邮差"),
                names(first.getDataList()).subList(0, 5));

        // The film ranking of the week.
        pager.setCurrentItem(1);
        // The current fragment is read again after setCurrentItem(1), so films is the second
        // page's list and not the first one.
        FragmentRankingPagerList films = (FragmentRankingPagerList) host.getCurrentFragment();
        TestServer.awaitMain(() -> films.getDataList().size() == 12);
        assertEquals(Arrays.asList("夏日来信", "南方来信", "钢铁守望"), names(films.getDataList()).subList(0, 3));
    }

    @Test
    public void aFirstLoadWithoutCacheThatFailsShowsTheRetry() throws Exception {
        // Nothing kept from an earlier visit, and the server is down.
        PageCacheManager.INSTANCE.clearAll();
        // With the cache cleared and the server down, the first load fails with nothing to fall
        // back on, which is what should drive the layout to ERROR; tearDown still calls stop
        // afterwards.
        server.stop();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentRankPagerHost host = new FragmentRankPagerHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        StatefulLayout state = FeedViews.find(host.getView(), StatefulLayout.class);
        TestServer.awaitMain(() -> state.getState() == StatefulLayout.State.ERROR);
        // isShown is true only if the retry view and every ancestor are visible, so this also
        // proves the error layout itself is on screen.
        assertTrue(state.findViewById(R.id.state_retry).isShown());
    }
}
