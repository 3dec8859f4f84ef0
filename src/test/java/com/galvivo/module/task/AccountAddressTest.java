/*
 * Tests payout accounts for the demo user against a fresh server, with the config loaded and the
 * user logged in before each test. The first test walks the UI: the empty account list shown by
 * CommonFragmentActivity hosting FragmentAccountAddress, the add form in BirdCommentDialog, and
 * back to the reloaded list. The second calls the data API directly to add an account, withdraw
 * against the balance and delete the account. addresses fetches the server's account list through
 * TestSupport.call, so both tests can check the server-side state behind the screens.
 */
package com.galvivo.module.task;

import static com.galvivo.module.feed.FeedViews.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dzxk.android.R;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.personal.FragmentAccountAddress;
import com.galvivo.net.BaseResult;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RequestAddress;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.views.widgets.CustomGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountAddressTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestSupport.loadConfig();
        // Login comes after loadConfig, and every account call below depends on this logged-in
        // demo user.
        TestSupport.loginDemo();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<RespAccountAddress> addresses() throws InterruptedException {
        // TestSupport.call waits for the call to finish, so the list reflects the server's state
        // at that moment.
        return TestSupport.call(BirdApiService.getDataApi().getAddressList()).getData();
    }

    @Test
    public void addFormChecksItsFieldsThenAddsTheAccountAndTheListReloads() throws Exception {
        // The balance screen opens the accounts in this host; its add icon opens the form.
        Intent accounts = new Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity.class)
                .putExtra("fragment_clazz_name", FragmentAccountAddress.class.getName());
        // The fragment_clazz_name extra tells the generic host activity which fragment to show.
        CommonFragmentActivity host = Robolectric.buildActivity(CommonFragmentActivity.class, accounts).setup().get();
        // The placeholder text appearing means the first load has finished with no accounts.
        TestServer.awaitMain(() -> findText(host.getWindow().getDecorView(), "暂无内容") != null);
        host.findViewById(R.id.iv_add).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Robolectric only records started intents, so the form is built by hand from the captured
        // intent.
        BirdCommentDialog activity = Robolectric.buildActivity(BirdCommentDialog.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_submit).performClick();
        // An empty form is refused first for the missing account field, before any other check.
        assertEquals("账户地址不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit_account)).setText("alice@example.com");
        ((EditText) activity.findViewById(R.id.edit_name)).setText("张三");
        // A bank account needs the bank's name.
        ((CustomGridView) activity.findViewById(R.id.account_types)).getChildAt(2).performClick();
        // With the account and name filled in, choosing the third type is still refused because no
        // bank information was entered.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("银行信息未填", ShadowToast.getTextOfLatestToast());

        ((CustomGridView) activity.findViewById(R.id.account_types)).getChildAt(0).performClick();
        // Switching to the first type, stored as 支付宝 according to the check below, needs no bank
        // details, so the submit goes through.
        activity.findViewById(R.id.btn_submit).performClick();
        // The form finishes itself after the server accepts the account, so the test polls
        // isFinishing.
        TestServer.awaitMain(activity::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver results on its own, so the result is passed to the host by
        // hand; the list is expected to reload even after a cancelled result.
        shadowOf(host).receiveResult(intent, Activity.RESULT_CANCELED, null);
        TestServer.awaitMain(() -> findText(host.getWindow().getDecorView(), "alice@example.com") != null);
        List<RespAccountAddress> list = addresses();
        // The server holds exactly the one new account, with the chosen type and number.
        assertEquals(1, list.size());
        assertEquals("支付宝", list.get(0).getType());
        assertEquals("alice@example.com", list.get(0).getNumber());
    }

    @Test
    public void withdrawalIsRefusedAboveTheBalanceAndAnAccountCanBeDeleted() throws Exception {
        RequestAddress body = new RequestAddress();
        body.setType("微信");
        body.setNumber("wx-001");
        body.setName("李四");
        // The account is added through the API rather than the form, so this test depends only on
        // the server.
        assertEquals(200, TestSupport.call(BirdApiService.getDataApi().addAddress(body)).getCode());
        // The id assigned by the server is needed for the withdrawal and delete calls.
        int id = addresses().get(0).getId();

        // The demo user holds 120 coins.
        BaseResult<String> tooMuch = TestSupport.call(BirdApiService.getDataApi().applyWithdraw(id, 1000f));
        // 1000 is more than the 120 coins, so the request is refused with a message rather than a
        // code.
        assertEquals("余额不足", tooMuch.getMessage());
        BaseResult<String> ok = TestSupport.call(BirdApiService.getDataApi().applyWithdraw(id, 100f));
        assertEquals(200, ok.getCode());
        // 120 minus the accepted 100 leaves exactly 20, checked with a zero tolerance.
        assertEquals(20d, TestSupport.call(BirdApiService.getDataApi().getUserAccount()).getData().getBalance(), 0d);

        assertEquals(200, TestSupport.call(BirdApiService.getDataApi().deleteAddress(id)).getCode());
        assertTrue(addresses().isEmpty());
        // Deleting the same id again fails with a message instead of succeeding a second time.
        assertEquals("账户不存在", TestSupport.call(BirdApiService.getDataApi().deleteAddress(id)).getMessage());
    }
}
