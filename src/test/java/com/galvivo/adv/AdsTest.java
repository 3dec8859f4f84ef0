package com.galvivo.adv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydelio.ads.mgr.SplashAdManager;
import com.galvivo.MainTabActivity;
import com.galvivo.SplashActivity;
import com.galvivo.TabHelper;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvSchemaCenter;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.adv.views.AdvPauseView;
import com.galvivo.adv.views.AdvPlayView;
import com.galvivo.adv.views.AdvRewardDialog;
import com.galvivo.admob.AdmobProvider;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.MaxApplication;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.utils.AdStatisticHandler;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.ActivitySimpleWeb;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.AdsEndpoints;
import server.BackendServer;

/**
 * The ads of the app with stubs/server's ad list and remote ad config; the ad SDK stand-ins have
 * no ad unless a test sets a placeholder. The splash and the click task run in the manifest's
 * Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsTest {

    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Runs whatever the server start posted to the main looper before the first activity is
        // built.
        shadowOf(getMainLooper()).idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The handler and the listener are static and outlive a test; clearing them keeps one
        // test's hooks out of the next.
        AdStatisticHelper.setHandler(null);
        AdvSchemaCenter.setOnAdvSchemeJumpListener(null);
        server.stop();
    }

    private int integer(int resId) {
        return activity.getResources().getInteger(resId);
    }

    /** Waits for the ad list, so ad views created afterwards get their data on the next pass. */
    private void awaitAdvList() throws InterruptedException {
        AtomicBoolean loaded = new AtomicBoolean();
        // The pause position is only the one asked for. The callback sets the flag, and the wait
        // below returns once it is set.
        AdvManager.getInstance().loadAdvData(activity, integer(R.integer.adv_position_pause), model -> loaded.set(true));
        TestServer.awaitMain(loaded::get);
    }

    /** Drops the ad manager of earlier tests, so the next one reads the config then stored. */
    private static void resetAdsManager() throws Exception {
        // Reads the private static field "instance" by name. Renaming it in MaxAdsManager makes
        // this throw NoSuchFieldException.
        Field instance = MaxAdsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    @Config(application = MaxApplication.class)
    public void splashWithALoadedAdShowsItsCountdownAndSkipLeavesForTheMainScreen() throws Exception {
        // Cleared before the splash, so the manager it builds reads this test's config.
        resetAdsManager();
        // A static switch. The finally below turns it off again so later tests get no splash ad.
        SplashAdManager.setPlaceholderAd(true);
        try {
            // The launcher's splash, as ProgramStartTest starts it, after the privacy terms.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // The splash goes on only after the privacy terms are agreed to.
            splash.findViewById(R.id.tv_privacy_agree).performClick();

            // With the config in, the splash ad of its splash id shows in the ad container.
            ViewGroup container = splash.findViewById(R.id.fl_ad_container);
            TestServer.awaitMain(() -> container.getChildCount() > 0);
            TextView ad = (TextView) container.getChildAt(0);
            assertEquals("跳过 5", ad.getText().toString());
            // Two seconds of looper time take the label from 5 to 3, one step a second.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals("跳过 3", ad.getText().toString());
            // While the countdown runs, nothing has been started yet.
            assertNull(shadowOf(splash).peekNextStartedActivity());

            // A click on the ad's label skips the rest of the countdown.
            ad.performClick();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            SplashAdManager.setPlaceholderAd(false);
        }
    }

    @Test
    @Config(application = MaxApplication.class)
    public void startupPictureWithoutImageInfoCountsDownAndLeavesForTheMainScreen() throws Exception {
        // The config names a startup picture but gives no image info; no splash ad loads.
        server.getStore().section("config").getAsJsonObject().add("app.config.starupPic", new JsonObject());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        splash.findViewById(R.id.tv_privacy_agree).performClick();

        // The countdown shows, of one second, and its end leads on to the main screen.
        View skip = splash.findViewById(R.id.adv_skip_layout);
        TestServer.awaitMain(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals("1S", ((TextView) splash.findViewById(R.id.adv_tv_countdown)).getText().toString());
        // One second ends the one-second countdown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(application = MaxApplication.class)
    public void adClicksCompleteTheClickTaskOnTheDaysCount() throws Exception {
        // The device clock (the framework's "today") set to the real one the app's time stamps use.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TestSupport.loadConfig();
        TestSupport.loginDemo();
        // The task tab as the main screen makes it loads the day's tasks.
        HomeTabs tasksTab = null;
        for (HomeTabs tab : TabHelper.getTabs()) {
            if ("任务".equals(tab.getName())) {
                tasksTab = tab;
            }
        }
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentTaskCenter tasks = (FragmentTaskCenter) TabHelper.createTabView(tasksTab.getType(), tasksTab.getTabId(), null);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tasks).commitNow();
        // Waits until the task list holds its 15 entries, so the reward view below is bound.
        TestServer.awaitMain(() -> tasks.getDataList().size() == 15);
        TextView reward = tasks.getView().findViewById(R.id.tv_point_value);
        // Reset here, so the null check after the first click sees only toasts the clicks made.
        ShadowToast.reset();

        awaitAdvList();
        AdvPauseView pauseView = new AdvPauseView(activity);
        // Lets the new view take the ad list loaded above.
        shadowOf(getMainLooper()).idle();
        pauseView.setViewVisible(true);
        // The day's first ad click does not complete the task.
        pauseView.findViewById(R.id.adv_iv_image).performClick();
        // The sleep gives the click's request time. The always-true wait then runs what it posted
        // on the main looper.
        Thread.sleep(300);
        TestServer.awaitMain(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The demo user's points stay at 120.
        assertEquals(120d, server.getStore().findByUsername("demo").points, 0d);

        // The second does: the record is on the server and the task tab shows the reward.
        pauseView.findViewById(R.id.adv_iv_image).performClick();
        TestServer.awaitMain(() -> "+10.0".equals(reward.getText().toString()));
        assertEquals("完成任务：浏览广告，+10金币", ShadowToast.getTextOfLatestToast());
        // 120 + 10 = 130 after the task's reward.
        assertEquals(130d, server.getStore().findByUsername("demo").points, 0d);
    }

    @Test
    public void interstitialScenesKeepTheRemoteConfigsIntervals() throws Exception {
        TestSupport.loadConfig();
        // A fresh manager, so it reads the config just loaded (it keeps the first one it reads).
        resetAdsManager();
        MaxAdsManager ads = MaxAdsManager.getInstance();
        // Empty strings for the three ids.
        ads.init(activity, "", "", "");
        MMKVTools store = MMKVTools.getInstance();
        long now = System.currentTimeMillis();

        // The search scene's interval is 120 s: shown 60 s ago, it is not shown again.
        store.putLong("search_page_interstitial_last_show_time", now - 60_000);
        ads.loadOrShowAdWithSearchScene(activity);
        assertEquals(now - 60_000, store.getLong("search_page_interstitial_last_show_time", 0));
        // Shown 130 s ago, it is shown and the time recorded.
        store.putLong("search_page_interstitial_last_show_time", now - 130_000);
        ads.loadOrShowAdWithSearchScene(activity);
        assertTrue(store.getLong("search_page_interstitial_last_show_time", 0) >= now);

        // On the home screen an interstitial inside its interval also holds the reward ad back.
        store.putLong("home_interstitial_last_show_time", now - 10_000);
        store.putLong("indexReward_last_show_time", 0);
        ads.loadOrShowAdWithHomeScene(activity);
        assertEquals(0, store.getLong("indexReward_last_show_time", -1));
        // Past it, both are shown.
        store.putLong("home_interstitial_last_show_time", now - 400_000);
        ads.loadOrShowAdWithHomeScene(activity);
        assertTrue(store.getLong("indexReward_last_show_time", 0) >= now);
    }

    @Test
    public void interstitialShowsAnAdOfItsPositionAndItsClickOpensTheAd() throws Exception {
        AdStatisticHelper.setHandler(new AdStatisticHandler());
        List<AdvItemModel> clicked = new ArrayList<>();
        AdvSchemaCenter.setOnAdvSchemeJumpListener(clicked::add);

        AdvInterstitialDialog.show(activity, integer(R.integer.ad_interstitial_search));
        TestServer.awaitMain(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 701 is the id of the ad that the click below reports, so one show report is expected for
        // it.
        TestServer.awaitMain(() -> AdsEndpoints.of(server).reportCount(701, "show") == 1);

        dialog.findViewById(R.id.adv_iv_image).performClick();
        // The click closes the dialog as well as opening the ad.
        assertFalse(dialog.isShowing());
        assertEquals(701, clicked.get(0).getId());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySimpleWeb.class.getName(), opened.getComponent().getClassName());
        TestServer.awaitMain(() -> AdsEndpoints.of(server).reportCount(701, "click") == 1);

        // A position without ads shows no dialog.
        ShadowDialog.reset();
        AdvInterstitialDialog.show(activity, integer(R.integer.ad_interstitial_record));
        shadowOf(getMainLooper()).idle();
        // Either no dialog was made, or one was made but is not shown.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardDialogGrantsTheRewardOnlyOnTheAdSourcesRewardCallback() throws Exception {
        AtomicInteger rewards = new AtomicInteger();
        IThirdAdCallback callback = new IThirdAdCallback() {
            @Override
            public void onRewarded() {
                rewards.incrementAndGet();
            }
        };

        // The ad source has no ad: the dialog hands its third-party ad over and closes, no reward.
        AdvRewardDialog.show(activity, integer(R.integer.ad_reward_task), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestServer.awaitMain(() -> !dialog.isShowing());
        assertEquals(0, rewards.get());

        // The ad source's reward callback grants it, once.
        AdmobProvider.setPlaceholderReward(true);
        try {
            AdvRewardDialog.show(activity, integer(R.integer.ad_reward_task), callback);
            Dialog second = ShadowDialog.getLatestDialog();
            TestServer.awaitMain(() -> !second.isShowing());
            // One and not two: the first show granted nothing.
            assertEquals(1, rewards.get());
        } finally {
            AdmobProvider.setPlaceholderReward(false);
        }
    }

    @Test
    public void pauseAdShowsOnPauseAndHidesOnPlay() throws Exception {
        awaitAdvList();
        AdvPauseView pauseView = new AdvPauseView(activity);
        shadowOf(getMainLooper()).idle();
        // Hidden until setViewVisible(true), even with the list loaded.
        assertEquals(View.GONE, pauseView.getVisibility());

        pauseView.setViewVisible(true);
        assertEquals(View.VISIBLE, pauseView.getVisibility());
        assertEquals(View.VISIBLE, pauseView.findViewById(R.id.adv_iv_image).getVisibility());
        pauseView.setViewVisible(false);
        assertEquals(View.GONE, pauseView.getVisibility());

        // Its close button hides it too.
        pauseView.setViewVisible(true);
        pauseView.findViewById(R.id.adv_iv_close).performClick();
        assertEquals(View.GONE, pauseView.getVisibility());
    }

    @Test
    public void playAdCountsDownAndSkipEndsIt() throws Exception {
        awaitAdvList();
        AdvPlayView playView = new AdvPlayView(activity);
        AtomicReference<String> ended = new AtomicReference<>();
        playView.startPlay(new AdvPlayView.OnPlayEventListener() {
            @Override
            public void onSkip() {
                ended.set("skip");
            }

            @Override
            public void onFinish() {
                ended.set("finish");
            }

            @Override
            public void onClose() {
                ended.set("close");
            }
        });
        assertEquals(View.VISIBLE, playView.getVisibility());
        TextView label = playView.findViewById(R.id.adv_tv_skip);
        // The skip label starts at 5 seconds.
        assertEquals("跳过广告 5S", label.getText().toString());

        // Clicking the label ends the ad through onSkip, not onFinish or onClose.
        label.performClick();
        assertEquals("skip", ended.get());
    }
}
