package com.galvivo.skin;

import com.galvivo.net.TestServer;
import com.galvivo.utils.utils.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The screens' skin follows the system's night mode: in night mode the application's start picks
 * the dark image placeholder colour (the day one is light grey).
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    /**
     * The night qualifier sets night mode before the application starts. The colour is set
     * asynchronously, so the check polls instead of asserting once.
     */
    @Test
    @Config(qualifiers = "night")
    public void nightModeUsesTheDarkPlaceholder() throws InterruptedException {
        // The application's start sets the colours on its components thread.
        TestServer.awaitMain(() -> ColorUtils.getColorDrawable("http://localhost/a.jpg").getColor() == 0xFF2A2C33);
    }
}
