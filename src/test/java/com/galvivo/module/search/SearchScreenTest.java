/*
 * Launches ActivitySearch through Robolectric with the server running, the database initialised
 * and the config loaded. The tests then drive its search box, history panel, hot words,
 * recommendation card and result tabs. open builds the activity from an intent and drains the main
 * looper; host finds the FragmentSearchHost under fragment_search, and featured takes the host's
 * current fragment as the FragmentSearchPager. names, texts and records read the pager's drama
 * names, a tag container's labels and the stored history keys. This lets each test compare the
 * screen, the data list and the database. Asynchronous loads are awaited with
 * TestServer.awaitMain.
 */
package com.galvivo.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.SearchRecord;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.data.DramaBean;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.raizlabs.android.dbflow.config.FlowManager;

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
import server.WebEndpoints;

/**
 * The search screen with stubs/server: a keyword lists the matching dramas page by page and goes
 * into the history; the history searches again and clears; hot words and recommendations come
 * from the server; an empty keyword requests nothing; a keyword without match shows the empty
 * layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchScreenTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // FlowManager must be ready before SearchRecordService is used, including the records
        // seeded at the start of a test.
        FlowManager.init(RuntimeEnvironment.getApplication());
        TestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume; idling the main looper
     * afterwards runs the work they posted, so the fragments and their views exist when this
     * returns.
     */
    private static ActivitySearch open(Intent intent) {
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static FragmentSearchHost host(ActivitySearch activity) {
        return (FragmentSearchHost) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_search);
    }

    /**
     * The cast holds only while the host's current fragment is the pager; after a search with no
     * match the host moves on to the web tab, and a cast then would throw.
     */
    private static FragmentSearchPager featured(ActivitySearch activity) {
        return (FragmentSearchPager) host(activity).getCurrentFragment();
    }

    /**
     * Each item's data is cast to DramaBean, so a list holding another card type would throw here.
     */
    private static List<String> names(FragmentSearchPager pager) {
        List<String> names = new ArrayList<>();
        for (CardItemData item : pager.getDataList()) {
            names.add(((DramaBean) item.getData()).getName());
        }
        return names;
    }

    private static List<String> texts(ViewGroup tags) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            texts.add(((TextView) tags.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the stored keys in the order getAllRecords gives them.
     */
    private static List<String> records() {
        List<String> keys = new ArrayList<>();
        for (SearchRecord record : SearchRecordService.getAllRecords()) {
            keys.add(record.getKey());
        }
        return keys;
    }

    @Test
    public void keywordListsTheMatchingDramasPageByPageAndGoesIntoTheHistory() throws Exception {
        ActivitySearch activity = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        EditText input = activity.findViewById(R.id.edit_search);
        TextView button = activity.findViewById(R.id.tv_btn_search);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_history).getVisibility());
        // With the box still empty the search button starts disabled.
        assertFalse(button.isEnabled());

        input.setText("苏晴");
        // Any non-blank text enables the button; a blank one keeps it disabled, as a later test
        // shows.
        assertTrue(button.isEnabled());
        button.performClick();
        // Starting a search hides the history panel in favour of the result tabs.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_history).getVisibility());
        FragmentSearchPager pager = featured(activity);
        TestServer.awaitMain(() -> !pager.getDataList().isEmpty());
        // One page of 12 of the 13 dramas with the actor, each marked with the keyword.
        assertEquals(12, pager.getDataList().size());
        // The keyword is written onto each result bean, so a card can mark the matched text.
        assertEquals("苏晴", ((DramaBean) pager.getDataList().get(0).getData()).getKeyword());
        RecyclerView list = pager.getView().findViewById(R.id.recycler_view);
        // The list is measured and laid out at a fixed 480 by 800, because RecyclerView creates no
        // child views until a layout pass has run and getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(list.getChildAt(0) instanceof com.galvivo.card.SearchMovieCardImpl);

        // Scrolling to the end loads the next page.
        list.scrollBy(0, 100000);
        // Polling for more than 12 items waits for the second page without assuming its size.
        TestServer.awaitMain(() -> pager.getDataList().size() > 12);
        // 13 items means 12 from the first page plus the 1 remaining drama on the second.
        assertEquals(13, pager.getDataList().size());
        // A search stores its keyword exactly once, even though two pages were loaded.
        assertEquals(List.of("苏晴"), records());

        // The keyword goes into the history shown when the panel opens again.
        activity.onBackPressed();
        // Pressing back while results are showing brings the history panel back instead of
        // finishing the activity.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_history).getVisibility());
        ViewGroup tags = activity.findViewById(R.id.flow_layout);
        // The reopened panel is polled until it shows the single stored keyword.
        TestServer.awaitMain(() -> tags.getChildCount() == 1);
        assertEquals(List.of("苏晴"), texts(tags));
    }

    @Test
    public void historyTapSearchesAgainAndClearingEmptiesIt() throws Exception {
        // The records are stored before the activity opens, so the panel shows them on its first
        // load.
        SearchRecordService.addRecord("雾城");
        SearchRecordService.addRecord("夏日");
        ActivitySearch activity = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        ViewGroup tags = activity.findViewById(R.id.flow_layout);
        TestServer.awaitMain(() -> tags.getChildCount() == 2);
        assertEquals(List.of("雾城", "夏日"), texts(tags));

        // Tapping a history tag puts its keyword into the box and searches; idling lets the posted
        // work run.
        tags.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("雾城", ((EditText) activity.findViewById(R.id.edit_search)).getText().toString());
        FragmentSearchPager pager = featured(activity);
        TestServer.awaitMain(() -> !pager.getDataList().isEmpty());
        // Exactly one drama matches this keyword.
        assertEquals(List.of("雾城追凶"), names(pager));

        // Unlike the card test, this goes straight to confirm, through the dialog opened by the
        // delete click.
        activity.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_confirm).performClick();
        TestServer.awaitMain(() -> tags.getChildCount() == 0);
        assertTrue(records().isEmpty());
        // With no records left, the whole record area is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_search_record).getVisibility());
    }

    @Test
    public void hotWordsAndRecommendationsComeFromTheServer() throws Exception {
        ActivitySearch activity = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        ViewGroup hotWords = activity.findViewById(R.id.flow_view);
        // The expected hot words are read from the same loaded config, so their content and order
        // are both checked.
        assertEquals(GlobalConfig.getInstance().getConfig("config.search.words",
                com.galvivo.net.data.ConfigSearchWord.class, null).getWords(), texts(hotWords));

        View recommend = activity.findViewById(R.id.search_recommend_card);
        ViewGroup items = activity.findViewById(R.id.layout_content);
        // The recommendation card stays hidden until its data has arrived, so its visibility is
        // polled.
        TestServer.awaitMain(() -> recommend.getVisibility() == View.VISIBLE);
        // The dramas of config.index.searchrecommend, in its order.
        assertEquals(6, items.getChildCount());
        assertEquals("星河远航", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("山海长歌", ((TextView) items.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void emptyKeywordRequestsNothingAndNoMatchShowsTheEmptyLayout() throws Exception {
        ActivitySearch activity = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        EditText input = activity.findViewById(R.id.edit_search);
        FragmentSearchPager pager = featured(activity);
        StatefulLayout state = pager.getView().findViewById(R.id.layout_state);

        // A text of only spaces counts as empty, so the button stays disabled.
        input.setText("   ");
        assertFalse(activity.findViewById(R.id.tv_btn_search).isEnabled());
        // The keyboard's search action ignores the blank keyword too; idling first makes sure no
        // posted search is still pending.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_history).getVisibility());
        // Nothing was requested, so the pager stays in CONTENT, the history panel stays visible
        // and no record is stored.
        assertEquals(AbsStatefulLayout.State.CONTENT, state.getState());
        assertTrue(records().isEmpty());

        input.setText("无此片名");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword without any match drives the pager's state layout to EMPTY once the reply has
        // arrived.
        TestServer.awaitMain(() -> state.getState() == AbsStatefulLayout.State.EMPTY);
        assertEquals(View.VISIBLE, pager.getView().findViewById(R.id.search_empty_layout).getVisibility());
        // The empty layout replaces the refresh list instead of being shown alongside it.
        assertEquals(View.GONE, pager.getView().findViewById(R.id.layout_refresh).getVisibility());
        // The featured tab found nothing, so the host moves on to the web search tab.
        assertTrue(host(activity).getCurrentFragment() instanceof FragmentSearchWeb);
    }

    @Test
    public void theWebTabHandsTheKeywordToTheSearchSite() throws Exception {
        ActivitySearch activity = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        // The site of config.btweb.setting.v2 comes first, before the featured tab.
        FragmentSearchWeb web = (FragmentSearchWeb) host(activity).getFragments().get(0);
        EditText input = activity.findViewById(R.id.edit_search);
        // The keyword holds a space, which shows how the web tab encodes it into the query string.
        input.setText("星河 远航");
        activity.findViewById(R.id.tv_btn_search).performClick();
        // Idling runs the posted work that passes the keyword to the web tab and loads its page.
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = web.getView().findViewById(R.id.web_view);
        // The query is form-encoded as UTF-8: each of the four characters becomes three percent
        // escapes and the space becomes a plus sign, giving six escapes, then a plus, then six
        // more.
        assertEquals(WebEndpoints.of(server).getBaseUrl() + "/web/search?q=%E6%98%9F%E6%B2%B3+%E8%BF%9C%E8%88%AA",
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void keywordOfTheCallerFillsTheBoxGoesIntoTheHistoryAndReachesTheWebTab() throws Exception {
        // The route of a movie's tag (MovieTagsCardImpl): ActivitySearch.startWithKey.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class);
        // The test sets the searchKey extra directly instead of calling startWithKey, so it covers
        // what the activity does with that extra when created.
        intent.putExtra("searchKey", "星河");
        ActivitySearch activity = open(intent);
        assertEquals("星河", ((EditText) activity.findViewById(R.id.edit_search)).getText().toString());
        // A keyword passed in by the caller is searched at once: the history panel is hidden and
        // the record is stored without any button press.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_history).getVisibility());
        assertEquals(List.of("星河"), records());
        // The web tab was made after the keyword came and loads it once its view is there.
        FragmentSearchWeb web = (FragmentSearchWeb) host(activity).getFragments().get(0);
        // No idling beyond open is needed here; the web view has already loaded the keyword's URL
        // by the time open returns.
        WebView view = web.getView().findViewById(R.id.web_view);
        assertEquals(WebEndpoints.of(server).getBaseUrl() + "/web/search?q=%E6%98%9F%E6%B2%B3",
                shadowOf(view).getLastLoadedUrl());
    }
}
