/*
 * Each test opens ActivityWeb through startWithUrl and replays the recorded intent. loadPage then
 * plays the engine's part for whatever URL the browser last asked for. Results are read from the
 * address bar, the local history, favourite and search-history tables, the video detector panel
 * and the screens the browser starts. fetch reads the server's pages over plain HTTP, both for
 * loadPage and for the assertions. idle runs the main looper after each step so posted work has
 * landed.
 */
package com.galvivo.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FunctionEnterItemCardImpl;
import com.galvivo.module.FragmentWebHome;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.db.WebFavorite;
import com.galvivo.db.WebHistory;
import com.galvivo.db.WebSearchHistory;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.db.service.WebSearchHistoryService;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.download.DialogDownloadDetector;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;
import server.DownloadEndpoints;
import server.WebEndpoints;

/**
 * The in-app browser (ActivityWeb with FragmentWeb) against the pages of stubs/server. Robolectric's
 * WebView has no engine: the test stands in for it by reporting the page load
 * (the client's page start and finish), the page's title, and the page's HTML to the
 * "HTMLOUT" script interface, fetched from the server as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebBrowserTest {

    private BackendServer server;
    private String pages;

    @Before
    public void setUp() throws Exception {
        // DBFlow is initialised on the Robolectric application, so the history, favourite and
        // search-history services have their database in every test.
        FlowManager.init(RuntimeEnvironment.getApplication());
        server = TestServer.start();
        // The base URL of the web pages; every page and search address in the tests is built from
        // it.
        pages = WebEndpoints.of(server).getBaseUrl();
        TestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the tasks on the main looper that are due now, so work posted by a click or a callback
     * is done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a URL's whole body as UTF-8. For a status of 400 or more it reads the error stream,
     * since getInputStream would throw, so error pages still return their text.
     */
    static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 4096 bytes is appended as it comes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** ActivityWeb opened the way its callers open it (ActivityWeb.startWithUrl). */
    private ActivityWeb openBrowser(String url) {
        // A bare FragmentActivity acts as the caller; its recorded intent is checked to target
        // ActivityWeb and then used to build the browser, and idle runs what setup posted.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityWeb.startWithUrl(host, url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), intent.getComponent().getClassName());
        ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
        idle();
        return web;
    }

    private static HiveWebView webView(ActivityWeb activity) {
        return activity.findViewById(R.id.web_view);
    }

    /**
     * Stands in for the WebView engine: the last page asked for loads, with the title and the HTML
     * the server gives for it.
     */
    private static String loadPage(ActivityWeb activity) throws Exception {
        // The steps follow a real load: the HTML is fetched first, then the client sees the start,
        // progress 100 and the finish, and only after that the title and the HTML for the script
        // interface.
        HiveWebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        String html = fetch(url);
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        shadow.getWebViewClient().onPageFinished(webView, url);
        // Being non-greedy and without DOTALL, the pattern takes the first title written on one
        // line; a page without one fails the assertion.
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        assertTrue(title.find());
        shadow.getWebChromeClient().onReceivedTitle(webView, title.group(1));
        ((WebUrlHandler) shadow.getJavascriptInterface("HTMLOUT")).processHTML(html);
        // idle lets the handlers finish their posted updates before the URL is returned for later
        // checks.
        idle();
        return url;
    }

    @Test
    public void openingAUrlLoadsThePageAndRecordsItInTheHistory() throws Exception {
        String url = pages + "/web/news.html";
        ActivityWeb activity = openBrowser(url);
        // The browser asks for the given URL and shows it in the address bar before any page load
        // is played.
        assertEquals(url, shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(url, ((EditText) activity.findViewById(R.id.et_url)).getText().toString());

        loadPage(activity);
        // loadPage's title callback is what gives the history entry its name.
        List<WebHistory> history = WebHistoryService.getHistory(10);
        assertEquals(1, history.size());
        assertEquals(url, history.get(0).getSiteUrl());
        assertEquals("今日新闻", history.get(0).getSiteName());

        // Without an address the browser opens the home page of the config (type 0).
        ActivityWeb home = openBrowser(null);
        assertEquals(pages + "/web/index.html", shadowOf(webView(home)).getLastLoadedUrl());
    }

    @Test
    public void theHistoryListsByDateOpensAnEntryAndClears() throws Exception {
        ActivityWeb activity = openBrowser(pages + "/web/news.html");
        String news = loadPage(activity);
        // A few milliseconds between the visits give the second entry a later addTime, so the
        // newest-first order below is decided.
        Thread.sleep(5);
        ((EditText) activity.findViewById(R.id.et_url)).setText(pages + "/web/video.html");
        // Typing a new address and pressing go loads it in the same browser, so the history then
        // holds two visits.
        activity.findViewById(R.id.tv_btn_go).performClick();
        String video = loadPage(activity);

        // The history button starts ActivityWebHistory; its intent is kept so a second history
        // screen can be built from it later.
        activity.findViewById(R.id.iv_history).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebHistory.class.getName(), next.getComponent().getClassName());
        ActivityWebHistory historyScreen = Robolectric.buildActivity(ActivityWebHistory.class, next).setup().get();
        idle();
        RecyclerView list = historyScreen.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // The latest visit first (the service orders by addTime, newest first).
        assertEquals("视频样例", nameOf(adapter, list, 0));
        assertEquals("今日新闻", nameOf(adapter, list, 1));

        // A tapped entry opens in the browser and the history closes.
        card(adapter, list, 1).performClick();
        // Tapping row 1, the older news visit, finishes the history screen and loads that URL in
        // the browser opened first.
        idle();
        assertTrue(historyScreen.isFinishing());
        assertEquals(news, shadowOf(webView(activity)).getLastLoadedUrl());

        // Clearing asks first; the positive answer empties the list.
        ActivityWebHistory again = Robolectric.buildActivity(ActivityWebHistory.class, next).setup().get();
        // A new history screen is built from the same intent, since the first one has finished.
        idle();
        again.findViewById(R.id.tv_btn_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SampleDialog);
        ((SampleDialog) dialog).getViewHolder().positiveButton.performClick();
        idle();
        assertTrue(WebHistoryService.getHistory(10).isEmpty());
        // Both the stored history and the new screen's adapter are empty after the positive
        // answer.
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertNotNull(video);
    }

    /**
     * Builds and binds a row for the given position straight through the adapter, without a layout
     * pass; each call makes a new view.
     */
    private static View card(RecyclerView.Adapter adapter, RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Reads the name field of a freshly bound row.
     */
    private static String nameOf(RecyclerView.Adapter adapter, RecyclerView list, int position) {
        return ((TextView) card(adapter, list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void aPageIsAddedToAndRemovedFromTheFavourites() throws Exception {
        ActivityWeb activity = openBrowser(pages + "/web/news.html");
        String url = loadPage(activity);
        View favorite = activity.findViewById(R.id.iv_favorite);
        // The favourite button starts unselected for a page that is not yet saved.
        assertFalse(favorite.isSelected());

        favorite.performClick();
        // The favourite is stored under the loaded URL with the page's title as its name, and the
        // button turns selected.
        WebFavorite saved = WebFavoriteService.getFavorite(url);
        assertNotNull(saved);
        assertEquals("今日新闻", saved.getSiteName());
        assertTrue(favorite.isSelected());
        assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());

        // A second tap deletes the stored favourite and clears the selection, with a toast of its
        // own.
        favorite.performClick();
        assertNull(WebFavoriteService.getFavorite(url));
        assertFalse(favorite.isSelected());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedWordsThatAreNoAddressGoToTheSearchSite() throws Exception {
        ActivityWeb activity = openBrowser(pages + "/web/index.html");
        EditText address = activity.findViewById(R.id.et_url);
        // The spaces around the words are trimmed before the search, and the words become the
        // UTF-8 encoded q parameter of the site's search page.
        address.setText("  新闻 ");
        activity.findViewById(R.id.tv_btn_go).performClick();
        String search = shadowOf(webView(activity)).getLastLoadedUrl();
        assertEquals(pages + "/web/search?q=" + URLEncoder.encode("新闻", "UTF-8"), search);
        // The server's result page links the page holding the words.
        assertTrue(fetch(search).contains("/web/news.html"));
        // The search is kept in the search history with the word and the engine name.
        List<WebSearchHistory> searches = WebSearchHistoryService.getRecentHistory(10);
        assertEquals(1, searches.size());
        assertEquals("新闻", searches.get(0).getKeyword());
        assertEquals("站内搜索", searches.get(0).getEngine());

        // An address without its scheme opens as http.
        String bare = pages.substring("http://".length()) + "/web/video.html";
        address.setText(bare);
        activity.findViewById(R.id.tv_btn_go).performClick();
        assertEquals("http://" + bare, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void aPageWithAVideoOffersTheDownloadDetector() throws Exception {
        // After the video page loads, the panel lists the download server's movie and playlist
        // addresses in that order, under a title that counts them.
        ActivityWeb activity = openBrowser(pages + "/web/video.html");
        loadPage(activity);
        String files = DownloadEndpoints.of(server).getBaseUrl();

        ViewGroup pop = activity.findViewById(R.id.pop_layout);
        assertEquals(View.VISIBLE, pop.getVisibility());
        ViewGroup items = pop.findViewById(R.id.layout_pop_items);
        assertEquals(2, items.getChildCount());
        assertEquals(files + DownloadEndpoints.MOVIE, ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(files + DownloadEndpoints.PLAYLIST, ((TextView) items.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("检测到 2 个视频", ((TextView) pop.findViewById(R.id.tv_pop_title)).getText().toString());

        // The first row's download button opens the download detector dialog.
        items.getChildAt(0).findViewById(R.id.tv_btn_download).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogDownloadDetector);

        // A tapped video link is not loaded as a page; the panel keeps it and a toast points there.
        ShadowWebView shadow = shadowOf(webView(activity));
        // shouldOverrideUrlLoading returning true means the WebView does not load the link; the
        // panel still has two rows, so a link it already lists is not added twice.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView(activity), files + DownloadEndpoints.PLAYLIST));
        assertEquals("点击右侧可下载播放！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, items.getChildCount());

        // The next page starts with an empty panel.
        shadow.getWebViewClient().onPageStarted(webView(activity), pages + "/web/news.html", null);
        assertEquals(View.GONE, pop.getVisibility());
        assertEquals(0, items.getChildCount());
    }

    @Test
    public void theWebHomeOfTheFunctionEntryShowsTheSitesAndATapOpensOne() throws Exception {
        // The browser's function entry of the personal page (type 20), as FunctionsLayout shows it.
        HomeTabs browser = null;
        // The loop keeps the last function tab of type 20 and does not stop early; if there is
        // none, browser stays null and the card is bound with null data.
        for (HomeTabs tab : TabHelper.getFunctionTabs()) {
            if (tab.getType() == 20) {
                browser = tab;
            }
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The entry card is built and bound by hand as FunctionsLayout would build it, and its
        // click starts CommonFragmentActivity.
        FunctionEnterItemCardImpl entry = new FunctionEnterItemCardImpl(host);
        CardItemData data = new CardItemData();
        data.setData(browser);
        entry.bindData(data);
        entry.performClick();
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof FragmentWebHome);

        // The server's pages of type 1 are the tiles; its home page (type 0) is none.
        ViewGroup grid = screen.findViewById(R.id.grid_layout);
        // Two tiles, in the order the server lists them.
        assertEquals(2, grid.getChildCount());
        assertEquals("今日新闻", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("视频样例", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        // A tap opens the site in the browser once the tile's press animation ended.
        grid.getChildAt(1).performClick();
        // idleFor one second lets the start delayed behind the press animation run; plain idle
        // would only run what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), open.getComponent().getClassName());
        ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, open).setup().get();
        idle();
        // The browser opened from the tile asks for the video page's URL.
        assertEquals(pages + "/web/video.html", shadowOf(webView(web)).getLastLoadedUrl());
    }
}
