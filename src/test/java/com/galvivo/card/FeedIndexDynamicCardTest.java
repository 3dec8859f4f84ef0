package com.galvivo.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.data.ConfigIndexTopics;
import com.google.gson.Gson;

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
 * The card of a topic ("config.index.topics.tabs") pages through the topic's dramas from the
 * server, lays them out by the topic's style and opens a drama's detail page on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedIndexDynamicCardTest {

    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, stopped in tearDown.
        server = TestServer.start();
        TestSupport.loadConfig();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A topic of a tab of the server's config, with its tab's style and lines as the app sets them. */
    private static ConfigIndexTopics.TopicListBean topic(int tab, int index) {
        List<ConfigIndexTopics> tabs = GlobalConfig.getInstance().getConfigList("config.index.topics.tabs",
                ConfigIndexTopics.class, null);
        ConfigIndexTopics.TopicListBean topic = tabs.get(tab).getTopicList().get(index);
        // The card reads style and line count from the topic itself, so the tab's values are
        // copied onto it the way the app does.
        topic.setStyle(tabs.get(tab).getTopicStyle());
        topic.setMaxLines(tabs.get(tab).getMaxLines());
        return topic;
    }

    /** The names of the dramas the view shows, in order. */
    private static List<String> names(View view) {
        List<String> names = new ArrayList<>();
        // An item view counts as one drama and the walk stops there; any other group is walked
        // depth-first, so names come back in layout order.
        if (view instanceof FeedIndexDynamicItemViewCard0) {
            names.add(((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(names(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }

    private static void awaitNames(View view, String... expected) throws InterruptedException {
        // The card loads from the server asynchronously. This waits until the shown names equal
        // the expected ones exactly, order included.
        TestServer.awaitMain(() -> names(view).equals(Arrays.asList(expected)));
    }

    @Test
    public void pagesThroughTheTopicAndOpensADrama() throws Exception {
        // "追剧时间": 7 dramas, style 1 (two a row, landscape covers), one line: 2 a page.
        FeedIndexDynamicCardImpl card = new FeedIndexDynamicCardImpl(activity);
        card.bindData(new CardItemData(topic(1, 0)));
        // Seven dramas at two a page give pages of 2, 2, 2 and 1.
        awaitNames(card, "山海长歌", "都市晨光");
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("追剧时间", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        View refresh = card.findViewById(R.id.tv_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        refresh.performClick();
        awaitNames(card, "警界风云", "港湾人家");
        refresh.performClick();
        awaitNames(card, "王冠之下", "边境线");
        refresh.performClick();
        // The fourth page holds the one drama left over, 7 − 3 × 2.
        awaitNames(card, "青春练习生");
        // Past the last page the card starts again at the first.
        refresh.performClick();
        awaitNames(card, "山海长歌", "都市晨光");

        // The grid is the only child of the wrapper, and its children are the item views.
        ViewGroup grid = (ViewGroup) ((ViewGroup) card.findViewById(R.id.layout_wrapper)).getChildAt(0);
        assertTrue(grid.getChildAt(0) instanceof FeedIndexDynamicItemViewCard1);
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galvivo.module.player.PlayDetailActvity", started.getComponent().getClassName());
        // The tapped item is the second drama of the first page, which has id 112 in the server
        // data.
        assertEquals(112, started.getIntExtra("movieId", -1));
    }

    @Test
    public void otherStylesAndEmptyTopic() throws Exception {
        // Style 6: the first drama large, the others in a row of wide covers; 6 dramas fit a page.
        ConfigIndexTopics.TopicListBean topic = topic(0, 0);
        // The tab's own style is overridden here, so this test does not depend on it.
        topic.setStyle(6);
        FeedIndexDynamicCardImpl card = new FeedIndexDynamicCardImpl(activity);
        card.bindData(new CardItemData(topic));
        awaitNames(card, "星河远航", "时间裂缝", "王冠之下", "夏日来信", "山海长歌", "剑之物语");
        FeedIndexDynamicItemViewCard4 wide = (FeedIndexDynamicItemViewCard4)
                ((ViewGroup) card.findViewById(R.id.layout_wrapper)).getChildAt(0);
        assertEquals(Arrays.asList("星河远航"), names(wide.findViewById(R.id.layout_head)));
        ViewGroup row = wide.findViewById(R.id.layout_items);
        assertTrue(row.getChildAt(0) instanceof FeedIndexDynamicItemViewCard2);
        // The refresh button is expected hidden for this topic.
        assertEquals(View.GONE, card.findViewById(R.id.tv_refresh).getVisibility());

        // A topic without dramas hides its card.
        FeedIndexDynamicCardImpl empty = new FeedIndexDynamicCardImpl(activity);
        // The list is an empty string, not an array. The card hides as soon as it is bound, so no
        // wait is needed.
        empty.bindData(new CardItemData(new Gson().fromJson("{\"name\":\"空\",\"list\":\"\"}",
                ConfigIndexTopics.TopicListBean.class)));
        assertEquals(View.GONE, empty.getVisibility());
    }
}
