/*
 * Tests the daily sign-in dialog for a signed-in user and for a guest. The dialog's submit button
 * is tapped, then the outcome is read from the toast, from the local sign-in state in
 * BirdVipControl and from the points the test server stores for the demo user. setUp loads the
 * config but does not log in, so each test decides whether it runs as demo or as a guest.
 */
package com.galvivo.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.dzxk.android.R;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.views.DialogDailySign;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailySignTest {

    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestSupport.loadConfig();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps the submit button of whichever dialog was shown last, so it has to follow a
     * DialogDailySign.show call that returned true.
     */
    private void tapSign() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_btn_submit).performClick();
    }

    @Test
    public void signAddsTheDaysPointsOnce() throws Exception {
        TestSupport.loginDemo();
        // The demo user starts with 120 points on the server, as the guest test confirms, so
        // signing once should leave 120 + 20 = 140.
        assertFalse(BirdVipControl.isSignedInToday());
        assertTrue(DialogDailySign.show(activity));
        tapSign();
        // The signed-in path waits for the server's reply before its toast appears, hence the poll
        // instead of a direct toast check.
        TestServer.awaitMain(() -> ShadowToast.showedToast("签到成功！"));
        // The demo user's level 1 earns its 20 bonus points.
        assertEquals(140d, server.getStore().findByUsername("demo").points, 0d);
        assertTrue(BirdVipControl.isSignedInToday());

        // A second sign the same day: the dialog does not open, and the server refuses it too.
        assertFalse(DialogDailySign.show(activity));
        // Calls the sign endpoint directly, past the dialog's own check, to see the server's
        // answer; the result arrives asynchronously, so it is kept in an AtomicReference and
        // polled for.
        AtomicReference<BaseResult<String>> again = new AtomicReference<>();
        BirdApiService.getDataApi().dailySign().compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        again.set(result);
                    }
                });
        TestServer.awaitMain(() -> again.get() != null);
        assertEquals("今天已签到", again.get().getMessage());
        // Still 140: the refused second sign added nothing.
        assertEquals(140d, server.getStore().findByUsername("demo").points, 0d);
    }

    @Test
    public void guestSignIsKeptOnTheDevice() throws Exception {
        assertTrue(DialogDailySign.show(activity));
        tapSign();
        // The guest toast is checked at once, without a wait, since no request stands between the
        // tap and the toast.
        assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
        // A guest gets the bonus of level -1 into the local points, and the server is not asked.
        assertEquals(5, BirdVipControl.getVipExp());
        assertTrue(BirdVipControl.isSignedInToday());
        // The demo user's server points are still the starting 120, which shows the guest sign
        // sent nothing.
        assertEquals(120d, server.getStore().findByUsername("demo").points, 0d);
    }
}
