/*
 * Tests the GlobalConfig singleton against a local test backend. A load reports through a listener
 * whether it succeeded, and afterwards typed getters read values by key and fall back to the
 * caller's default. Each test starts its own server in setUp and stops it in tearDown. The load
 * helper blocks on the main looper until one of the callbacks has answered. A second test shows
 * that a failed load leaves the values of the earlier load readable.
 */
package com.galvivo.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.annotation.NonNull;

import com.galvivo.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalConfigTest {

    /** A config value type of the app's shape. */
    static class SearchWords {
        /**
         * Filled by getConfig from the JSON value of a config key, and read directly through this
         * field.
         */
        List<String> words;
    }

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
     * Starts a load and waits until either callback has stored its marker, so the result is always
     * "loaded" or "failed". The AtomicReference carries the marker out of the anonymous listener.
     */
    private String load() throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        GlobalConfig.getInstance().loadConfig(new IGlobalConfigListener() {
            @Override
            public void onConfigLoaded(@NonNull GlobalConfigModel globalConfigModel) {
                result.set("loaded");
            }

            @Override
            public void onConfigFailed() {
                result.set("failed");
            }
        });
        TestServer.awaitMain(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void loadsFromServerAndReadsByKeyWithDefaults() throws Exception {
        assertEquals("loaded", load());
        GlobalConfig config = GlobalConfig.getInstance();
        assertEquals("800012345", config.getString("config.service.qq", ""));
        assertTrue(config.getBoolean("config.app.screenlock", false));
        // List elements are parsed to the element class passed in, so the ports come back as Short
        // and must be compared with Short values; a list of Integers would not be equal.
        assertEquals(Arrays.asList((short) 6881, (short) 6882, (short) 6883),
                config.getConfigList("config.p2p.ports", Short.class, Collections.emptyList()));
        assertEquals(Arrays.asList("星河远航", "山海长歌", "雾城追凶", "欢乐大本营"),
                config.getConfig("config.search.words", SearchWords.class, null).words);

        // Absent keys and values not of the asked type give the defaults.
        SearchWords fallback = new SearchWords();
        assertEquals("none", config.getString("config.absent", "none"));
        assertFalse(config.getBoolean("config.service.qq", false));
        // assertSame proves that the caller's own fallback object comes back, not an equal copy.
        assertSame(fallback, config.getConfig("config.service.qq", SearchWords.class, fallback));
        assertSame(fallback, config.getConfig("config.absent", SearchWords.class, fallback));

        // The clear-cache rule is handed on after a load.
        AtomicReference<GlobalConfigModel.ConfigListBean> rule = new AtomicReference<>();
        // This overload is handed a ConfigListBean entry and returns an int; the test only records
        // the entry and returns 0.
        config.loadConfig(entry -> {
            rule.set(entry);
            return 0;
        });
        TestServer.awaitMain(() -> rule.get() != null);
        assertEquals("1", rule.get().getVersion());
        assertEquals("{\"enabled\":false}", rule.get().getValue());
    }

    @Test
    public void failedLoadKeepsLastValues() throws Exception {
        assertEquals("loaded", load());
        // With the server stopped, the second load cannot reach it, so the failure callback fires.
        server.stop();
        assertEquals("failed", load());
        // The word list from the first load is still there after the failed one.
        assertNotNull(GlobalConfig.getInstance().getConfig("config.search.words", SearchWords.class, null));
    }
}
