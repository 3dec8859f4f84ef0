package com.galvivo.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvivo.global.GlobalConfig;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.net.TestServer;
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
import java.util.concurrent.atomic.AtomicBoolean;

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
        data.getAsJsonObject("config").remove("config.index.carousel");
        Path file = Files.createTempFile("backend", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        GlobalApp.init(RuntimeEnvironment.getApplication());
        server = BackendServer.start(0, file);
        UrlManager.setApiHost(server.getBaseUrl());
        AtomicBoolean loaded = new AtomicBoolean();
        GlobalConfig.getInstance().loadConfig(new IGlobalConfigListener() {
            @Override
            public void onConfigLoaded(@NonNull GlobalConfigModel model) {
                loaded.set(true);
            }

            @Override
            public void onConfigFailed() {
            }
        });
        TestServer.awaitMain(loaded::get);

        FeedViewPagerCardImpl card = new FeedViewPagerCardImpl(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(View.GONE, card.getVisibility());
    }
}
