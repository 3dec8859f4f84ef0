/*
 * Opens the filter screen as a user would: a FeedIndexClassesCardImpl is placed in a bare
 * Activity, a tag is clicked, and the Intent that click started builds ActivityFilter. The test
 * then clicks the area row and its options by their visible text. Each choice sends a request to
 * the test backend, so the test waits on the adapter's data or the layout's state rather than
 * checking at once. setUp loads the config after the server has started.
 */
package com.galvivo.module;

import static com.galvivo.module.feed.FeedViews.click;
import static com.galvivo.module.feed.FeedViews.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.card.FeedIndexClassesCardImpl;
import com.galvivo.module.feed.FeedViews;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.filter.FilterMenuExpandView;
import com.galvivo.views.widgets.AbsStatefulLayout;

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
 * The filter screen a feed tag opens (ActivityFilter over FragmentFilter): its area menu narrows
 * the tag's dramas, and an area without any shows the empty state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterMenusTest {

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
    public void theAreaMenuNarrowsTheListAndAnEmptyResultShowsTheEmptyState() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        FeedIndexClassesCardImpl tags = new FeedIndexClassesCardImpl(feed);
        feed.setContentView(tags);
        click(tags, "喜剧");
        // Robolectric records the started Intent instead of launching it, so the screen is built
        // by hand from the Intent the tag click produced.
        ActivityFilter screen = Robolectric.buildActivity(ActivityFilter.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        RecyclerAdapter adapter = (RecyclerAdapter) list.getAdapter();
        StatefulLayout state = screen.findViewById(R.id.layout_state);
        // Six comedies before any area is chosen.
        TestServer.awaitMain(() -> adapter.getData().size() == 6);

        // The comedies of Hong Kong only.
        click(root, "地区");
        // Clicking the row's label opens its FilterMenuExpandView panel.
        assertTrue(FeedViews.find(root, FilterMenuExpandView.class).isDrawerOpen());
        click(root, "香港");
        // The choice closes the row's panel.
        assertNull(FeedViews.find(root, FilterMenuExpandView.class));
        // Of the six comedies, two remain under the Hong Kong choice.
        TestServer.awaitMain(() -> adapter.getData().size() == 2);
        assertEquals(Arrays.asList("糊涂侦探", "快递小子"), names(adapter.getData()));

        // The row now shows its choice; no American comedy: the list empties and the empty state shows.
        click(root, "香港");
        click(root, "美国");
        // An empty result shows in the StatefulLayout's state, and the adapter must also be
        // cleared of the two earlier items.
        TestServer.awaitMain(() -> state.getState() == AbsStatefulLayout.State.EMPTY);
        assertEquals(0, adapter.getData().size());
    }
}
