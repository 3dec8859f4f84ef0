/*
 * Follows a VIP purchase from the VIP page to the server's order store. The page is opened through
 * JumpCenter and lists its products as cards; the second card is picked and paid after a
 * confirmation dialog. The server is then checked for one unpaid order. The member state is
 * reloaded with refreshUser before and after the test marks the order paid through TaskEndpoints,
 * showing that the level and its lock change only on payment.
 */
package com.galvivo.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;

import com.dzxk.android.R;
import com.galvivo.card.VipsItemCardImpl;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.module.vips.ActivityJoinVip;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.JumpCenter;
import com.galvivo.views.SampleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;
import server.TaskEndpoints;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipPurchaseTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestSupport.loadConfig();
        TestSupport.loginDemo();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reloads the signed-in user's info and waits until the success callback has stored its
     * marker, so the member assertions after it read state from this reply.
     */
    private void refreshUser() throws InterruptedException {
        AtomicReference<String> done = new AtomicReference<>();
        UserProvider.getInstance().updateUserInfo(new OnHttpListener<BaseResult<Object>>() {
            @Override
            public void onSuccess(BaseResult<Object> result) {
                done.set("ok");
            }
        });
        TestServer.awaitMain(() -> done.get() != null);
    }

    @Test
    public void vipPageListsProductsAndAPurchaseLeavesAnUnpaidOrder() throws Exception {
        // The VIP page as the personal tab's VIP button opens it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // JumpCenter only records an intent on the plain Activity; the next line builds the VIP
        // page from that intent.
        JumpCenter.startActivity(from, GCDefaultConst.VIP_PAGE);
        ActivityJoinVip activity = Robolectric.buildActivity(ActivityJoinVip.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        LinearLayout content = activity.findViewById(R.id.layout_content);
        // The products arrive from the server after setup, so the wait holds until the three cards
        // are in the layout.
        TestServer.awaitMain(() -> content.getChildCount() == 3);
        VipsItemCardImpl first = (VipsItemCardImpl) content.getChildAt(0);
        VipsItemCardImpl second = (VipsItemCardImpl) content.getChildAt(1);
        assertEquals("月卡会员", first.getProductModel().getName());
        // The first card is selected from the start, before any tap.
        assertTrue(first.isSelected());

        // Picking the second product moves the selection; paying confirms in a dialog.
        second.performClick();
        assertFalse(first.isSelected());
        activity.findViewById(R.id.btn_submit).performClick();
        SampleDialog dialog = (SampleDialog) ShadowDialog.getLatestDialog();
        // The positive button of the confirmation dialog is what sends the order.
        dialog.viewHolder.positiveButton.performClick();

        // Orders are looked up by the demo user's id in the server store, and the wait covers the
        // time the order request takes.
        long demoId = server.getStore().findByUsername("demo").id;
        TaskEndpoints endpoints = TaskEndpoints.of(server);
        TestServer.awaitMain(() -> !endpoints.orders(demoId).isEmpty());
        List<TaskEndpoints.Order> orders = endpoints.orders(demoId);
        assertEquals(1, orders.size());
        // One order, for product 2, still UNPAID: creating an order does not pay it.
        assertEquals(2, orders.get(0).productId);
        assertEquals("UNPAID", orders.get(0).status);
        // After the order the page opens ActivitySuccess; peek waits without consuming the intent,
        // which the assertion then takes.
        TestServer.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ActivitySuccess.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The member state follows the server: unpaid, the level and its lock stay.
        refreshUser();
        assertEquals(1, UserProvider.getInstance().getUserInfo().getPointResult().getLevel());
        assertTrue(BirdVipControl.isVipLocked());

        // Only the billing service's notice (here the test's own call) pays the order.
        endpoints.markPaid(orders.get(0).orderId);
        // After markPaid the user is reloaded again, so the level name and the lock now reflect
        // the paid order.
        refreshUser();
        assertEquals("黄金会员", BirdVipControl.getVipLevelName());
        assertFalse(BirdVipControl.isVipLocked());
    }
}
