/*
 * Exercises the personal tab of MainTabActivity with a per-test BackendServer and the loaded app
 * config. openPersonalTab opens the main screen on tag "f2". openEntry clicks an entry on that tab
 * and builds the CommonFragmentActivity from the Intent it started. The tests then check the
 * header before sign-in, after loginDemo and after the settings' logout. They also check the
 * sign-in routes from the tab and from the settings. Watch records are seeded through
 * VideoRecordService and checked in the local db after a delete. Favourites are added through the
 * app's API and checked through a direct HTTP read of the server. The shared helpers shownNames
 * and selectInEditMode wait for the list layout and drive its edit mode.
 */
package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FavoriteMovieCardImpl;
import com.galvivo.card.FavoriteVideoCardImpl;
import com.galvivo.card.RecordMovieCardImpl;
import com.galvivo.card.RecordVideoCardImpl;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.module.FragmentPersonal;
import com.galvivo.module.FragmentSetting;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespFavorites;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.user.UserProvider;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

/**
 * The personal tab (我的) of the main screen: the user shown after sign-in and cleared by the
 * settings' logout; the watch records and the favourites it opens, listed and deleted in their
 * edit mode (the records in the local db, the favourites on the server).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The main screen builds its tabs from this config, so it must be loaded before
        // openPersonalTab.
        TestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        // Logout in tearDown keeps one test's sign-in from reaching the next.
        UserProvider.getInstance().logout();
        server.stop();
    }

    /** The main screen opened on its 我的 tab (type 2 of config.app.tabs). */
    private static FragmentPersonal openPersonalTab() {
        // The "tab" extra picks the tab, and the same "f2" is the tag the fragment is found by.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("tab", "f2");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // Idling commits the tab's fragment transaction so the lookup and the isVisible check see
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("f2");
        assertTrue(page instanceof FragmentPersonal);
        assertTrue(page.isVisible());
        return (FragmentPersonal) page;
    }

    /** Clicks the entry on the personal page and opens the screen of the Intent it builds. */
    private static Fragment openEntry(FragmentPersonal page, int entry) {
        // Entries start a CommonFragmentActivity through the page's activity, so the Intent is
        // read from that shadow.
        page.getView().findViewById(entry).performClick();
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    private static String text(View root, int id) {
        // The view under id must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void personalTabShowsTheSignedInUserAndLogoutClearsIt() throws Exception {
        FragmentPersonal page = openPersonalTab();
        View root = page.getView();
        assertEquals("登录/注册", text(root, R.id.tv_name));
        // Signed out, the header shows the default name and the guest level text.
        assertEquals("普通游客", text(root, R.id.tv_btn_vip));
        // Signed out, the favourites entry asks for the login instead.
        root.findViewById(R.id.layout_favorite).performClick();
        // While signed out, the favourites click starts ActivityLogin instead of the favourites
        // list.
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // The sign-in's user event reaches the tab: the demo user, level 1 and 120 coins.
        PersonalTestSupport.loginDemo();
        // The same root is read again with no reopen, so the header was updated in place.
        assertEquals("演示用户", text(root, R.id.tv_name));
        assertEquals("点击编辑资料", text(root, R.id.tv_id));
        assertEquals("白银会员", text(root, R.id.tv_btn_vip));
        assertEquals("120", text(root, R.id.tv_balance));
        assertEquals("DEMO01", text(root, R.id.tv_invite_code));

        // Logout from the settings the page opens.
        FragmentSetting setting = (FragmentSetting) openEntry(page, R.id.layout_setting);
        setting.getView().findViewById(R.id.tv_logout).performClick();
        ((SampleDialog) ShadowDialog.getLatestDialog()).getViewHolder().positiveButton.performClick();
        // The logout's updates reach the page only after the main looper runs them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录/注册", text(root, R.id.tv_name));
        // After logout, the id line shows the signed-out prompt rather than the edit hint shown
        // while signed in.
        assertEquals("登录后可同步记录和收藏", text(root, R.id.tv_id));
        assertEquals("普通游客", text(root, R.id.tv_btn_vip));
    }

    @Test
    public void signedOutTheInviteItemCopiesNothing() {
        FragmentPersonal page = openPersonalTab();
        page.getView().findViewById(R.id.layout_invite_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Signed out, tapping the invite item leaves the clipboard empty and shows no copy toast.
        assertFalse(clipboard.hasPrimaryClip());
        assertFalse(ShadowToast.showedToast("已复制邀请码到剪贴板！"));
    }

    @Test
    public void switchAccountInTheSettingsOpensTheSignInByName() {
        FragmentSetting setting = (FragmentSetting) openEntry(openPersonalTab(), R.id.layout_setting);
        setting.getView().findViewById(R.id.layout_login).performClick();
        Intent login = shadowOf(setting.getActivity()).getNextStartedActivity();
        assertEquals(ActivityLoginV2.class.getName(), login.getComponent().getClassName());
        // The settings pass a "title" extra to ActivityLoginV2 for the switch-account case.
        assertEquals("切换账号", login.getStringExtra("title"));
    }

    /** The names the list's cards show, after the list has laid them out. */
    private static List<String> shownNames(BaseListFragment list, int count) throws InterruptedException {
        RecyclerView recycler = list.getView().findViewById(R.id.recycler_view);
        // Both the data list and the laid-out children must reach count. Data can arrive before
        // layout, and reading too early would miss cards. The children are read in order, so the
        // test assumes every card fits on screen.
        TestServer.awaitMain(() -> list.getDataList().size() == count && recycler.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(text(recycler.getChildAt(i), R.id.tv_name));
        }
        return names;
    }

    /** Turns on the edit mode and selects the cards at these positions by a click on each. */
    private static void selectInEditMode(BaseListFragment list, int... positions) {
        // The edit icon turns on edit mode, and the idle lets the cards redraw with their check
        // boxes.
        list.getView().findViewById(R.id.iv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = list.getView().findViewById(R.id.recycler_view);
        for (int position : positions) {
            // Positions are indexes of laid-out children; they equal adapter positions only while
            // the list is unscrolled.
            View card = recycler.getChildAt(position);
            // A visible check box shows edit mode is on, so the click selects the card rather than
            // opening it.
            assertEquals(View.VISIBLE, card.findViewById(R.id.switch_check).getVisibility());
            card.performClick();
        }
    }

    private static VideoRecord record(int dramaId, String name, int type, long updateTime) {
        VideoRecord record = new VideoRecord();
        record.setVideoDramaId(dramaId);
        record.setVideoName(name);
        record.setVideoType(type);
        record.setVideoUrl("http://127.0.0.1/v/" + dramaId + ".m3u8");
        record.setUpdateTime(new Date(updateTime));
        return record;
    }

    @Test
    public void watchRecordsAreListedAndTheSelectedDeletedFromTheDb() throws Exception {
        VideoRecord watched = record(101, "星河远航", 1, 1000);
        // 95 seconds is 1 minute and 35 seconds, which the card shows as 01:35.
        watched.setCurrTime(95);
        VideoRecordService.upsertRecord(watched);
        VideoRecordService.upsertRecord(record(111, "山海长歌", 2, 2000));
        // The three records have updateTimes 1000, 2000 and 3000, in the same order as they are
        // inserted.
        VideoRecordService.upsertRecord(record(900, "街头快闪", 0, 3000));

        FragmentRecord records = (FragmentRecord) openEntry(openPersonalTab(), R.id.layout_record);
        assertEquals(Arrays.asList("星河远航", "山海长歌", "街头快闪"), shownNames(records, 3));
        RecyclerView recycler = records.getView().findViewById(R.id.recycler_view);
        // Type 1 (101) takes the movie card and type 0 (900) the video card; the type 2 card is
        // not checked.
        assertTrue(recycler.getChildAt(0) instanceof RecordMovieCardImpl);
        assertTrue(recycler.getChildAt(2) instanceof RecordVideoCardImpl);
        // The watched time, kept in seconds.
        assertTrue(((TextView) recycler.getChildAt(0).findViewById(R.id.tv_info)).getText().toString().endsWith("01:35"));

        // Selecting positions 0 and 2 marks 101 and 900, leaving only 111.
        selectInEditMode(records, 0, 2);
        records.getView().findViewById(R.id.tv_btn_delete).performClick();
        assertEquals(Arrays.asList("山海长歌"), shownNames(records, 1));
        AtomicReference<List<VideoRecord>> left = new AtomicReference<>();
        // Reads the db directly, bypassing the list, to prove the rows are gone. The callback sets
        // the reference, so the test waits until it is non-null.
        VideoRecordService.loadRecords(0, 10, left::set);
        TestServer.awaitMain(() -> left.get() != null);
        assertEquals(1, left.get().size());
        assertEquals(111, left.get().get(0).getVideoDramaId());
    }

    @Test
    public void aFailedRemoteDeleteOfWatchRecordsLeavesTheLoaderWithAMessage() throws Exception {
        VideoRecordService.upsertRecord(record(101, "星河远航", 1, 1000));
        PersonalTestSupport.loginDemo();
        FragmentRecord records = (FragmentRecord) openEntry(openPersonalTab(), R.id.layout_record);
        assertEquals(Arrays.asList("星河远航"), shownNames(records, 1));

        // Signed in, the delete goes to the server, which is gone now.
        server.stop();
        selectInEditMode(records, 0);
        records.getView().findViewById(R.id.tv_btn_delete).performClick();
        StatefulLayout state = records.getView().findViewById(R.id.layout_state);
        // Right after the click, before the failed request returns, the list shows its progress
        // state.
        assertEquals(AbsStatefulLayout.State.PROGRESS, state.getState());
        TestServer.awaitMain(() -> ShadowToast.showedToast("删除失败，请重试"));
        // After the failure, the list returns to content and keeps the record, so nothing was
        // removed locally.
        assertEquals(AbsStatefulLayout.State.CONTENT, state.getState());
        assertEquals(1, records.getDataList().size());
    }

    private static void addFavorite(int dramaId) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        // The API takes the drama id as a string; the result is captured in the reference and
        // awaited, so each favourite is stored before the next call.
        BirdApiService.getDataApi().addFavorite("" + dramaId)
                .compose(RxTransformer.applySchedulers())
                .subscribe(PersonalTestSupport.<String>into(result));
        PersonalTestSupport.await(result);
    }

    /** The movie ids of the demo user's favourites, as stubs/server's endpoint now holds them. */
    private List<Integer> serverFavorites() throws Exception {
        // The server is read over plain HttpURLConnection, not the app's client, so the check does
        // not depend on the screen.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl()
                + "/api/v3/favorites/getFavorites").openConnection();
        // The token the app sends with its requests.
        connection.setRequestProperty("token", BaseParamsMap.getParams().get("token"));
        try (InputStream in = connection.getInputStream()) {
            // The whole body is read and decoded as UTF-8 before Gson parses it.
            RespFavorites result = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), RespFavorites.class);
            List<Integer> ids = new ArrayList<>();
            for (RespFavorites.DataBean favorite : result.getData()) {
                ids.add(favorite.getMovieId());
            }
            return ids;
        }
    }

    @Test
    public void favouritesAreListedAndTheSelectedDeletedOnTheServer() throws Exception {
        // Signing in comes first because the favourites are stored on the server for the user
        // whose token the API sends.
        PersonalTestSupport.loginDemo();
        addFavorite(101);
        addFavorite(111);
        addFavorite(118);

        FragmentFavorite favorites = (FragmentFavorite) openEntry(openPersonalTab(), R.id.layout_favorite);
        // Newest first; the variety show takes the video card.
        assertEquals(Arrays.asList("欢乐大本营", "山海长歌", "星河远航"), shownNames(favorites, 3));
        RecyclerView recycler = favorites.getView().findViewById(R.id.recycler_view);
        assertTrue(recycler.getChildAt(0) instanceof FavoriteVideoCardImpl);
        assertTrue(recycler.getChildAt(1) instanceof FavoriteMovieCardImpl);

        // Positions 0 and 2 are 118 and 101, so only 111 should remain.
        selectInEditMode(favorites, 0, 2);
        favorites.getView().findViewById(R.id.tv_btn_delete).performClick();
        assertEquals(Arrays.asList("山海长歌"), shownNames(favorites, 1));
        // The server now holds just 111, which shows the delete went to the server and not only
        // the list.
        assertEquals(Arrays.asList(111), serverFavorites());
        // The remaining list item wraps a DramaBean whose id matches the server.
        assertEquals(111, ((DramaBean) ((CardItemData) favorites.getDataList().get(0)).getData()).getId());
    }
}
