/*
 * Opens drama lists from three feed cards against a local backend with the remote config loaded.
 * Each card is bound or clicked, and the Intent it starts is taken from the host activity's
 * shadow. That Intent builds the target screen, whose list is compared with the expected names
 * once its adapter holds the given count. The topic is read from the loaded config, so loadConfig
 * must run before the test reads it.
 */
package com.galvivo.module.feed;

import static com.galvivo.module.feed.FeedViews.click;
import static com.galvivo.module.feed.FeedViews.findText;
import static com.galvivo.module.feed.FeedViews.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.card.FeedIndexActorsCardImpl;
import com.galvivo.card.FeedIndexClassesCardImpl;
import com.galvivo.card.FeedIndexTopicsCardImpl;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.ActivityFilter;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.data.ConfigIndexTopics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/**
 * A topic, a tag or an actor of the feed opens the list of its dramas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicTagActorTest {

    private BackendServer server;
    private Activity feed;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Loads the config before any card is built, because the topic test reads its topic from
        // it.
        TestSupport.loadConfig();
        // A bare host activity for the cards; its shadow records the Intents they start.
        feed = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The dramas the list of the started screen shows, once loaded. */
    private static List<CardItemData> listOf(Activity screen, int size) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits for an exact size rather than a non-empty list, so a partly loaded page does not
        // pass; a list that settles at another size never meets the condition.
        TestServer.awaitMain(() -> ((RecyclerAdapter) list.getAdapter()).getData().size() == size);
        return ((RecyclerAdapter) list.getAdapter()).getData();
    }

    @Test
    public void aTopicOpensItsDramasInTheTopicsOrder() throws Exception {
        // The first topic of the first tab under config.index.topics.tabs; either get(0) throws if
        // the config has no tab or no topic.
        ConfigIndexTopics.TopicListBean topic = GlobalConfig.getInstance()
                .getConfigList("config.index.topics.tabs", ConfigIndexTopics.class, null).get(0).getTopicList().get(0);
        FeedIndexTopicsCardImpl card = new FeedIndexTopicsCardImpl(feed);
        card.bindData(new CardItemData(42, topic));
        card.performClick();

        // getNextStartedActivity takes the Intent off the shadow's queue, so each click's Intent
        // is read exactly once.
        Intent started = shadowOf(feed).getNextStartedActivity();
        ActivityTopicMovieList screen = Robolectric.buildActivity(ActivityTopicMovieList.class, started).setup().get();
        assertNotNull(findText(screen.getWindow().getDecorView(), "高分佳作"));
        // The order is asserted, not only the contents, so the list must keep the topic's order.
        assertEquals(Arrays.asList("星河远航", "时间裂缝", "王冠之下", "夏日来信", "山海长歌", "剑之物语"),
                names(listOf(screen, 6)));
    }

    @Test
    public void aTagAndAnActorOpenTheirDramas() throws Exception {
        FeedIndexClassesCardImpl tags = new FeedIndexClassesCardImpl(feed);
        // The card is set as content so it is attached and visible; findText skips any view that
        // is not VISIBLE.
        feed.setContentView(tags);
        // click climbs from the view showing "喜剧" to the nearest parent with a click listener,
        // then idles the main looper for a second.
        click(tags, "喜剧");
        ActivityFilter tagScreen = Robolectric.buildActivity(ActivityFilter.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        assertNotNull(findText(tagScreen.getWindow().getDecorView(), "喜剧"));
        assertEquals(Arrays.asList("糊涂侦探", "奇怪的邻居", "开心假期", "老街茶馆", "快递小子", "笑闹一家亲"),
                names(listOf(tagScreen, 6)));

        FeedIndexActorsCardImpl actors = new FeedIndexActorsCardImpl(feed);
        feed.setContentView(actors);
        // The tag screen's Intent was already taken off the queue, so the next started Intent is
        // the one for the actor.
        click(actors, "林远");
        ActivityFilter actorScreen = Robolectric.buildActivity(ActivityFilter.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        // Seven names here against six for the tag, and listOf waits for exactly seven items.
        assertEquals(Arrays.asList("猎鹰行动", "站台", "雨夜琴声", "量子迷城", "小熊村", "歌声的翅膀", "深海迷踪"),
                names(listOf(actorScreen, 7)));
    }
}
