/*
 * Checks how WebUrlTools sorts addresses into video kinds and typed text into loadable addresses.
 * It also checks how one WebUrlHandler decides which links it takes over, and that it reports each
 * video once until its detected set is cleared. The handler test feeds links, page HTML and script
 * results in sequence into one shared list, so the counts and indices asserted depend on that call
 * order.
 */
package com.galvivo.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the browser's detection rests on: which addresses are videos, which text is an
 * address, which addresses the WebView may not load, and each video reported once per page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebUrlRulesTest {

    @Test
    public void videoKindsAndTypedAddresses() {
        // The match ignores case and the query string: an upper-case playlist extension followed
        // by a token still counts as a playlist.
        assertEquals(WebUrlTools.VIDEO_M3U8, WebUrlTools.parseVideoType("https://h.example/live/index.M3U8?token=1"));
        assertEquals(WebUrlTools.VIDEO_FILE, WebUrlTools.parseVideoType("http://h.example/a/movie.mp4"));
        // The extension must end the path, so a file extension inside a longer name gives -1, as
        // does a non-http scheme.
        assertEquals(-1, WebUrlTools.parseVideoType("http://h.example/movie.mp4.html"));
        assertEquals(-1, WebUrlTools.parseVideoType("ftp://h.example/movie.mp4"));

        assertTrue(WebUrlTools.isWebUrl("https://h.example/x"));
        // A host with a path but no scheme still counts as an address, while the two plain-text
        // inputs below do not.
        assertTrue(WebUrlTools.isWebUrl("h.example/path"));
        assertFalse(WebUrlTools.isWebUrl("电影"));
        assertFalse(WebUrlTools.isWebUrl("new movies"));
        assertEquals("http://h.example", WebUrlTools.toLoadUrl("h.example"));
    }

    @Test
    public void handlerTakesForeignSchemesAndReportsEachVideoOncePerPage() {
        WebUrlHandler handler = new WebUrlHandler();
        List<UrlModel> found = new ArrayList<>();
        // Every reported model is appended in report order, which the index-based asserts below
        // rely on.
        handler.setOnDetectorListener((clickUrl, model) -> found.add(model));
        // The page address is the base for resolving relative links, and the title is copied onto
        // each reported model.
        handler.setPageUrl("http://h.example/page.html");
        handler.setPageTitle("Page");

        // True means the handler takes the link instead of the WebView, as for magnet and
        // custom-scheme links.
        assertTrue(handler.handleUrl("magnet:?xt=urn:btih:abc"));
        assertTrue(handler.handleUrl("someapp://open"));
        // Http links return false so the WebView loads them, and a video link still returns false
        // though it is reported.
        assertFalse(handler.handleUrl("http://h.example/other.html"));
        assertFalse(handler.handleUrl("http://h.example/v.mp4"));
        // The same video a second time adds nothing to found.
        assertFalse(handler.handleUrl("http://h.example/v.mp4"));
        // Relative links in the page's HTML count against the page's address.
        handler.processHTML("<a href='list/index.m3u8'>x</a>");
        // The first video element's src, as a script result; "null" when there is none.
        handler.onReceiveValue("\"http://h.example/stream\"");
        // The script result arrives as a quoted JSON string, and the bare null adds no report.
        handler.onReceiveValue("null");

        // Three reports: v.mp4 once, the resolved playlist, and the script's stream, which the
        // handler reports as a plain file.
        assertEquals(3, found.size());
        assertEquals("http://h.example/v.mp4", found.get(0).getUrl());
        assertEquals("Page", found.get(0).getPageTitle());
        assertEquals("http://h.example/list/index.m3u8", found.get(1).getUrl());
        assertEquals(WebUrlTools.VIDEO_M3U8, found.get(1).getType());
        assertEquals(WebUrlTools.VIDEO_FILE, found.get(2).getType());

        // Clearing empties the once-per-page memory, so v.mp4 is reported again and found grows to
        // four.
        handler.clearDetected();
        handler.handleUrl("http://h.example/v.mp4");
        assertEquals(4, found.size());
        // getInstance gives back the handler built in this test.
        assertEquals(handler, WebUrlHandler.getInstance());
    }
}
