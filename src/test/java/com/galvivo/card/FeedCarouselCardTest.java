/*
 * Starts a backend server from a copy of its default data with the carousel entry removed from the
 * config, points the app's API host at that server and loads the config before building the feed
 * carousel card, then checks that the card is gone. The server is kept in a field so that tearDown
 * can stop it after the test.
 */
package com.galvivo.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.galvivo.net.TestSupport;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.GlobalApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import server.BackendServer;

/**
 * The carousel of the home feed hides itself when the server's config has no slides
 * ("config.index.carousel"); HomeFeedTest shows it with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedCarouselCardTest {

    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hidesItselfWithoutSlides() throws Exception {
        // A server whose config has no carousel entry.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(BackendServer.DEFAULT_DATA),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the carousel key is dropped, and the rest of the default data is written out
        // unchanged.
        data.getAsJsonObject("config").remove("config.index.carousel");
        Path file = Files.createTempFile("backend", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        GlobalApp.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the server pick its own port, which is why the API host is read back from
        // getBaseUrl and not fixed.
        server = BackendServer.start(0, file);
        UrlManager.setApiHost(server.getBaseUrl());
        TestSupport.loadConfig();

        // Visibility is checked right after construction with no wait, so the card must decide it
        // from the config that loadConfig has already fetched.
        FeedViewPagerCardImpl card = new FeedViewPagerCardImpl(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(View.GONE, card.getVisibility());
    }
}
