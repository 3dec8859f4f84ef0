/*
 * Drives each database service through FlowManager, which is initialised before every test. The
 * tests cover search records, web history, the key-value cache, web search history and download
 * rows with their groups. Rows that sort by updateTime are written at least 5 ms apart through
 * nextMillis. Where a key repeats, the test checks that the existing row is updated rather than a
 * new one added, and it also covers limits, filters and deleting.
 */
package com.galvivo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.db.service.WebSearchHistoryService;
import com.galvivo.download.db.XDownloadGroupInfo;
import com.galvivo.download.db.XDownloadInfo;
import com.galvivo.download.db.XDownloadService;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The app's database through its services: saving, querying, ordering, limits and deleting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseServicesTest {

    @Before
    public void setUp() {
        // FlowManager has to be initialised before any service or model call touches the database.
        FlowManager.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Lets the next row get a later updateTime than the one before.
     */
    private static void nextMillis() throws InterruptedException {
        // Without the pause, two writes could share a millisecond, and ordering by updateTime
        // between them would not be fixed.
        Thread.sleep(5);
    }

    @Test
    public void searchRecordsCountRepeatsOldestFirstAndClear() throws Exception {
        SearchRecordService.addRecord("moon");
        nextMillis();
        SearchRecordService.addRecord("sun");
        nextMillis();
        // Adding "moon" again raises its count to 2 on the same row and moves its updateTime past
        // "sun", so "moon" now sorts last.
        SearchRecordService.addRecord("moon");

        List<SearchRecord> records = SearchRecordService.getAllRecords();
        // No direction is named, so the SQL default (ascending updateTime) orders the list.
        assertEquals(2, records.size());
        assertEquals("sun", records.get(0).getKey());
        assertEquals(1, records.get(0).getCount());
        assertEquals("moon", records.get(1).getKey());
        assertEquals(2, records.get(1).getCount());

        SearchRecordService.clearAll();
        assertTrue(SearchRecordService.getAllRecords().isEmpty());
    }

    @Test
    public void webHistoryOneRowPerUrlOrderedLimitedAndRemoved() throws Exception {
        WebHistoryService.addHistory("http://a");
        nextMillis();
        WebHistoryService.addHistory("http://b");
        nextMillis();
        WebHistoryService.addHistory("http://c");
        // An empty URL leaves no row; the later count of 3 holds only the three real URLs.
        WebHistoryService.addHistory("");

        // getHistory returns the newest first and at most as many rows as the limit: here c, then
        // b.
        List<WebHistory> latestTwo = WebHistoryService.getHistory(2);
        assertEquals(2, latestTwo.size());
        assertEquals("http://c", latestTwo.get(0).getSiteUrl());
        assertEquals("http://b", latestTwo.get(1).getSiteUrl());

        nextMillis();
        WebHistoryService.updateHistoryName("http://a", "Site A");
        List<WebHistory> all = WebHistoryService.getHistory(10);
        assertEquals(3, all.size());
        assertEquals("Site A", all.get(0).getSiteName());

        WebHistoryService.removeHistory("http://c");
        assertEquals(2, WebHistoryService.getHistory(10).size());
        WebHistoryService.clearHistory();
        assertTrue(WebHistoryService.getHistory(10).isEmpty());
    }

    @Test
    public void existingRowsAreUpdatedInPlace() throws Exception {
        assertNull(KeyValueCacheService.getValue("rating_7"));
        KeyValueCacheService.putValue("rating_7", "4");
        // An empty value keeps the stored one; the extra is added to the same row.
        KeyValueCacheService.putValueWithExtra("rating_7", "", "seen");
        assertEquals("4", KeyValueCacheService.getValue("rating_7"));
        List<KeyValueCache> caches = SQLite.select().from(KeyValueCache.class).where().queryList();
        assertEquals(1, caches.size());
        assertEquals("seen", caches.get(0).getExtra());

        WebSearchHistoryService.saveHistory("cat", "engine1");
        // Saving the same keyword again replaces the engine on the existing row instead of adding
        // a second row.
        WebSearchHistoryService.saveHistory("cat", "engine2");
        List<WebSearchHistory> searches = WebSearchHistoryService.getRecentHistory(10);
        assertEquals(1, searches.size());
        assertEquals("engine2", searches.get(0).getEngine());

        // Once the limit is reached, the newest search is the one that shows.
        nextMillis();
        WebSearchHistoryService.saveHistory("dog", "engine1");
        List<WebSearchHistory> latest = WebSearchHistoryService.getRecentHistory(1);
        assertEquals(1, latest.size());
        assertEquals("dog", latest.get(0).getKeyword());
    }

    @Test
    public void downloadsFilteredByParentGroupAndStatuses() {
        saveDownload("t1", "p", "g1", 1);
        saveDownload("t2", "p", "g2", 1);
        saveDownload("t3", "p", "g1", 5);
        saveDownload("t4", "q", "g3", 2);
        XDownloadService service = XDownloadService.getInstance();

        assertEquals(1, service.queryDownloads("p", "g1", 1).size());
        // A null parent or group drops that filter: parent "p" with any group matches t1 and t2 at
        // status 1.
        assertEquals(2, service.queryDownloads("p", null, 1).size());
        // Several statuses are matched with OR: status 1 or 5 matches t1, t2 and t3.
        assertEquals(3, service.queryDownloads(null, null, 1, 5).size());
        // With no statuses given, rows of every status match, so all four rows count.
        assertEquals(4, service.queryDownloads(null, null).size());
        assertEquals("g2", service.findByTaskId("t2").getGroupId());
        assertNull(service.findByTaskId("none"));

        XDownloadGroupInfo group = new XDownloadGroupInfo();
        group.setGroupId("g1");
        group.setTotalCount(2);
        group.save();
        XDownloadGroupInfo found = service.findGroupInfo("g1");
        found.setStatus(5);
        // update() on a row found in the database returns true, and the new status is read back
        // from a fresh query.
        assertTrue(found.update());
        assertEquals(5, service.findGroupInfo("g1").getStatus());

        // A deleted row is gone: deleting it again reports false.
        XDownloadInfo download = service.findByTaskId("t4");
        assertTrue(download.delete());
        assertFalse(download.delete());
        assertEquals(3, service.queryDownloads(null, null).size());
    }

    private static void saveDownload(String taskId, String parentId, String groupId, int status) {
        XDownloadInfo info = new XDownloadInfo();
        info.taskId = taskId;
        info.parentId = parentId;
        info.groupId = groupId;
        info.setStatus(status);
        info.save();
    }
}
