/*
 * Builds the player screen's cards directly in a bare activity, binds them to data, and taps them.
 * Events posted on the default EventBus are collected in `events` by this test instance, which
 * `setUp` registers and `tearDown` unregisters. The drawer test takes its drama from the local
 * test server, whereas the episode and screen lock tests need no network. The assertions check the
 * cards' views, the data objects' selection flags and the stored preference.
 */
package com.galvivo.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.card.EpisodeSelectorCardImpl;
import com.galvivo.card.MovieDetailCardImpl;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.net.TestServer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.third.screen_lock.ScreenLockEvent;
import com.galvivo.third.screen_lock.ScreenLockHelper;
import com.galvivo.third.screen_lock.views.ScreenLockItemMenuView;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.UtilsTestApp;
import com.galvivo.views.SampleDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.BackendServer;

/**
 * The detail drawer shows the drama the server sends and closes itself by event; an episode cell
 * keeps one choice in single-select mode and toggles in multi-select mode; the screen lock's menu
 * keeps the lock when its dialog is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtilsTestApp.class)
public class PlayerCardsTest {

    /**
     * Started fresh before each test, so every test reads the same stored dramas.
     */
    private BackendServer server;
    /**
     * Holds every `MovieDetailEvent` and `ScreenLockEvent` in the order they arrive, so tests can
     * assert both their count and their content.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * EventBus delivers subscriber methods on the posting thread by default, so the event is
     * already in the list when `performClick` returns.
     */
    @Subscribe
    public void onMovieDetailEvent(MovieDetailEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onScreenLockEvent(ScreenLockEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Registering per test and unregistering in `tearDown` keeps earlier instances of this
        // class from collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void theDetailDrawerShowsTheDramaFromTheServerAndCloses() {
        // Blocks on the data API until the server answers, so the drama is ready before any view
        // is built.
        DramaBean drama = BirdApiService.getDataApi().getDrama("111", new HashMap<>()).blockingFirst().getData();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MovieDetailCardImpl card = new MovieDetailCardImpl(activity);
        // The card is bound outside any list, with the drama wrapped in a `CardItemData`.
        card.bindData(new CardItemData(drama));

        assertEquals("山海长歌", ((TextView) card.findViewById(R.id.tv_movie_name)).getText().toString());
        // The actor field shows the actors joined by a comma with no space.
        assertEquals("苏晴,钱佳", ((TextView) card.findViewById(R.id.tv_actor)).getText().toString());
        assertEquals("马丁", ((TextView) card.findViewById(R.id.tv_director)).getText().toString());
        assertEquals("山海长歌讲述了主人公们的经历与成长。", ((TextView) card.findViewById(R.id.tv_detail)).getText().toString());

        card.findViewById(R.id.iv_close).performClick();
        // The close tap posts exactly one event, and it asks for the drawer to be hidden.
        assertEquals(1, events.size());
        assertFalse(((MovieDetailEvent) events.get(0)).show);
    }

    @Test
    public void anEpisodeCellKeepsOneChoiceOrToggles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DramaVideosBean video = new DramaVideosBean();
        // Only the path is set; the cell needs nothing else to be tapped.
        video.setPath("vod:111/line1/1");

        // Single select: the chosen cell stays chosen when tapped again.
        EpisodeSelectorCardImpl single = new EpisodeSelectorCardImpl(activity, true);
        CardItemData data = new CardItemData(0, video);
        // Without edit mode the cell takes no taps, as the last block shows.
        data.setEditMode(true);
        single.bindData(data);
        single.findViewById(R.id.layout_content).performClick();
        assertTrue(data.isSelected());
        single.findViewById(R.id.layout_content).performClick();
        assertTrue(data.isSelected());
        // A chosen cell draws its name in `color_red`.
        assertEquals(activity.getResources().getColor(R.color.color_red),
                ((TextView) single.findViewById(R.id.tv_name)).getCurrentTextColor());

        // Multi select: a second tap takes the choice back.
        EpisodeSelectorCardImpl multi = new EpisodeSelectorCardImpl(activity, false);
        CardItemData other = new CardItemData(0, video);
        other.setEditMode(true);
        multi.bindData(other);
        multi.findViewById(R.id.layout_content).performClick();
        assertTrue(other.isSelected());
        multi.findViewById(R.id.layout_content).performClick();
        assertFalse(other.isSelected());

        // Out of edit mode the cell takes no taps.
        CardItemData fixed = new CardItemData(0, video);
        // The same multi-select card is reused; binding data that is not in edit mode turns its
        // content off.
        multi.bindData(fixed);
        assertFalse(multi.findViewById(R.id.layout_content).isEnabled());
    }

    @Test
    public void theScreenLockMenuKeepsTheLockWhenCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lock starts enabled, so the cancel path has something to keep.
        ScreenLockHelper.setScreenLockEnabled(true);
        ScreenLockItemMenuView menu = new ScreenLockItemMenuView(activity);

        // Cancel keeps the lock (confirming is ScreenLockTest's).
        menu.performClick();
        // The cast fails the test if the menu shows any dialog other than `SampleDialog`.
        SampleDialog dialog = (SampleDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getViewHolder().negativeButton.performClick();
        // Dismissal is posted, so the looper runs before the dialog's state is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The enabled lock is stored as 1 under `screen_lock_enabled`; the -1 default shows up
        // only if the key has gone missing.
        assertEquals(1, DefaultSPTools.getInstance().getInt("screen_lock_enabled", -1));
        // Cancelling posts no `ScreenLockEvent`.
        assertTrue(events.isEmpty());
    }
}
