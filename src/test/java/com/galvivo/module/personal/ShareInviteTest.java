/*
 * Drives the personal share and invite flows against a test backend started fresh for each test,
 * checking both the screens and the server's stored state. Each test signs in as it needs, and
 * tearDown signs out so the next one starts signed out. The share screen is reached the way
 * callers start it: a Robolectric activity is built from the Intent its start method queued.
 * Server results arrive off the main thread, so checks that depend on them poll with
 * TestServer.awaitMain. The invite test also reads the store and calls the invite list endpoint
 * directly, to compare against what the app shows.
 */
package com.galvivo.module.personal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.card.InviteItemCardImpl;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.data.RespInviteList;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.DialogBindInvite;
import com.galvivo.views.DialogDailySignShare;
import com.galvivo.views.DialogQrcode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.BackendServer;
import server.Store;

/**
 * The "me" share setting as the personal tab opens it: the copied link goes through the server's
 * short link and the QR card shows the code; an invitee binds the inviter's code once, which
 * rewards the inviter and lists the invitee. Under the manifest's Application, whose channel the
 * share link carries.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The tests read this server's store and base URL, so it must be started before any screen
        // opens.
        server = TestServer.start();
        // Loaded before any screen opens, because the share screen is started with a config key
        // naming its setting.
        TestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        // Signing out here matters because the first check of shareLinkAndQrCode expects the
        // signed-out path, and test order is not fixed.
        UserProvider.getInstance().logout();
        server.stop();
    }

    /**
     * Call only when signed in: signed out, the queued Intent is the login screen's, as
     * shareLinkAndQrCode shows.
     */
    private static ActivityShare openMeShare(Activity caller) {
        // As the personal tab's share button and QR entry open it.
        ActivityShare.startWithMovie(caller, null, -1, "config.share.setting.me");
        // getNextStartedActivity takes the Intent off the caller's queue, so each open reads the
        // start it just made.
        return Robolectric.buildActivity(ActivityShare.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void shareLinkAndQrCode() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Signed out, the share sheet leads to the login instead.
        ActivityShare.startWithMovie(caller, null, -1, "config.share.setting.me");
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());

        PersonalTestSupport.loginDemo();
        ActivityShare share = openMeShare(caller);
        // The link is copied only after the server answers, so the test waits for the screen to
        // finish before it reads the clipboard.
        share.findViewById(R.id.iv_link).performClick();
        TestServer.awaitMain(share::isFinishing);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The expected text appends the short-link path to this server's own base URL, so it holds
        // whatever port the server got.
        assertEquals("邀请你一起看剧 " + server.getBaseUrl() + "/s/1", copied);

        share = openMeShare(caller);
        share.findViewById(R.id.iv_qrcode).performClick();
        // The QR card is its own activity, started with an Intent, not shown as a dialog.
        Intent qr = shadowOf(share).getNextStartedActivity();
        assertEquals(DialogQrcode.class.getName(), qr.getComponent().getClassName());
        DialogQrcode dialog = Robolectric.buildActivity(DialogQrcode.class, qr).setup().get();
        assertEquals("扫码下载，海量影视免费看\n填写邀请码领金币",
                ((TextView) dialog.findViewById(R.id.tv_intro)).getText().toString());
        ImageView code = dialog.findViewById(R.id.iv_qrcode);
        // The code's bitmap is set after the screen is set up, so the test polls for a
        // BitmapDrawable before it checks the width.
        TestServer.awaitMain(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals(210, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDailySignCardIsSharedAsAnImageFromTheSheet() throws Exception {
        PersonalTestSupport.loginDemo();
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the Application before the card opens, so the image share runs with the
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogDailySignShare.start(caller);
        DialogDailySignShare card = Robolectric.buildActivity(DialogDailySignShare.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ImageView qr = card.findViewById(R.id.iv_main_qr);
        // Sharing waits until the card's QR image is set, so the shared card carries the code.
        TestServer.awaitMain(() -> qr.getDrawable() != null);
        card.findViewById(R.id.tv_bottom_share).performClick();
        // Read from the Application's shadow rather than the card's, which is where this start is
        // recorded.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), next.getComponent().getClassName());
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class, next).setup().get();
        // Signed in, the sheet stays open, unlike the signed-out start that goes to login.
        assertFalse(share.isFinishing());
        share.findViewById(R.id.iv_more).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void inviteeBindsTheInviterCodeOnce() throws Exception {
        Store store = server.getStore();
        // Read before the bind, so the reward can be checked as a difference.
        double demoCoins = store.findByUsername("demo").points;
        String phone = "13955556666";
        store.sendSmsCode(phone);
        AtomicReference<String> login = new AtomicReference<>();
        // A fresh phone account acts as the invitee, signed in with the code the store issued for
        // that number.
        UserProvider.getInstance().requestLoginByPhone(phone, store.smsCode(phone), "1", PersonalTestSupport.into(login));
        PersonalTestSupport.await(login);

        Activity personal = Robolectric.buildActivity(Activity.class).setup().get();
        DialogBindInvite.showBindInviteDialog(personal);
        DialogBindInvite dialog = (DialogBindInvite) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An unknown code is refused by the server.
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("NOSUCH");
        dialog.findViewById(R.id.tv_btn_submit).performClick();
        // The dialog closes on submit before the server answers; the refusal comes back later as a
        // toast.
        assertFalse(dialog.isShowing());
        TestServer.awaitMain(() -> ShadowToast.showedToast("邀请码不存在"));

        DialogBindInvite.showBindInviteDialog(personal);
        dialog = (DialogBindInvite) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("DEMO01");
        dialog.findViewById(R.id.tv_btn_submit).performClick();
        // The bind shows up in the local profile as the user's invite code, which is why the test
        // polls it.
        TestServer.awaitMain(() -> "DEMO01".equals(UserProvider.getInstance().getUserInfo().getUser().getInviteCode()));
        // Points are a double, hence the tolerance.
        assertEquals(demoCoins + 50, store.findByUsername("demo").points, 0.001);

        // A second bind is refused before any dialog opens.
        DialogBindInvite.showBindInviteDialog(personal);
        assertEquals("该账号已绑定过邀请码", ShadowToast.getTextOfLatestToast());

        // The inviter's list (as the invite pages read it) holds the new user and the reward.
        UserProvider.getInstance().logout();
        PersonalTestSupport.loginDemo();
        // The list is fetched the way the invite pages fetch it, with the signed-in token in the
        // header.
        Request request = new Request.Builder()
                .url(server.getBaseUrl() + "/api/v2/invite/getList?status=3")
                .header("token", UserProvider.getInstance().getUserToken())
                .build();
        String body;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            body = response.body().string();
        }
        RespInviteList list = GsonHelper.getInstance().fromJson(body, RespInviteList.class);
        // Only the phone account bound the code, so the list holds exactly one entry.
        assertEquals(1, list.getList().size());
        InviteItemCardImpl card = new InviteItemCardImpl(RuntimeEnvironment.getApplication());
        // The card is bound with the fetched entry, so the reward label is the one the server
        // gave.
        card.bindData(new CardItemData(16, list.getList().get(0)));
        assertNotNull(((TextView) card.findViewById(R.id.tv_name)).getText());
        assertEquals("+50金币", ((TextView) card.findViewById(R.id.tv_reward)).getText().toString());
    }

    @Test
    public void aShareMadeWhileTheFreeTimeIsOverLetsTheDetailPlayerPlayOn() throws Exception {
        PersonalTestSupport.loginDemo();
        // Sixty seconds of media with no preparation delay, so playback starts as soon as the
        // player prepares.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ActivityController<PlayDetailActvity> detail = Robolectric.buildActivity(PlayDetailActvity.class,
                new Intent().putExtra("movieId", 101)).setup();
        MaxVideoPlayerView player = (MaxVideoPlayerView) detail.get().getVideoPlayer();
        TestServer.awaitMain(player::isPlaying);
        // The free time runs out: the video stops under the share overlay.
        player.setFreeTime(2);
        // Advancing the main looper runs the player's timed work past the limit just set, with no
        // real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        View status = detail.get().findViewById(R.id.layout_player_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertFalse(player.isPlaying());

        // A share from the sheet, then back on the detail screen.
        ActivityShare share = openMeShare(detail.get());
        // Pausing the detail screen around the share click matches leaving it for the share and
        // coming back; the status is checked after the resume.
        detail.pause();
        share.findViewById(R.id.iv_wechat).performClick();
        detail.resume();
        assertNotEquals(View.VISIBLE, status.getVisibility());
        assertTrue(player.isPlaying());
    }
}
