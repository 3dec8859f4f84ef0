/*
 * Drives a drama from the server's detail call to playback. The detail is fetched with
 * blockingFirst and grouped by source, then one episode goes through VideoParser to get a play URL
 * with headers. BaseVideoPlayerView then plays that URL on Robolectric's ShadowMediaPlayer. The
 * parse helper waits on the main looper until either success or failure is set. The second test
 * covers the error paths: a code and message for an unknown drama, and onFailed for an episode
 * address the server rejects.
 */
package com.galvivo.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.BaseResult;
import com.galvivo.net.TestServer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.UtilsTestApp;
import com.galvivo.utils.VideoParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.reactivestreams.Subscription;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

/**
 * A drama's detail comes from the server with its sources and episodes; an episode's play address
 * is asked for and the player view plays it through the system player. An unknown drama or
 * episode gives the server's error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtilsTestApp.class)
public class EpisodePlayTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the parsed bean, or null after onFailed, and the caller's flag tells which case
     * happened.
     */
    private ParseVideoBean parse(DramaVideosBean video, AtomicBoolean failed) throws InterruptedException {
        AtomicReference<ParseVideoBean> parsed = new AtomicReference<>();
        VideoParser.parseVideoUrl(video.getSource(), video.getPath(), new OnParseVideoCallback() {
            @Override
            public void onSuccess(ParseVideoBean bean) {
                parsed.set(bean);
            }

            @Override
            public void onFailed() {
                failed.set(true);
            }

            @Override
            public void onSubscribe(Subscription s) {
            }
        });
        // Either callback ends the wait, so a failure does not run into the 10 s timeout.
        TestServer.awaitMain(() -> parsed.get() != null || failed.get());
        return parsed.get();
    }

    @Test
    public void theDetailListsTheEpisodesOfEachSourceAndAnEpisodePlays() throws Exception {
        // blockingFirst takes the answer on the test thread, so no main-looper wait is needed
        // here.
        BaseResult<DramaBean> result = BirdApiService.getDataApi().getDrama("111", new HashMap<>()).blockingFirst();
        DramaBean drama = result.getData();
        // The source list stays null until this call.
        drama.parseVideoSource();
        assertEquals("山海长歌", drama.getName());
        assertEquals(2, drama.getVideoSourceData().size());
        VideoSourceData second = drama.getVideoSourceData().get(1);
        assertEquals("线路二", second.getSourceName());
        assertEquals(36, second.getEpisodeCount());

        // The third episode of the second source.
        DramaVideosBean episode = second.getVideoList().get(2);
        ParseVideoBean bean = parse(episode, new AtomicBoolean());
        assertNotNull(bean);
        // The play address ends in v= followed by the episode's path.
        assertTrue(bean.getPlayUrl().endsWith("v=" + episode.getPath()));

        // Registers this exact URL with the shadow player, 60 000 ms long with a 50 ms preparation
        // delay, since the shadow player cannot prepare an unregistered source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getPlayUrl()), new ShadowMediaPlayer.MediaInfo(60_000, 50));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseVideoPlayerView playerView = new BaseVideoPlayerView(activity);
        // The parsed headers are set before play so the player opens the URL with them.
        playerView.setPlayerHeaders(bean.headers);
        AtomicReference<String> started = new AtomicReference<>();
        playerView.setPlayerListener(new OnPlayerListener() {
            @Override
            public void onStart(String url) {
                started.set(url);
            }
        });
        playerView.play(bean.getPlayUrl());
        // A seek asked for while the video loads (a resume position) is done once it is ready.
        playerView.seekTo(30);
        // 100 ms of looper time covers the 50 ms preparation delay, after which playback starts
        // and the pending seek runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(PlayerAdapter.STATUS_PLAYING, playerView.getPlayer().getCurrentStatus());
        assertEquals(bean.getPlayUrl(), started.get());
        // Duration and position are read in seconds: 60 000 ms reads as 60, and the pending seek
        // shows as 30.
        assertEquals(60, playerView.getPlayerAdapter().getCurrentPlayDuration());
        assertEquals(30, playerView.getPlayerAdapter().getCurrentPlayPosition());

        playerView.getPlayerAdapter().setPlaySpeed(1.5f);
        // The speed set through the adapter reads back unchanged from the player.
        assertEquals(1.5f, playerView.getPlayer().getPlaySpeed(), 0f);
    }

    @Test
    public void anUnknownDramaOrEpisodeGivesTheServersError() throws Exception {
        BaseResult<DramaBean> result = BirdApiService.getDataApi().getDrama("9999", new HashMap<>()).blockingFirst();
        // The server's 404 and message come back inside the result rather than as a stream error.
        assertEquals(404, result.getCode());
        assertEquals("影片不存在", result.getMessage());

        BaseResult<DramaBean> movie = BirdApiService.getDataApi().getDrama("101", new HashMap<>()).blockingFirst();
        DramaVideosBean only = movie.getData().getVideos().get(0);
        assertEquals(2, movie.getData().getVideos().size());
        // Rewriting /1 to /2 in the first video's path gives an episode address the parse rejects,
        // so onFailed fires.
        only.setPath(only.getPath().replace("/1", "/2"));
        AtomicBoolean failed = new AtomicBoolean();
        parse(only, failed);
        assertTrue(failed.get());
    }
}
