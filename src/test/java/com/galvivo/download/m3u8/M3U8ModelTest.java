/*
 * Checks that M3U8Model derives a base host from the base path it is given: a full URL yields its
 * scheme, host and port, and an empty path yields null.
 */
package com.galvivo.download.m3u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class M3U8ModelTest {
    @Test
    public void basePathGivesSchemeAndHostForRelativeSegments() {
        M3U8Model model = new M3U8Model();
        // Only the part up to the port survives, so the path /videos/a/index.m3u8 is cut away.
        model.setBasePath("http://127.0.0.1:8080/videos/a/index.m3u8");
        assertEquals("http://127.0.0.1:8080", model.getBaseHost());

        M3U8Model empty = new M3U8Model();
        empty.setBasePath("");
        assertNull(empty.getBaseHost());
    }
}
