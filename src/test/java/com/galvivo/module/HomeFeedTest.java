package com.galvivo.module;

import static com.galvivo.module.feed.FeedViews.click;
import static com.galvivo.module.feed.FeedViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.module.feed.FeedViews;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * The home tab (FragmentHome): its cards show the carousel, the recommended grid, the tags, the
 * most played, the actors and the topics of the server, and a drama opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeFeedTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheFeedOfTheServerAndADramaOpensItsDetail() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentHome home = new FragmentHome();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        View root = home.getView();

        // The grid of "config.index.hotrecommend", the most played of the day, the topics' dramas.
        TestServer.awaitMain(() -> findText(root, "都市晨光") != null
                && findText(root, "雨夜琴声") != null && findText(root, "时间裂缝") != null);
        assertNotNull(findText(root, "星河远航"));      // carousel (and grid)
        assertNotNull(findText(root, "喜剧"));          // tags
        assertNotNull(findText(root, "林远"));          // actors
        assertNotNull(findText(root, "高分佳作"));      // topic tabs

        click(root, "都市晨光");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), next.getComponent().getClassName());
        assertEquals(112, next.getIntExtra("movieId", -1));
    }
}
