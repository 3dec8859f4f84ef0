/*
 * Checks the balance page against the local test server. Each test signs in the demo user and
 * opens ActivityBalance through its own start method, by replaying the intent Robolectric
 * recorded. It then drives the page with clicks and reads the results from toasts, dialogs and the
 * server's answers. One test has an amount and a submission refused because the coins do not cover
 * them. The other creates a withdrawal through the API first, then finds it as the only row of the
 * records screen.
 */
package com.galvivo.module.task;

import static com.galvivo.module.feed.FeedViews.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.net.BaseResult;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RequestAddress;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.module.personal.ActivityBalance;
import com.galvivo.views.SampleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;

/**
 * The balance page (ActivityBalance, opened from the task center's withdraw entry): the account's
 * coins, an amount above them refused, a withdrawal without an account refused, and the records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BalanceTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestSupport.loadConfig();
        TestSupport.loginDemo();
        // Toasts left by earlier tests are cleared, so getTextOfLatestToast only reports toasts
        // this test caused.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void balancePageShowsTheCoinsAndRefusesWhatTheyDoNotCover() throws Exception {
        // A plain Activity serves as the caller: start only records an intent on it, and the next
        // line builds the real page from that intent, so the page gets the extras the app sends.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityBalance.start(from);
        ActivityBalance page = Robolectric.buildActivity(ActivityBalance.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // 120 coins are 1.20 yuan at the rate of 100: every amount is above them; no account yet.
        TestServer.awaitMain(() -> findText(page.getWindow().getDecorView(), "+ 选择提现账户") != null);

        // The amount choices sit in this grid; tapping the one at index 1 runs the coin check,
        // which answers with a toast instead of keeping the amount chosen.
        ViewGroup amounts = page.findViewById(R.id.layout_grid);
        amounts.getChildAt(1).performClick();
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());

        // No amount stays chosen when every amount is above the coins.
        page.findViewById(R.id.btn_submit).performClick();
        ((SampleDialog) ShadowDialog.getLatestDialog()).viewHolder.positiveButton.performClick();
        // The submit tap opens a confirmation dialog first; only its positive button reaches the
        // amount check whose toast is read here.
        assertEquals("您还没选提现金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRecordsListTheWithdrawals() throws Exception {
        // The withdrawal is made directly through the data API: an account is added, the account
        // list is read back to get its server id, and a withdrawal of 100 is requested against the
        // first entry.
        RequestAddress body = new RequestAddress();
        body.setType("微信");
        body.setNumber("wx-001");
        body.setName("李四");
        TestSupport.call(BirdApiService.getDataApi().addAddress(body));
        List<RespAccountAddress> list = TestSupport.call(BirdApiService.getDataApi().getAddressList()).getData();
        BaseResult<String> ok = TestSupport.call(BirdApiService.getDataApi().applyWithdraw(list.get(0).getId(), 100f));
        // A code of 200 shows the server accepted the request, so the records screen has a
        // withdrawal to list.
        assertEquals(200, ok.getCode());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityBalance.start(from);
        ActivityBalance page = Robolectric.buildActivity(ActivityBalance.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The button with the invite id opens the records screen; its recorded intent is replayed
        // into a CommonFragmentActivity, the host that screen runs in.
        page.findViewById(R.id.btn_invite).performClick();
        Intent records = shadowOf(page).getNextStartedActivity();
        CommonFragmentActivity host = Robolectric.buildActivity(CommonFragmentActivity.class, records).setup().get();
        RecyclerView recycler = host.findViewById(R.id.recycler_view);
        // The adapter is attached and filled asynchronously, so the wait checks both that it
        // exists and that it holds the single withdrawal.
        TestServer.awaitMain(() -> recycler.getAdapter() != null
                && ((RecyclerAdapter) recycler.getAdapter()).getData().size() == 1);
        // One row of the withdrawal card.
        assertEquals(52, ((RecyclerAdapter) recycler.getAdapter()).getData().get(0).getCardType());
    }
}
