package com.galvivo.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.GlobalApp;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Starts stubs/server in-process on a free port and points the app at it.
 */
public final class TestServer {

    private TestServer() {
    }

    public static BackendServer start() throws Exception {
        // The app's context has to be set before the first request is built.
        GlobalApp.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, so parallel runs do not collide.
        BackendServer server = BackendServer.start(0);
        // Every api call goes to this server from here on, so this must run before any request.
        UrlManager.setApiHost(server.getBaseUrl());
        return server;
    }

    /**
     * Runs the main looper until done holds (requests answer on the main thread), at most 10 s.
     */
    public static void awaitMain(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            // The idle delivers answers posted to the main thread; the sleep leaves the network
            // threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
