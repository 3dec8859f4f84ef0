/*
 * Checks the video-record service against a DBFlow database set up before each test. Tests write
 * with upsertRecord and read with getProgress straight after, with no wait. loadRecords and
 * deleteRecords report through callbacks instead. load and await turn those callbacks into return
 * values: they catch the result in an AtomicReference and run the main looper until it is set.
 */
package com.galvivo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvivo.db.service.VideoRecordService;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The watch history: one record per drama, progress per episode url, pages by updateTime.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoRecordServiceTest {

    @Before
    public void setUp() {
        // Runs before each test so the service's database calls find DBFlow set up.
        FlowManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void progressIsKeptPerDramaAndEpisode() {
        VideoRecordService.upsertRecord(record(7, "ep1", 30, 1000));
        assertEquals(30, VideoRecordService.getProgress(7, "ep1"));
        assertEquals(0, VideoRecordService.getProgress(7, "ep2"));
        assertEquals(0, VideoRecordService.getProgress(8, "ep1"));

        // Another episode of the same drama replaces the record instead of adding one.
        VideoRecordService.upsertRecord(record(7, "ep2", 50, 2000));
        assertEquals(50, VideoRecordService.getProgress(7, "ep2"));
        assertEquals(0, VideoRecordService.getProgress(7, "ep1"));
        // A single row after two upserts for drama 7 shows that the second upsert replaced the
        // first.
        assertEquals(1, load(0, 10).size());
    }

    @Test
    public void recordsArePagedByUpdateTimeAndDeleted() {
        VideoRecordService.upsertRecord(record(1, "a", 10, 1000));
        VideoRecordService.upsertRecord(record(2, "b", 20, 3000));
        VideoRecordService.upsertRecord(record(3, "c", 30, 2000));

        // Update times are 1000, 3000 and 2000 for dramas 1, 2 and 3, so ascending order is 1, 3,
        // 2. Page 0 of size 2 holds dramas 1 and 3, and page 1 holds drama 2.
        List<VideoRecord> first = load(0, 2);
        assertEquals(2, first.size());
        assertEquals(1, first.get(0).getVideoDramaId());
        assertEquals(3, first.get(1).getVideoDramaId());
        List<VideoRecord> second = load(1, 2);
        assertEquals(1, second.size());
        assertEquals(2, second.get(0).getVideoDramaId());

        AtomicReference<Boolean> deleted = new AtomicReference<>();
        // The list holds drama ids. Removing drama 2 leaves dramas 1 and 3, hence two rows below.
        // The callback gets a Boolean success flag.
        VideoRecordService.deleteRecords(new ArrayList<>(Collections.singletonList(2)), deleted::set);
        assertTrue(await(deleted));
        assertEquals(2, load(0, 10).size());
    }

    private static VideoRecord record(int dramaId, String url, int currTime, long updateTime) {
        VideoRecord record = new VideoRecord();
        record.setVideoDramaId(dramaId);
        record.setVideoUrl(url);
        record.setCurrTime(currTime);
        record.setUpdateTime(new Date(updateTime));
        return record;
    }

    private static List<VideoRecord> load(int pageIndex, int pageSize) {
        AtomicReference<List<VideoRecord>> records = new AtomicReference<>();
        VideoRecordService.loadRecords(pageIndex, pageSize, records::set);
        return await(records);
    }

    /**
     * Runs the main looper until the background task has handed its result over.
     */
    private static <T> T await(AtomicReference<T> result) {
        // After 5000 ms the still-null result is returned, and the caller's assertion or size call
        // then fails.
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Running the main looper's queued tasks lets the callback set the result. The yield
            // gives other threads a turn between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result.get();
    }
}
