package com.galvivo.module;

import static com.galvivo.module.feed.FeedViews.click;
import static com.galvivo.module.feed.FeedViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.feed.FeedViews;
import com.galvivo.module.home.FragmentHomeChannels;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.utils.PreloadManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * The home tab (FragmentHome): its cards show the carousel, the recommended grid, the tags, the
 * most played, the actors and the topics of the server, and a drama opens its detail; the channels
 * show the config's categories.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeFeedTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The home's cards read their keys from the config, so it is loaded first.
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
        // commitNow has run the fragment's creation, so its view exists at once.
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
        // The drama's card opens the detail screen, passing the drama's id as "movieId".
        assertEquals(PlayDetailActvity.class.getName(), next.getComponent().getClassName());
        assertEquals(112, next.getIntExtra("movieId", -1));
    }

    @Test
    public void channelsShowTheCategoriesThoughThePreloadRanBeforeTheConfigHeldThem() throws Exception {
        // The splash's preload, while the config had no categories yet; then they come.
        JsonObject config = server.getStore().section("config").getAsJsonObject();
        // The categories are taken out of the server's config, and the app's config is loaded
        // without them.
        JsonElement categories = config.remove("config.cate.list");
        TestSupport.loadConfig();
        // The preload runs while the app's config has no categories.
        PreloadManager.INSTANCE.startPreload(true);
        // The categories are put back and loaded; the channels must show them despite the earlier
        // preload.
        config.add("config.cate.list", categories);
        TestSupport.loadConfig();

        // The function entry 频道 of 我的 opens the channels in this host: the film category first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity.class)
                .putExtra("fragment_clazz_name", FragmentHomeChannels.class.getName());
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        // The host adds the fragment named by "fragment_clazz_name" as its only fragment.
        FragmentHomeChannels channels = (FragmentHomeChannels) screen.getSupportFragmentManager().getFragments().get(0);
        TestServer.awaitMain(() -> channels.getCurrentFragment() != null);
        assertTrue(channels.getCurrentFragment() instanceof FragmentMoviesCategory);
    }
}
