/*
 * Tests the helpers that move work between threads under Robolectric, where the main looper runs
 * only when the test idles it. runOnUiThread runs at once on the main thread and posts from a
 * worker; WorkHandler delivers a worker's message to its owner on the main thread;
 * OnClickFilteListener drops a second click inside MIN_INTERVAL_MS. Worker threads are joined
 * before looper idling, so each post is queued before the test lets it run.
 */
package com.galvivo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Posting work between worker threads and the main thread, and the click filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtilsTestApp.class)
public class UtilsThreadTest {

    @Test
    public void uiWorkRunsOnTheMainThread() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // On the main thread the task runs at once.
        ThreadUtil.runOnUiThread(() -> ranOn.set(Thread.currentThread()));
        // Test methods run on the main looper's thread here, so the task ran synchronously inside
        // the call.
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());

        // From a worker it is posted and runs when the main looper turns.
        ranOn.set(null);
        Thread worker = new Thread(() -> ThreadUtil.runOnUiThread(() -> ranOn.set(Thread.currentThread())));
        worker.start();
        // join ensures the post has been queued before the check.
        worker.join();
        // The paused main looper has not run the posted task yet.
        assertNull(ranOn.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }

    @Test
    public void workHandlerDeliversMessagesToItsOwnerOnTheMainThread() throws Exception {
        List<Integer> received = new ArrayList<>();
        WorkHandler.IWorkHandler owner = (Message msg) -> {
            // An assertion failing here throws out of idle() and fails the test.
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            received.add(msg.what);
        };
        WorkHandler handler = new WorkHandler(owner);
        // Sending from a worker shows that delivery moves to the main thread.
        Thread worker = new Thread(() -> handler.sendEmptyMessage(-1));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message reaches the owner, with its what value unchanged.
        assertEquals(1, received.size());
        assertEquals(-1, (int) received.get(0));
    }

    @Test
    public void repeatedClicksWithinTheIntervalAreDropped() {
        int[] clicks = {0};
        OnClickFilteListener listener = new OnClickFilteListener() {
            @Override
            public void onFilterClick(View v) {
                clicks[0]++;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        listener.onClick(view);
        // The second click comes at the same instant, so it is dropped.
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        // Advances the looper clock by exactly the interval, so the third click is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnClickFilteListener.MIN_INTERVAL_MS));
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }
}
