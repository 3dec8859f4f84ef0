/*
 * Tests the danmu feature against the test backend. startedProvider waits for the danmu provider
 * that the application registers at start-up. Two tests set an episode on it, or open the detail
 * player, and check that the server's danmu for each second show in the danmaku view and that a
 * sent danmu shows one second later. Other tests check that the danmu bar toggles the switch and
 * asks for the input only when logged in, and that the settings dialog writes static DanmuConfig
 * values that a fresh loadConfig reads back from storage. tearDown logs out and stops the server,
 * so each test starts logged out.
 */
package com.galvivo.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dzxk.android.R;
import com.galvivo.danmu.model.DanmuResp;
import com.galvivo.danmu.net.DanmuApiService;
import com.galvivo.danmu.presenter.DanmuConfigUpdateEvent;
import com.galvivo.event.ShowDanmuInputViewEvent;
import com.galvivo.module.MaxApplication;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.menus.DanmuSettingDialog;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.DanmuCommentView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import master.flame.danmaku.danmaku.model.BaseDanmaku;
import server.BackendServer;

/**
 * The danmu of an episode: the provider MaxApplication registers loads them from the server and
 * shows those of each second in the danmaku view; a sent danmu goes to the server and appears the
 * next second; the settings dialog changes and keeps the danmu config.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmuTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Login state outlives a test, so logging out here keeps the logged-out check in
        // danmuBarSwitchesTheDanmuAndAsksForTheInput from depending on test order.
        UserProvider.getInstance().logout();
        server.stop();
    }

    private static void loadConfigAndLogin() throws InterruptedException {
        TestSupport.loadConfig();
        TestSupport.loginDemo();
    }

    /**
     * The provider MaxApplication's start thread registers and sets up (10 s danmu cycle); the
     * registration of this test's start is let finish, so no earlier start's provider is taken.
     */
    private static IDanmuManagerProvider startedProvider() throws InterruptedException {
        TestServer.awaitMain(() -> {
            IDanmuManagerProvider p = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
            // A 10-second cycle shows that the provider has been set up and not only registered.
            return p != null && p.getConfig().cycleInterval == 10 * 1000;
        });
        // After the wait, the provider is read again and its cycle asserted, so the instance
        // returned is the one present after the pause.
        Thread.sleep(1000);
        IDanmuManagerProvider provider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        assertEquals(10 * 1000, provider.getConfig().cycleInterval);
        return provider;
    }

    /**
     * Returns the text field c of each danmaku the view has added, in the view's order, so the
     * tests can compare what is on screen.
     */
    private static List<String> texts(DanmuView view) {
        List<String> texts = new ArrayList<>();
        for (BaseDanmaku danmaku : view.getDanmakuView().getAddedDanmakus()) {
            texts.add(danmaku.c.toString());
        }
        return texts;
    }

    @Test
    public void danmuOfAnEpisodeLoadAndASentDanmuAppearsInTheRenderer() throws Exception {
        loadConfigAndLogin();
        // MaxApplication registers and sets up the provider on its start thread.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MaxApplication);
        IDanmuManagerProvider[] provider = {startedProvider()};

        // The detail screen names the episode that plays (as PlayerDetailFragment does).
        DanmuConfig config = provider[0].getConfig();
        config.dramaId = 101;
        config.videoTitle = "正片";
        config.dramaName = "星河远航";
        config.episode = 1;
        config.videoPaths = new ArrayList<>();
        // The episode fields are set first and loadConfig runs after them, so the reload sees the
        // episode and drama.
        config.loadConfig();
        DanmuView view = (DanmuView) provider[0].getDanmuView();
        // The update event is posted once the config is complete, so anything listening reads the
        // new episode.
        EventBus.getDefault().post(new DanmuConfigUpdateEvent());

        view.start(0);
        // Waits until the presenter's danmuByTime holds two entries, which is how far the server's
        // danmu for this episode fill it.
        TestServer.awaitMain(() -> view.getPresenter().danmuByTime.size() == 2);
        // Seeking to second 3 puts on screen the danmu stored for that second.
        view.seekTo(3);
        assertEquals(List.of("前方高能", "来了来了"), texts(view));
        // Field g of a danmaku holds its color, here the first danmu's.
        assertEquals(Color.parseColor("#ff5a5f"), view.getDanmakuView().getAddedDanmakus().get(0).g);

        // A sent danmu: the server keeps it, it shows one second on, marked as the user's own.
        provider[0].send("这集太精彩了", 3, "#2196f3");
        TestServer.awaitMain(() -> ShadowToast.showedToast("发送成功！"));
        // The sent danmu shows at second 4, one second after its time. Field o set to 1 marks it
        // as the user's own.
        view.seekTo(4);
        List<BaseDanmaku> shown = view.getDanmakuView().getAddedDanmakus();
        BaseDanmaku sent = shown.get(shown.size() - 1);
        assertEquals("这集太精彩了", sent.c.toString());
        assertEquals(1, sent.o);
        assertEquals(Color.parseColor("#2196f3"), sent.g);
        Map<String, Object> query = new HashMap<>();
        query.put("movieId", 101);
        query.put("movieKey", "正片");
        query.put("danmuStart", 3);
        query.put("danmuEnd", 3);
        List<String> stored = new ArrayList<>();
        // The server is queried directly for the range from second 3 to 3, with blockingFirst, to
        // prove that it stored the danmu and not only that the view drew it.
        for (DanmuResp resp : DanmuApiService.getApi().getDanmuList(query).blockingFirst().getData()) {
            stored.add(resp.getContent());
        }
        assertTrue(stored.contains("这集太精彩了"));

        // Switched off, the danmu are hidden and the next second clears the screen.
        provider[0].setSwitch(false);
        assertFalse(view.getDanmakuView().isDanmakuShown());
        view.seekTo(10);
        assertTrue(view.getDanmakuView().getAddedDanmakus().isEmpty());
        provider[0].setSwitch(true);
        assertTrue(view.getDanmakuView().isDanmakuShown());
    }

    @Test
    public void theDetailsPlayerCarriesTheDanmuLayerThatShowsLoadedAndSentDanmu() throws Exception {
        loadConfigAndLogin();
        IDanmuManagerProvider provider = startedProvider();
        // Every data source reports 60,000 ms of media and a 50 ms preparation delay, so the
        // detail player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 50));
        Intent intent = new Intent().putExtra("movieId", 101).putExtra("playUrl", "").putExtra("cover", "");
        PlayDetailActvity activity = Robolectric.buildActivity(PlayDetailActvity.class, intent).setup().get();
        DanmuView layer = (DanmuView) provider.getDanmuView();
        // The provider's danmu view is attached directly to the detail screen's video player.
        assertSame(activity.getVideoPlayer(), layer.getParent());

        // The episode plays: its danmu load and show at their second.
        TestServer.awaitMain(() -> activity.getVideoPlayer().isPlaying());
        TestServer.awaitMain(() -> layer.getPresenter().danmuByTime.size() == 2);
        // Advancing the main looper's clock by three seconds moves playback to the second that
        // holds the loaded danmu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("前方高能", "来了来了"), texts(layer));

        // One sent from the danmu bar shows the next second.
        activity.findViewById(R.id.tv_edit).performClick();
        // Tapping the edit box opens the comment input dialog, and it is taken as the latest
        // dialog shown.
        CommentInputDialog dialog = (CommentInputDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("这集太精彩了");
        dialog.findViewById(R.id.fl_btn_send).performClick();
        TestServer.awaitMain(() -> ShadowToast.showedToast("发送成功！"));
        // One more second of clock brings the sent danmu on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(layer).contains("这集太精彩了"));
    }

    /** Counts the requests to open the danmu input. */
    public static class InputRequests {
        /**
         * Raised on each ShowDanmuInputViewEvent delivered while this object is registered.
         */
        int count;

        @Subscribe
        public void onShowDanmuInputViewEvent(ShowDanmuInputViewEvent event) {
            count++;
        }
    }

    @Test
    public void danmuBarSwitchesTheDanmuAndAsksForTheInput() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The provider is fetched after the activity is built, so the bar's switch acts on the
        // registered provider.
        IDanmuManagerProvider provider = startedProvider();
        DanmuCommentView bar = new DanmuCommentView(activity);
        InputRequests requests = new InputRequests();
        EventBus.getDefault().register(requests);
        try {
            // Logged out, the edit box leads to the login screen instead.
            bar.findViewById(R.id.tv_edit).performClick();
            assertEquals(0, requests.count);
            // Logged out, the tap posts no input event and starts an activity instead.
            assertNotNull(shadowOf(activity).getNextStartedActivity());

            // Loading the config and logging in here puts the next edit tap on the logged-in path.
            loadConfigAndLogin();
            // Each tap on the switch icon flips the provider's switch: the first turns it off and
            // the second turns it back on.
            bar.findViewById(R.id.switch_image_view).performClick();
            assertFalse(provider.getSwitch());
            bar.findViewById(R.id.switch_image_view).performClick();
            assertTrue(provider.getSwitch());
            bar.findViewById(R.id.tv_edit).performClick();
            assertEquals(1, requests.count);
        } finally {
            EventBus.getDefault().unregister(requests);
        }
    }

    @Test
    public void settingsDialogChangesAndKeepsTheDanmuConfig() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // loadConfig fills the static DanmuConfig fields from storage, and the dialog reads those
        // fields when it opens.
        new DanmuConfig().loadConfig();
        DanmuSettingDialog.showDialog(activity.getSupportFragmentManager());
        // Idling lets the fragment transaction commit, so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DanmuSettingDialog dialog = (DanmuSettingDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("AutoCloseMenuListDialog");
        assertNotNull(dialog);
        SeekBar speed = dialog.getView().findViewById(R.id.seekbar_speed);
        assertEquals(DanmuConfig.speed, speed.getProgress());

        // With these progress values the config reads speedFactor 2.0, alphaFactor 1.0 and
        // showArea 5, as checked below.
        speed.setProgress(6);
        ((SeekBar) dialog.getView().findViewById(R.id.seekbar_alpha)).setProgress(10);
        ((SeekBar) dialog.getView().findViewById(R.id.seekbar_area)).setProgress(5);
        ViewGroup sizes = dialog.getView().findViewById(R.id.ll_font_size_list);
        // The fifth font-size entry sets fontSize to 4 and takes the highlight color; the other
        // entries, such as index 2, stay white.
        sizes.getChildAt(4).performClick();

        assertEquals(2.0f, DanmuConfig.speedFactor, 0.001f);
        assertEquals(1.0f, DanmuConfig.alphaFactor, 0.001f);
        assertEquals(5, DanmuConfig.showArea);
        assertEquals(4, DanmuConfig.fontSize);
        assertEquals(activity.getResources().getColor(R.color.thumb_color),
                ((TextView) sizes.getChildAt(4)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) sizes.getChildAt(2)).getCurrentTextColor());

        // The values are kept: a config loaded afresh (next start) reads them back.
        DanmuConfig.fontSize = 0;
        DanmuConfig.speed = 0;
        new DanmuConfig().loadConfig();
        assertEquals(4, DanmuConfig.fontSize);
        assertEquals(6, DanmuConfig.speed);
        // The alpha progress is stored under the key danmu_alpha, not only held in a static field.
        assertEquals(10, MMKVTools.getInstance().getInt("danmu_alpha", -1));
    }
}
