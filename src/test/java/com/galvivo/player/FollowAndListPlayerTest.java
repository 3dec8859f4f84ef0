/*
 * Drives the player screens end to end against a local test server that `setUp` starts fresh for
 * each test. Screens are built by hand with Robolectric from the intents the app starts, so each
 * step reads the next started activity and builds it. Network results arrive off the main thread,
 * so each wait polls with `TestServer.awaitMain` before asserting. `setUp` gives every media
 * source a fixed duration, so playback is never left waiting on real media. `tearDown` logs out
 * and stops the server, so login and server state do not leak into the next test.
 */
package com.galvivo.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FollowDramaCardImpl;
import com.galvivo.card.ListPlayerVideoCardImpl;
import com.galvivo.db.VideoFollow;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.module.FragmentListPlayer;
import com.galvivo.module.feed.FeedViews;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.player.PlayerControllerLayoutForLandscape;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.player.list_video.ListFloatVideoFragment;
import com.galvivo.user.UserProvider;
import com.galvivo.views.FollowDramaLayout;
import com.galvivo.views.StatefulLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.BackendServer;

/**
 * A drama card opens the detail screen, which plays the drama's episodes on each source and goes
 * full screen with the landscape controller and its menus. On the detail screen (opened with the
 * Intent the drama cards build) a drama is followed locally
 * and shown in the follow row of the personal page, whose card opens it again, and it is
 * favourited on the server; both are taken back by a second tap. A drama id the server doesn't
 * know leaves the screen on its error panel. The list player, the personal page's function entry
 * 列表播放, plays a drama in place and opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowAndListPlayerTest {

    /**
     * Replaced in each `setUp`; tests that need custom answers reroute it through `route`.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestSupport.loadConfig();
        // Every data source reports a 600,000 ms (ten minute) duration and a 0 ms preparation
        // delay, so any episode url prepares as soon as the main looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    @After
    public void tearDown() {
        // Only one test logs in, but logging out after every test keeps that login from reaching
        // the tests that follow.
        UserProvider.getInstance().logout();
        server.stop();
    }

    /** The detail screen as PlayDetailActvity.launch opens it. */
    private static PlayDetailActvity openDetail(int movieId) {
        // Empty `playUrl` and `cover` extras leave the screen to fetch the drama by `movieId`
        // alone.
        Intent intent = new Intent().putExtra("movieId", movieId).putExtra("playUrl", "").putExtra("cover", "");
        return Robolectric.buildActivity(PlayDetailActvity.class, intent).setup().get();
    }

    private static void awaitPlaying(PlayDetailActvity detail, String path) throws InterruptedException {
        // `String.valueOf` turns a null url into the text "null", so the poll keeps waiting
        // instead of throwing before a url is set. The url has to end with the episode path and
        // the player has to be playing at the same time.
        TestServer.awaitMain(() -> String.valueOf(detail.getVideoPlayer().getCurrentPlayUrl()).endsWith("?v=" + path)
                && detail.getVideoPlayer().isPlaying());
    }

    @Test
    public void aCardOpensTheDetailWhoseEpisodesAndSourcesPlay() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        // The home feed fills asynchronously, so the card text is polled for before it is clicked.
        TestServer.awaitMain(() -> FeedViews.findText(home, "都市晨光") != null);
        FeedViews.click(home, "都市晨光");
        // The click only records an intent on the shadow, so the detail activity is built from
        // that intent by hand.
        PlayDetailActvity detail = Robolectric.buildActivity(PlayDetailActvity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = detail.getWindow().getDecorView();
        awaitPlaying(detail, "vod:112/line1/1");
        // The episode list holds at least seventeen cells, and the seventeenth is drawn as text.
        assertNotNull(FeedViews.findText(screen, "第17集"));

        FeedViews.click(screen, "第2集");
        awaitPlaying(detail, "vod:112/line1/2");
        // Changing the source keeps the chosen episode, so the url moves from `line1/2` to
        // `line2/2`.
        FeedViews.click(screen, "线路二");
        awaitPlaying(detail, "vod:112/line2/2");
    }

    @Test
    public void fullScreenShowsTheLandscapeControllerWithItsMenus() throws Exception {
        // Built as in `openDetail`, but the controller is kept so configuration changes can be
        // driven later.
        Intent intent = new Intent().putExtra("movieId", 111).putExtra("playUrl", "").putExtra("cover", "");
        ActivityController<PlayDetailActvity> controller = Robolectric.buildActivity(PlayDetailActvity.class, intent).setup();
        PlayDetailActvity detail = controller.get();
        awaitPlaying(detail, "vod:111/line1/1");

        // The button asks for landscape; the device turns and tells the screen.
        detail.findViewById(R.id.btn_player_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        // Setting the qualifiers only changes the resources Robolectric hands out;
        // `configurationChange` then delivers the new configuration to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The controller is read from the same `detail` instance, so the landscape controller must
        // replace the one the screen started with.
        assertTrue(detail.getVideoPlayer().getController() instanceof PlayerControllerLayoutForLandscape);
        detail.findViewById(R.id.btn_menu_speed).performClick();
        // The speed menu is shown as a dialog fragment, which is found by its tag only after the
        // posted transaction runs.
        shadowOf(getMainLooper()).idle();
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("PlaySpeedMenuDialog") instanceof PlaySpeedMenuDialog);

        // Back leaves full screen: upright again, the small window's controller.
        detail.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertTrue(!(detail.getVideoPlayer().getController() instanceof PlayerControllerLayoutForLandscape));
    }

    private String favorites() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pagesize", "20");
        // Asks the server for page 1 with 20 items per page and blocks on the first emission, so
        // callers only see the first twenty favourites.
        return BaseApiService.getInstance().get("/api/v3/favorites/getFavorites", new HashMap<>(), params).blockingFirst();
    }

    /** The views of the given id in the tree. */
    private static int count(View view, int id) {
        // Counts the root as well as its descendants. For example, a root with the id and one
        // matching child gives 2.
        int n = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return n;
    }

    @Test
    public void followAndFavouriteOnTheDetailScreenAndTakeThemBack() throws Exception {
        TestSupport.loginDemo();
        PlayDetailActvity activity = openDetail(101);
        // The drama is fetched asynchronously, and the follow button has nothing to act on until
        // the bean arrives.
        TestServer.awaitMain(() -> activity.getCurrentVideoBean() != null);
        // Runs the main-thread work posted after the bean arrives, so the buttons are bound before
        // they are clicked.
        shadowOf(getMainLooper()).idle();

        // 追剧: a local follow of the drama with its name.
        activity.findViewById(R.id.tv_follow).performClick();
        // The follow is written locally, so it can be read back at once without waiting on the
        // server.
        VideoFollow follow = VideoFollowService.getFollow(101);
        assertNotNull(follow);
        assertEquals("星河远航", follow.getVideoName());
        assertEquals("追剧成功，记得去“我的”页面查看呦！", ShadowToast.getTextOfLatestToast());

        // The personal tab's follow row lists it and its card opens the drama again.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("tab", "f2");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, tab).setup().get();
        FollowDramaLayout row = main.findViewById(R.id.follow_layout);
        RecyclerView list = row.findViewById(R.id.recycler_view);
        // Exactly one card is expected: the drama just followed.
        TestServer.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // `findViewByPosition` needs the list to be laid out, which this idle brings about.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.getVisibility());
        FollowDramaCardImpl card = (FollowDramaCardImpl) list.getLayoutManager().findViewByPosition(0);
        assertEquals("星河远航", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        card.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), opened.getComponent().getClassName());
        // The card opens the detail by the same `movieId` extra that `openDetail` uses.
        assertEquals(101, opened.getIntExtra("movieId", -1));

        // A second tap unfollows.
        activity.findViewById(R.id.tv_follow).performClick();
        // The unfollow also acts at once, with no wait, as the follow did.
        assertNull(VideoFollowService.getFollow(101));

        // 收藏: the server's favourite (one button, that of the drama), taken back by a second tap.
        assertEquals(1, count(activity.getWindow().getDecorView(), R.id.tv_favorite));
        // Only one `tv_favorite` exists in the tree (checked above), so `findViewById` cannot
        // return another page's button.
        TextView favorite = activity.findViewById(R.id.tv_favorite);
        assertEquals("收藏", favorite.getText().toString());
        favorite.performClick();
        // Favouriting goes through the server, so the selected state is polled until the response
        // has been applied.
        TestServer.awaitMain(() -> favorite.isSelected());
        assertEquals("已收藏", favorite.getText().toString());
        // The check is a plain text match on the raw JSON of the first page of favourites.
        assertTrue(favorites().contains("\"movieId\":101"));
        // Reopened, the detail shows it and takes it back with the server's favourite id.
        PlayDetailActvity again = openDetail(101);
        // The reopened screen is a second activity; the first one stays alive.
        TestServer.awaitMain(() -> again.getCurrentVideoBean() != null);
        TextView favoriteAgain = again.findViewById(R.id.tv_favorite);
        // This screen never had its button clicked, so its selected state must come from the
        // server's favourite list.
        TestServer.awaitMain(() -> favoriteAgain.isSelected());
        favoriteAgain.performClick();
        // Removing the favourite also goes through the server, so the cleared state is polled for.
        TestServer.awaitMain(() -> !favoriteAgain.isSelected());
        assertEquals("收藏", favoriteAgain.getText().toString());
        // The same text match as before now has to fail: the favourite is gone on the server too.
        assertTrue(!favorites().contains("\"movieId\":101"));
    }

    @Test
    public void theListPlayerEntryPlaysADramaInPlaceAndOpensItsDetail() throws Exception {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("tab", "f2");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, tab).setup().get();
        // Function entries are the children of `grid_view`, each with its own `tv_name`.
        ViewGroup entries = main.findViewById(R.id.grid_view);
        View entry = null;
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView name = entries.getChildAt(i).findViewById(R.id.tv_name);
            // The last matching entry wins. If none matches, `entry` stays null and `performClick`
            // throws, which fails the test.
            if ("列表播放".equals(name.getText().toString())) {
                entry = entries.getChildAt(i);
            }
        }
        entry.performClick();
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The screen hosts a single fragment, the list player page, at index 0.
        FragmentListPlayer page = (FragmentListPlayer) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // Waits for data and also for a bound view holder at position 0, since the card is read
        // from that holder.
        TestServer.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null);
        // The test server's list answer fills the page with twelve dramas.
        assertEquals(12, list.getAdapter().getItemCount());
        ListPlayerVideoCardImpl card = (ListPlayerVideoCardImpl) list.findViewHolderForAdapterPosition(0).itemView;
        // The drama bound to the first card is taken from the adapter, so the checks below follow
        // whatever the server sent.
        DramaBean drama = (DramaBean) ((RecyclerAdapter) list.getAdapter()).getData().get(0).getData();
        assertEquals(drama.getName(), ((TextView) card.findViewById(R.id.tv_name)).getText().toString());

        // Its cover (1001) plays the drama's first episode in the list's player.
        card.findViewById(R.id.iv_thumb).performClick();
        shadowOf(getMainLooper()).idle();
        ListFloatVideoFragment player = (ListFloatVideoFragment) page.getChildFragmentManager()
                .findFragmentById(R.id.layout_float_player);
        // The floating player shares its current item with the tapped card's drama.
        assertEquals(drama, player.getCurrentData());
        // The first episode on the first source is `line1/1`, built from the drama's id.
        assertTrue(player.getPlayerView().getCurrentPlayUrl().endsWith("?v=vod:" + drama.getId() + "/line1/1"));

        // Its name and brief (1002) stop it and open the detail of the drama (the card takes no second
        // tap within 200 ms, by the wall clock).
        Thread.sleep(250);
        // The bottom layout is tapped after the wait above, so the card does not drop this tap as
        // a repeat.
        card.findViewById(R.id.layout_bottom).performClick();
        shadowOf(getMainLooper()).idle();
        // Opening the detail stops the floating player and clears its current item.
        assertNull(player.getCurrentData());
        // The detail is started from the list screen, not from the personal tab.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), detail.getComponent().getClassName());
        assertEquals(drama.getId(), detail.getIntExtra("movieId", -1));
    }

    @Test
    public void anUnknownDramaShowsTheErrorPanel() throws Exception {
        PlayDetailActvity activity = openDetail(9999);
        StatefulLayout state = activity.findViewById(R.id.layout_content_state);
        // The failed fetch is applied asynchronously, so the layout's state is polled until it
        // becomes ERROR.
        TestServer.awaitMain(() -> state.getState() == StatefulLayout.State.ERROR);
        shadowOf(getMainLooper()).idle();
        // No bean is set when the drama cannot be loaded.
        assertNull(activity.getCurrentVideoBean());
        // The content's own panel, its last child (the pages inside may hold panels of their own).
        View panel = state.getChildAt(state.getChildCount() - 1);
        // The last child is the content's own error panel, and its retry button is visible.
        assertEquals(R.id.state_panel, panel.getId());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.state_retry).getVisibility());
    }

    @Test
    public void aDramaWithoutVideosInTheListPlayerPlaysNothingWhenItsCoverIsTapped() throws Exception {
        // The server lists one drama that has no video yet.
        JsonObject drama = server.getStore().section("dramas").getAsJsonArray().get(0).getAsJsonObject().deepCopy();
        // A deep copy of the stored drama is edited, so the store itself keeps its videos.
        drama.add("videos", new JsonArray());
        Map<String, Object> answer = new HashMap<>();
        answer.put("list", Collections.singletonList(drama));
        answer.put("total", 1);
        // Every list request now gets this single drama with a total of 1.
        server.route("/api/v3/drama/list", request -> BackendServer.ok(answer));

        // Opens the list player page directly by the fragment class extra, without going through
        // the personal tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity.class)
                .putExtra("fragment_clazz_name", FragmentListPlayer.class.getName());
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        FragmentListPlayer page = (FragmentListPlayer) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // Only the first holder matters, since the list holds the one drama.
        TestServer.awaitMain(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_thumb).performClick();
        shadowOf(getMainLooper()).idle();
        ListFloatVideoFragment player = (ListFloatVideoFragment) page.getChildFragmentManager()
                .findFragmentById(R.id.layout_float_player);
        // The tapped drama still becomes the player's current item even though it has no video.
        assertEquals(drama.get("id").getAsInt(), player.getCurrentData().getId());
        // With no videos there is no episode url, so nothing is handed to the player.
        assertNull(player.getPlayerView().getCurrentPlayUrl());
    }
}
