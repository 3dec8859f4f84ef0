/*
 * Opens the short video page in `CommonFragmentActivity`, lays the window out by hand, and waits
 * for the clip list from the local test server. A single `BaseVideoPlayerView` sits inside the
 * current card; after a fling to the next page, the same player instance is found under that page
 * and checked to play the next clip. Watch records go through DBFlow, so `setUp` initialises
 * `FlowManager` before the page can write one.
 */
package com.galvivo.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.SnapFullVideoCardImpl;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.module.shortvideo.FragmentPagePlayer;
import com.galvivo.net.TestServer;
import com.galvivo.utils.UtilsTestApp;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import server.BackendServer;

/**
 * The short video page loads the clips from the server, plays the first one in its page and keeps
 * a watch record of it; swiping to the next page plays that one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtilsTestApp.class)
public class ShortVideoTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Watch records are stored through DBFlow, which must be initialised before
        // `VideoRecordService` is used.
        FlowManager.init(RuntimeEnvironment.getApplication());
        // Every clip reports a 15,000 ms duration and a 50 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(15_000, 50));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BaseVideoPlayerView playerIn(SnapFullVideoCardImpl card) {
        // The player is attached as the first child of this holder, and the holder stays empty
        // until the page places it.
        ViewGroup holder = card.findViewById(R.id.K);
        // Returns null rather than throwing when no player is attached yet.
        return holder.getChildCount() > 0 ? (BaseVideoPlayerView) holder.getChildAt(0) : null;
    }

    @Test
    public void theFirstClipPlaysAndIsRecordedAndTheNextPagePlaysTheNext() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // `start` only records the intent, which the next lines turn into a running activity.
        CommonFragmentActivity.start(caller, FragmentPagePlayer.class);
        Intent started = shadowOf(caller).getNextStartedActivity();
        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Lay the screen out before the page measures itself (a device lays out before it runs
        // the page's posted work).
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measures the window at exactly the screen size, so the list and its full-page cards have
        // real sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Lays the window out at the same size it was measured to.
        root.layout(0, 0, width, height);

        // The clip list arrives asynchronously from the server.
        TestServer.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Advances the main looper 700 ms so the page's posted work can place the player in the
        // first card.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        SnapFullVideoCardImpl first = (SnapFullVideoCardImpl) list.getLayoutManager().findViewByPosition(0);
        BaseVideoPlayerView player = playerIn(first);
        assertNotNull(player);
        // Advancing 200 ms passes the 50 ms preparation delay, so the clip is playing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PlayerAdapter.STATUS_PLAYING, player.getPlayer().getCurrentStatus());
        assertTrue(player.getCurrentPlayUrl().endsWith("v=short:101"));
        // The watch record is written asynchronously, so it is polled for.
        TestServer.awaitMain(() -> VideoRecordService.getRecord(101) != null);
        VideoRecord record = VideoRecordService.getRecord(101);
        assertEquals("星河远航", record.getVideoName());

        // Swipe up to the next page: the player moves there and plays its clip.
        list.scrollBy(0, list.getHeight() / 2);
        // A fling after the half-page scroll makes the list settle on the next page.
        list.fling(0, 3000);
        // One second of looper time lets the fling end and the player move.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Goes three levels up from the player, through its holder and one more view, to the page
        // view in the list.
        View page = (View) player.getParent().getParent().getParent();
        // The page now holding the player sits at adapter position 1.
        assertEquals(1, list.getChildAdapterPosition(page));
        // The player that played `short:101` now plays the second clip, `short:102`.
        assertTrue(player.getCurrentPlayUrl().endsWith("v=short:102"));
    }
}
