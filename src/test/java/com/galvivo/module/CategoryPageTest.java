/*
 * Drives FragmentMoviesCategory inside the home's channels fragment against the test backend, with
 * the config loaded first. setUp hosts FragmentHomeChannels in a bare FragmentActivity and waits
 * until its current fragment, the film category, has a view. The first test checks paging in steps
 * of 12 up to all 26 films, and that scrolling past the last page adds nothing. The second checks
 * that a kept first page holding a server error is replaced by the list from the network.
 */
package com.galvivo.module;

import static com.galvivo.module.feed.FeedViews.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.module.feed.FeedViews;
import com.galvivo.module.home.FragmentHomeChannels;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.utils.PageCacheManager;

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
 * A category page of the home's channels (FragmentMoviesCategory): the category's dramas, a page
 * more on each scroll to the end, narrowed by its filter rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryPageTest {

    private BackendServer server;
    private FragmentMoviesCategory page;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The channels show the config's categories, so the config is loaded before the channels
        // fragment is built.
        TestSupport.loadConfig();
        // The home's channels: the film category comes first.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentHomeChannels channels = new FragmentHomeChannels();
        // commitNow attaches the fragment at once, so its lifecycle has run before the wait that
        // follows.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, channels).commitNow();
        TestServer.awaitMain(() -> channels.getCurrentFragment() != null);
        page = (FragmentMoviesCategory) channels.getCurrentFragment();
        TestServer.awaitMain(() -> page.getView() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheCategoryAndLoadsTheNextPageOnScroll() throws Exception {
        // The first page holds 12 films.
        TestServer.awaitMain(() -> page.getDataList().size() == 12);
        // The newest films first; series are not in the film category.
        assertEquals(Arrays.asList("星际邮差", "南方来信", "糊涂侦探"), names(page.getDataList()).subList(0, 3));
        assertTrue(!names(page.getDataList()).contains("山海长歌"));

        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // Each scroll to the end asks for one more page: 12, then 24.
        FeedViews.scrollToEnd(list);
        TestServer.awaitMain(() -> page.getDataList().size() == 24);
        FeedViews.scrollToEnd(list);
        // 26 films: the third page holds 2, and no page follows it.
        TestServer.awaitMain(() -> page.getDataList().size() == 26);
        // Two more scrolls with a 300 ms pause between them give a further page time to arrive if
        // one were asked for; the count must stay at 26.
        FeedViews.scrollToEnd(list);
        Thread.sleep(300);
        FeedViews.scrollToEnd(list);
        assertEquals(26, page.getDataList().size());
    }

    @Test
    public void aKeptFirstPageHoldingAnErrorGivesWayToTheListFromTheNetwork() throws Exception {
        // The film category's kept first page is an error answer of the server.
        PageCacheManager.INSTANCE.saveCache(1, "{\"code\":500,\"msg\":\"服务器错误\"}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentHomeChannels channels = new FragmentHomeChannels();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, channels).commitNow();
        TestServer.awaitMain(() -> channels.getCurrentFragment() != null);
        FragmentMoviesCategory films = (FragmentMoviesCategory) channels.getCurrentFragment();
        // A count of 12 with the newest film at the head shows the list came from the network and
        // not from the kept error answer.
        TestServer.awaitMain(() -> films.getView() != null && films.getDataList().size() == 12);
        assertEquals("星际邮差", names(films.getDataList()).get(0));
    }
}
