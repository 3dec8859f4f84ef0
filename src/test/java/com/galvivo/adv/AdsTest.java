package com.galvivo.adv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvSchemaCenter;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.adv.views.AdvPauseView;
import com.galvivo.adv.views.AdvPlayView;
import com.galvivo.adv.views.AdvRewardDialog;
import com.galvivo.admob.AdmobProvider;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.global.GlobalConfig;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.net.TestServer;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.utils.AdStatisticHandler;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.ActivitySimpleWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.AdsEndpoints;
import server.BackendServer;

/**
 * The ads of the app with stubs/server's ad list and remote ad config; the ad SDK stand-ins have
 * no ad unless a test sets a placeholder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsTest {

    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        shadowOf(getMainLooper()).idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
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
        AdvManager.getInstance().loadAdvData(activity, integer(R.integer.adv_position_pause), model -> loaded.set(true));
        TestServer.awaitMain(loaded::get);
    }

    @Test
    public void interstitialScenesKeepTheRemoteConfigsIntervals() throws Exception {
        AtomicBoolean loaded = new AtomicBoolean();
        GlobalConfig.getInstance().loadConfig(new IGlobalConfigListener() {
            @Override
            public void onConfigLoaded(@NonNull GlobalConfigModel globalConfigModel) {
                loaded.set(true);
            }

            @Override
            public void onConfigFailed() {
            }
        });
        TestServer.awaitMain(loaded::get);
        // A fresh manager, so it reads the config just loaded (it keeps the first one it reads).
        Field instance = MaxAdsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MaxAdsManager ads = MaxAdsManager.getInstance();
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
        TestServer.awaitMain(() -> AdsEndpoints.of(server).reportCount(701, "show") == 1);

        dialog.findViewById(R.id.adv_iv_image).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(701, clicked.get(0).getId());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySimpleWeb.class.getName(), opened.getComponent().getClassName());
        TestServer.awaitMain(() -> AdsEndpoints.of(server).reportCount(701, "click") == 1);

        // A position without ads shows no dialog.
        ShadowDialog.reset();
        AdvInterstitialDialog.show(activity, integer(R.integer.ad_interstitial_record));
        shadowOf(getMainLooper()).idle();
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
        assertEquals("跳过广告 5S", label.getText().toString());

        label.performClick();
        assertEquals("skip", ended.get());
    }
}
