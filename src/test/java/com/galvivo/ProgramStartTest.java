package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dzxk.android.R;
import com.galvivo.module.BirdUpdateDialog;
import com.galvivo.module.MaxApplication;
import com.galvivo.net.TestServer;
import com.galvivo.views.TabButtonLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * The program's start, in the manifest's Application: the launcher's splash asks for the privacy
 * terms, loads the config and leads to the main screen with its tabs; without a server it retries
 * and leaves after 12 s; the tabs switch pages and back twice leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own running server; tearDown stops it.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Null when a test has already stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    /** The launcher's splash after the privacy terms were accepted on it. */
    private SplashActivity launchSplash() {
        // The same launch intent the launcher sends, so the splash starts as it does on a device.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        View privacy = splash.findViewById(R.id.layout_privacy);
        // Robolectric gives each test fresh app storage, so the terms are asked again at every
        // test's start.
        assertEquals(View.VISIBLE, privacy.getVisibility());
        splash.findViewById(R.id.tv_privacy_agree).performClick();
        assertEquals(View.GONE, privacy.getVisibility());
        return splash;
    }

    private ActivityController<MainTabActivity> launchMain() throws Exception {
        SplashActivity splash = launchSplash();
        // The splash leads on when the config is in and the startup picture's countdown ended.
        Intent[] next = new Intent[1];
        // Each round moves the main looper's clock on by 100 ms, so the splash's countdown and
        // posted work run. getNextStartedActivity takes the intent off the queue, so it is kept in
        // next[0].
        TestServer.awaitMain(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        // The splash finishes itself as it leads on.
        assertTrue(splash.isFinishing());
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup();
        // Running the posted work lets the tabs and their first fragment appear.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static TabButtonLayout tab(MainTabActivity main, int index) {
        return (TabButtonLayout) ((ViewGroup) main.findViewById(R.id.layout_tabs)).getChildAt(index);
    }

    @Test
    public void splashLoadsTheServerConfigAndOpensTheMainScreenWithItsTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MaxApplication);
        MainTabActivity main = launchMain().get();

        // The tabs are those of the server's config (stubs/server/data/backend.json).
        ViewGroup tabs = main.findViewById(R.id.layout_tabs);
        // Tab tags come from the config and do not follow the position: tab 4 carries f8.
        assertEquals(7, tabs.getChildCount());
        assertEquals("f0", tab(main, 0).getTabTag());
        assertEquals("f8", tab(main, 4).getTabTag());
        assertEquals("推荐", ((TextView) tab(main, 0).findViewById(R.id.tv_tab_title)).getText().toString());
        assertEquals("短剧", ((TextView) tab(main, 1).findViewById(R.id.tv_tab_title)).getText().toString());
        assertTrue(tab(main, 0).isSelected());
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("f0");
        assertNotNull(first);
        assertTrue(first.isVisible());

        // The privacy terms are asked on the first start only.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.layout_privacy).getVisibility());
    }

    @Test
    public void signedOutStartShowsNoErrorToast() throws Exception {
        MainTabActivity main = launchMain().get();
        // Tab 6 is the page whose fragment has the tag f2.
        tab(main, 6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 我的 asks the server for the records of no user: none come, and the strip is hidden.
        View history = main.getSupportFragmentManager().findFragmentByTag("f2").getView().findViewById(R.id.history_ly);
        // The strip is only hidden after the server's reply, so the test waits for it.
        TestServer.awaitMain(() -> history.getVisibility() == View.GONE);
        // Neither that request nor Umeng's SDK (which wants its companion library) toasts an error.
        assertFalse(ShadowToast.showedToast("Query map contained null value for key 'username'. (parameter #1)"
                + "\n    for method BaseApiService.getHistory"));
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
    }

    @Test
    public void withoutServerTheSplashRetriesAndLeavesAfterTwelveSeconds() throws Exception {
        // Null so tearDown does not stop the server again.
        server.stop();
        server = null;
        SplashActivity splash = launchSplash();
        // Seconds 1 to 11: each step moves the clock on 1 s, the short real sleep lets the failing
        // requests report back, and idling runs their replies; nothing is started before 12 s.
        for (int second = 1; second < 12; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(splash).peekNextStartedActivity());
        }
        // The twelfth second makes the splash give up, go on to the main screen and show its error
        // toast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("初始化有点问题，请重启再试吧！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabClickShowsItsPageAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
        MainTabActivity main = launchMain().get();
        TabButtonLayout second = tab(main, 1);
        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isSelected());
        assertFalse(tab(main, 0).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(second.getTabTag()).isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("f0").isHidden());

        // A first back asks for a second one; after the interval a back asks again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // A real sleep of just over two seconds puts the next back outside the interval.
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // Within the interval the second back leaves the app.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOfTheServerIsOfferedOnTheMainScreen() throws Exception {
        ActivityController<MainTabActivity> main = launchMain();
        // The version check of the start, now against the test's server.
        ((MaxApplication) RuntimeEnvironment.getApplication()).onAppStart();
        TestServer.awaitMain(() -> {
            if (ShadowDialog.getLatestDialog() instanceof BirdUpdateDialog) {
                return true;
            }
            // An offer made while no screen was known to be in front waits for the next one.
            main.pause().resume();
            return false;
        });
        BirdUpdateDialog dialog = (BirdUpdateDialog) ShadowDialog.getLatestDialog();
        // The installed versionCode 1 is below the server's minimum: the update is required, it
        // can't be put off and stays after "update".
        assertEquals(View.GONE, dialog.viewHolder.negativeButton.getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.viewHolder.positiveButton.performClick();
        // The update button opens the server's download address in a viewer.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.getBaseUrl() + "/download/app-1.0.0.apk", open.getDataString());
        assertTrue(dialog.isShowing());
    }
}
