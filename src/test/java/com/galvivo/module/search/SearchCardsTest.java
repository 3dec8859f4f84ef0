/*
 * Tests the search history card, the hot words card and the fragment_search_pager layout, each set
 * as the content of a plain Activity. setUp starts the server, initialises FlowManager so
 * SearchRecordService can store records, and registers the test on the default EventBus. Every
 * SearchEvent posted while a test runs therefore lands in events, where the taps on tags are
 * checked. tearDown unregisters before stopping the server, and texts reads the tv_name label of
 * every child of a tag container, in child order.
 */
package com.galvivo.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.card.SearchHistoryCardImpl;
import com.galvivo.card.SearchHotWordsCardImpl;
import com.galvivo.db.SearchRecord;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.event.SearchEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.views.StatefulLayout;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The parts of the search screen's history panel and result page: the history card lists the
 * stored keywords, a tap asks for a search, clearing empties it; the hot words come from the
 * server's config; a search page without results shows its empty layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchCardsTest {

    private BackendServer server;
    private Activity activity;
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<SearchEvent> events = new ArrayList<>();

    /**
     * With no thread mode given, EventBus delivers on the posting thread, so an event posted by
     * performClick is in the list by the time the next line runs.
     */
    @Subscribe
    public void onSearchEvent(SearchEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The database must be initialised before the first SearchRecordService call in a test, or
        // storing and reading records fails.
        FlowManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // EventBus.register throws for a class without any @Subscribe method; onSearchEvent is
        // what makes this registration valid.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus outlives the test, so without this unregister it would keep delivering
        // events to a finished test instance.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Each child is expected to hold a TextView with id tv_name, or the cast fails; an empty
     * container gives an empty list.
     */
    private static List<String> texts(ViewGroup tags) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            texts.add(((TextView) tags.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return texts;
    }

    @Test
    public void historyListsTheKeywordsATapSearchesAndClearingEmptiesIt() throws Exception {
        SearchRecordService.addRecord("雾城");
        SearchRecordService.addRecord("夏日");
        SearchHistoryCardImpl card = new SearchHistoryCardImpl(activity);
        activity.setContentView(card);
        ViewGroup tags = card.findViewById(R.id.flow_layout);
        // The count is polled rather than read at once, so the test does not depend on when the
        // card fills its tags.
        TestServer.awaitMain(() -> tags.getChildCount() == 2);
        // The expected order matches the insertion order of the two records, oldest first.
        assertEquals(List.of("雾城", "夏日"), texts(tags));
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_search_record).getVisibility());

        // Tapping the second tag should post exactly one event, with type 0 and that tag's
        // keyword.
        tags.getChildAt(1).performClick();
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).type);
        assertEquals("夏日", events.get(0).keyword);

        // Cancel keeps the records, confirm clears them and the card hides its record area.
        card.findViewById(R.id.tv_delete).performClick();
        // getLatestDialog returns the dialog opened by the tv_delete click above, so the cancel
        // button belongs to the clear confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_cancel).performClick();
        assertEquals(2, SearchRecordService.getAllRecords().size());
        // A second delete click opens a new dialog, which then becomes the latest one for the
        // confirm step.
        card.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_confirm).performClick();
        TestServer.awaitMain(() -> tags.getChildCount() == 0);
        assertTrue(SearchRecordService.getAllRecords().isEmpty());
        assertEquals(View.GONE, card.findViewById(R.id.layout_search_record).getVisibility());
    }

    @Test
    public void historyShowsTwelveUntilExpandedAndARepeatedKeywordStaysOneRecord() throws Exception {
        // Stores 14 distinct keys, k0 to k13, before k3 is added a second time.
        for (int i = 0; i < 14; i++) {
            SearchRecordService.addRecord("k" + i);
        }
        SearchRecordService.addRecord("k3");
        List<SearchRecord> records = SearchRecordService.getAllRecords();
        // The repeated k3 does not add a fifteenth record; instead it ends up last in the list
        // with a count of 2.
        assertEquals(14, records.size());
        SearchRecord repeated = records.get(records.size() - 1);
        assertEquals("k3", repeated.getKey());
        assertEquals(2, repeated.getCount());

        SearchHistoryCardImpl card = new SearchHistoryCardImpl(activity);
        activity.setContentView(card);
        ViewGroup tags = card.findViewById(R.id.flow_layout);
        TestServer.awaitMain(() -> tags.getChildCount() > 0);
        // Collapsed, the card shows 12 of the 14 records; tv_open toggles between all 14 and back
        // to 12, changing its label each time.
        assertEquals(12, tags.getChildCount());
        TextView open = card.findViewById(R.id.tv_open);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals("查看更多", open.getText().toString());
        open.performClick();
        assertEquals(14, tags.getChildCount());
        assertEquals("点击收起", open.getText().toString());
        open.performClick();
        assertEquals(12, tags.getChildCount());
    }

    @Test
    public void hotWordsComeFromTheServerConfigAndATapSearches() throws Exception {
        // The config has to be loaded before the card is built, because the expected words below
        // are read from GlobalConfig.
        TestSupport.loadConfig();
        SearchHotWordsCardImpl card = new SearchHotWordsCardImpl(activity);
        activity.setContentView(card);
        ViewGroup tags = card.findViewById(R.id.flow_view);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The expected words are taken from the same config the card uses, so the comparison
        // checks both content and order without hard-coding any word.
        assertEquals(GlobalConfig.getInstance().getConfig("config.search.words",
                com.galvivo.net.data.ConfigSearchWord.class, null).getWords(), texts(tags));
        // This guards against both lists being empty, which would make the equality above pass
        // trivially.
        assertTrue(tags.getChildCount() > 0);

        tags.getChildAt(0).performClick();
        // A hot word tap posts the same event type 0 as a history tap.
        assertEquals(texts(tags).get(0), events.get(0).keyword);
        assertEquals(0, events.get(0).type);
    }

    @Test
    public void aSearchPageWithoutResultsShowsTheEmptyLayoutInPlaceOfTheList() {
        // The page is inflated without a parent and then set as the content, so its views can be
        // found directly.
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_search_pager, null);
        activity.setContentView(page);
        StatefulLayout state = page.findViewById(R.id.layout_state);
        View empty = page.findViewById(R.id.search_empty_layout);
        View list = page.findViewById(R.id.layout_refresh);
        assertEquals(View.GONE, empty.getVisibility());

        // The loading state shows the state layout's own progress view, while the page's empty
        // layout stays hidden.
        state.showLoading();
        assertTrue(state.findViewById(R.id.state_progress).isShown());
        assertEquals(View.GONE, empty.getVisibility());
        // showEmpty reveals the page's own empty layout and its message, and hides both the list
        // and the state layout's generic message.
        state.showEmpty();
        assertTrue(empty.isShown());
        assertTrue(empty.findViewById(R.id.tv_empty_msg).isShown());
        assertFalse(list.isShown());
        assertFalse(state.findViewById(R.id.state_message).isShown());
        // Switching back to content hides the empty layout again and shows the list.
        state.showContent();
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(list.isShown());
    }
}
