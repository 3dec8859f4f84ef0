package com.galvivo.third.screen_lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.FragmentSetting;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.views.SampleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The screen lock, in the manifest's Application (which listens for the screen going off): off
 * until switched on in the settings, then shown at each screen-off with clock, date and battery;
 * its menu switches it off and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    /**
     * Fake backend supplying the config, started and stopped around each test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The loaded config decides whether the settings row is shown.
        TestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends screen-off to the manifest's Application and runs its receiver. Returns the activity
     * it started, or null when the lock is off.
     */
    private static Intent screenOff(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Confirms the newest dialog with its positive button and runs the work the click posts.
     */
    private static void confirmLatestDialog() {
        ((SampleDialog) ShadowDialog.getLatestDialog()).getViewHolder().positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchedOnInSettingsTheLockShowsAtScreenOffAndItsMenuSwitchesItOff() {
        Application app = RuntimeEnvironment.getApplication();
        // The lock is off by default, so screen-off starts nothing.
        assertNull(screenOff(app));

        // The settings row (shown by the server's config.app.screenlock) and its dialog's "开启".
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentSetting.launch(caller);
        CommonFragmentActivity settings = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = settings.findViewById(R.id.layout_screen_lock);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // Confirming switches the lock on.
        confirmLatestDialog();

        Intent started = screenOff(app);
        assertEquals(ScreenLockActivity.class.getName(), started.getComponent().getClassName());
        ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clock as two-digit hours and minutes, e.g. "09:05".
        assertTrue(((TextView) lock.findViewById(R.id.B)).getText().toString().matches("\\d\\d:\\d\\d"));
        // Date as month and day, e.g. "3月7日".
        assertTrue(((TextView) lock.findViewById(R.id.y)).getText().toString().matches("\\d+月\\d+日"));
        assertTrue(((TextView) lock.findViewById(R.id.z)).getText().toString().startsWith("星期"));

        // The battery broadcast reaches the lock's battery view.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        // Level 40 out of scale 100 shows as "40%".
        assertEquals("40%", ((TextView) lock.findViewById(R.id.x)).getText().toString());

        // The phone icon of the bottom bar closes the lock (event 5).
        lock.findViewById(R.id.iv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());

        // The lock's menu switches it off and closes it: no lock at the next screen-off.
        ScreenLockActivity next = Robolectric.buildActivity(ScreenLockActivity.class, screenOff(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        next.findViewById(R.id.screen_lock_menu).performClick();
        confirmLatestDialog();
        assertTrue(next.isFinishing());
        assertEquals("锁屏已关闭", ShadowToast.getTextOfLatestToast());
        // Now switched off, the next screen-off starts nothing.
        assertNull(screenOff(app));
    }
}
