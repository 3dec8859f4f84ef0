/*
 * Starts the full-screen player activities from intents and drives them with Robolectric's
 * `ShadowMediaPlayer`. Each test registers media info for its url, so preparing takes a fixed
 * simulated delay measured on the main looper, not a real download. Status changes are then
 * checked after advancing that looper by a set time. The third test moves the screen through
 * background and foreground while the video is still preparing.
 */
package com.galvivo.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.module.player.PortraitPlayerActivity;
import com.galvivo.utils.UtilsTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The horizontal player plays the url it is started with, sideways, through the system player;
 * its controller pauses, goes on and closes the screen. The portrait player plays upright.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtilsTestApp.class)
public class HorizontalPlayerTest {

    @Test
    public void playsTheUrlSidewaysAndThePlayButtonPausesAndResumes() {
        // The url is never fetched; `ShadowMediaPlayer` serves the info registered for it on the
        // next line.
        String url = "http://127.0.0.1:18080/video/sample.mp4";
        // This url gets a 20,000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20_000, 100));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalPlayerActivity.startPlay(caller, url, "样片");
        // `startPlay` only records the intent on the caller's shadow, and the activity is built
        // from that intent.
        Intent started = shadowOf(caller).getNextStartedActivity();

        HorizontalPlayerActivity activity = Robolectric.buildActivity(HorizontalPlayerActivity.class, started).setup().get();
        BaseVideoPlayerView playerView = activity.findViewById(R.id.player_view);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("样片", ((TextView) playerView.findViewById(R.id.tv_player_title)).getText().toString());
        // Preparation finishes only when the looper passes the 100 ms delay, so the player is
        // still preparing here.
        assertEquals(PlayerAdapter.STATUS_PREPARING, playerView.getPlayer().getCurrentStatus());

        // Advancing 200 ms passes the 100 ms delay, so the prepared callback runs and playback
        // starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PlayerAdapter.STATUS_PLAYING, playerView.getPlayer().getCurrentStatus());
        // The duration reads 20, so 20,000 ms of media is reported in seconds.
        assertEquals(20, playerView.getPlayer().getDuration());

        playerView.findViewById(R.id.btn_player_play).performClick();
        // The same play button toggles playback: the first tap pauses it and the second resumes
        // it.
        assertEquals(PlayerAdapter.STATUS_PAUSED, playerView.getPlayer().getCurrentStatus());
        playerView.findViewById(R.id.btn_player_play).performClick();
        assertTrue(playerView.isPlaying());

        // The controller's back button closes the screen.
        playerView.findViewById(R.id.btn_player_back).performClick();
        // Finishing is only requested here, so the check uses `isFinishing`, not a destroyed
        // state.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePortraitPlayerPlaysUpright() {
        // A local file path takes the same shadow lookup as a url.
        String url = "/sdcard/Download/clip.mp4";
        // This clip is 5 s long with no preparation delay, so one idle of the looper is enough to
        // reach playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5_000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitPlayerActivity.class);
        intent.putExtra("url", url);
        PortraitPlayerActivity activity = Robolectric.buildActivity(PortraitPlayerActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        BaseVideoPlayerView playerView = activity.findViewById(R.id.player_view);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Being upright in full screen shows in both the requested orientation and the player's
        // screen type.
        assertEquals(ScreenType.FULL_SCREEN_PORTRAIT, playerView.getPlayer().getPlayerScreenType());
        assertTrue(playerView.isPlaying());
    }

    @Test
    public void aVideoLeftAndReturnedToWhileLoadingPlaysOnceReady() {
        String url = "http://127.0.0.1:18080/video/sample.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20_000, 100));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalPlayerActivity.startPlay(caller, url, "样片");
        ActivityController<HorizontalPlayerActivity> controller = Robolectric.buildActivity(
                HorizontalPlayerActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        BaseVideoPlayerView playerView = controller.get().findViewById(R.id.player_view);

        // The screen goes to the background and comes back before the video is ready.
        controller.pause().stop();
        // The screen goes through the full background and foreground cycle without the looper
        // advancing, so the 100 ms delay has not elapsed.
        controller.restart().start().resume();
        // Returning while still preparing must leave the player preparing, neither restarted nor
        // dropped.
        assertEquals(PlayerAdapter.STATUS_PREPARING, playerView.getPlayer().getCurrentStatus());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // Once the delay passes, the video plays even though the screen was paused and stopped in
        // between.
        assertEquals(PlayerAdapter.STATUS_PLAYING, playerView.getPlayer().getCurrentStatus());
    }
}
