package com.galvivo.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.dzxk.android.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.net.TestServer;
import com.galvivo.net.url.UrlManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import server.BackendServer;

/**
 * The carousel of the home feed shows the slides of the server's "config.index.carousel" and
 * hides itself when the config has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedCarouselCardTest {

    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void loadConfig() throws InterruptedException {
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
    }

    @Test
    public void showsTheSlidesOfTheServerConfig() throws Exception {
        loadConfig();

        FeedViewPagerCardImpl card = new FeedViewPagerCardImpl(activity);
        activity.setContentView(card);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = findPager(card);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Three slides, looping.
        assertTrue(pager.getAdapter().getCount() >= 3);
        // The first slide shows first.
        View slide = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                slide = child;
            }
        }
        assertEquals("星河远航", ((TextView) slide.findViewById(R.id.tv_movie_name)).getText().toString());
    }

    @Test
    public void hidesItselfWithoutSlides() throws Exception {
        // A server whose config has no carousel entry.
        server.stop();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(BackendServer.DEFAULT_DATA),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("config").remove("config.index.carousel");
        Path file = Files.createTempFile("backend", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server = BackendServer.start(0, file);
        UrlManager.setApiHost(server.getBaseUrl());
        loadConfig();

        FeedViewPagerCardImpl card = new FeedViewPagerCardImpl(activity);
        assertEquals(View.GONE, card.getVisibility());
    }
}
