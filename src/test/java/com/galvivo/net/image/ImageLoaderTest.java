/*
 * Checks that GlideApp hands out the app's own GlideRequests type. It also checks that
 * ImageLoader.loadBitmap answers a failed load by calling back with null rather than not
 * answering. The test server supplies a base URL whose path does not exist, and tearDown stops it
 * and tears Glide down so no Glide state carries into the next test.
 */
package com.galvivo.net.image;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.galvivo.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        Glide.tearDown();
    }

    @Test
    public void glideHandsOutTheAppsRequestsAndAnswersAFailedLoadWithNull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(GlideApp.withContext(app) instanceof GlideRequests);

        // A separate flag marks completion, because a null bitmap is the expected answer and
        // cannot signal it.
        AtomicBoolean answered = new AtomicBoolean();
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        ImageLoader.getInstance().loadBitmap(app, server.getBaseUrl() + "/no/such/image.png", new ImageLoadCallBack() {
            @Override
            public void onBitmapLoaded(Bitmap loadedImage) {
                bitmap.set(loadedImage);
                answered.set(true);
            }
        });
        // Waits on the main looper for the callback itself, not for a bitmap.
        TestServer.awaitMain(answered::get);
        assertNull(bitmap.get());
    }
}
