/*
 * Tests the signed-in user's account screens against a local backend: setUp starts the server and
 * signs in the demo user, and tearDown signs out and stops it. Each screen is reached by starting
 * it from a caller activity and building it from the Intent the shadow recorded. The test then
 * presses its buttons and checks toasts, the demo user stored on the server, and the profile
 * UserProvider holds. The provider registry and shared preferences outlive a test, so tests that
 * touch them set or restore them first.
 */
package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dzxk.android.R;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.FragmentSetting;
import com.galvivo.net.TestServer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.user.UserBindActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.global.SPTools;
import com.galvivo.views.SampleDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import server.BackendServer;
import server.Store;

/**
 * The account screens of a signed-in user: the nickname editor, the avatar picked, cropped and
 * uploaded, and the settings screen (its young mode switch, cache clearing and logout).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Every test runs as demo, and demo() reads that user's stored record.
        PersonalTestSupport.loginDemo();
    }

    @After
    public void tearDown() {
        // Signs out before stopping the server so the next test starts signed out.
        UserProvider.getInstance().logout();
        server.stop();
    }

    private Store.User demo() {
        // Reads the server's store directly, so the assertions see what the app's calls wrote and
        // not the app's own copy.
        return server.getStore().findByUsername("demo");
    }

    private static ActivityAccountManager openAccount() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an Intent on the caller's shadow; the account screen is built from
        // that Intent.
        ActivityAccountManager.start(caller);
        return Robolectric.buildActivity(ActivityAccountManager.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void nicknameIsEditedFromTheAccountScreen() throws Exception {
        ActivityAccountManager account = openAccount();
        account.findViewById(R.id.btn_nick).performClick();
        // The account screen finishes itself when it opens the editor.
        assertTrue(account.isFinishing());
        Intent intent = shadowOf(account).getNextStartedActivity();
        ActivityMiniEditor editor = Robolectric.buildActivity(ActivityMiniEditor.class, intent).setup().get();
        EditText text = editor.findViewById(R.id.edit_text);

        // Empty, then longer than 10 characters: refused on the screen.
        editor.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入后再试", ShadowToast.getTextOfLatestToast());
        // Eleven characters, one more than the limit of 10 that the toast names.
        text.setText("一二三四五六七八九十十");
        editor.findViewById(R.id.btn_submit).performClick();
        assertEquals("昵称不能超过10个字符!", ShadowToast.getTextOfLatestToast());
        // Both refusals left the stored nickname unchanged, so neither attempt reached the server.
        assertEquals("演示用户", demo().nickname);

        text.setText("新昵称");
        editor.findViewById(R.id.btn_submit).performClick();
        // The toast follows the server's answer, so it is awaited before the store is read.
        TestServer.awaitMain(() -> ShadowToast.showedToast("修改成功！"));
        assertEquals("新昵称", demo().nickname);
        // The app's cached profile takes the new name as well as the server.
        assertEquals("新昵称", UserProvider.getInstance().getUserInfo().getUser().getNickname());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "picked.png");
        // A 400 by 300 image, which is not square, so the crop step has something to change.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Grants both the newer media permission and the older storage permission, so the pick
        // goes ahead whichever one the app checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityAccountManager account = openAccount();
        account.findViewById(R.id.btn_choice).performClick();
        // Idled so the pick request has been started before the shadow is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the picked file as the pick's result; the account screen responds by starting
        // the crop screen.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop screen writes the square crop where the account screen asked.
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // Pressing stub_ucrop_done finishes the crop and sets its result.
        cropScreen.findViewById(R.id.stub_ucrop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        assertTrue(new File(UCrop.getOutput(cropped).getPath()).length() > 0);

        // The crop's result is handed to the account screen, which then uploads the cropped file.
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, cropped);
        TestServer.awaitMain(() -> ShadowToast.showedToast("修改成功！"));
        String avatar = demo().avatar;
        // The stored avatar must point under the server's upload path and end with the cropped
        // file's name, which ties the upload to the crop output.
        assertTrue(avatar, avatar.startsWith(server.getBaseUrl() + "/upload/"));
        assertTrue(avatar.endsWith(UCrop.getOutput(cropped).getLastPathSegment()));
        // The cached user detail must hold the same avatar address.
        assertEquals(avatar, UserProvider.getInstance().getUserInfo().getUserDetail().getAvatar());
    }

    private static FragmentSetting openSettings() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentSetting.launch(caller);
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Idled so the fragment transaction has run before the content container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        assertTrue(shown instanceof FragmentSetting);
        return (FragmentSetting) shown;
    }

    private static void confirmLatestDialog() {
        SampleDialog dialog = (SampleDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirms with the dialog's positive button; the cast fails if the latest dialog is not a
        // SampleDialog.
        dialog.getViewHolder().positiveButton.performClick();
    }

    @Test
    public void passwordIsSetFromTheAccountSettings() throws Exception {
        FragmentSetting setting = openSettings();
        setting.getView().findViewById(R.id.layout_account).performClick();
        Intent intent = shadowOf(setting.getActivity()).getNextStartedActivity();
        assertEquals(UserBindActivity.class.getName(), intent.getComponent().getClassName());
        UserBindActivity bind = Robolectric.buildActivity(UserBindActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) bind.findViewById(R.id.edit_pass)).setText("abc");
        bind.findViewById(R.id.loginButton).performClick();
        // "abc" is shorter than six characters, the minimum the toast names.
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.edit_pass)).setText("newpass1");
        ((EditText) bind.findViewById(R.id.edit_reepass)).setText("newpass2");
        bind.findViewById(R.id.loginButton).performClick();
        // Both entries are long enough, but they differ.
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.edit_reepass)).setText("newpass1");
        bind.findViewById(R.id.loginButton).performClick();
        // The screen finishes only after the save, so waiting for isFinishing puts the password
        // check after it.
        TestServer.awaitMain(bind::isFinishing);
        assertEquals("newpass1", demo().password);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cacheIsClearedWithoutTheBtEngine() throws Exception {
        // The registry outlives a test: the BT engine an earlier one registered is taken out here.
        Field field = ComponentManager.class.getDeclaredField("providers");
        // The private providers map is reached by reflection so the IThunderProvider entry can be
        // taken out for this test.
        field.setAccessible(true);
        Map<Class<?>, Object> providers = (Map<Class<?>, Object>) field.get(ComponentManager.getInstance());
        // remove returns null when no engine was registered, and then the finally block puts
        // nothing back.
        Object engine = providers.remove(IThunderProvider.class);
        try {
            assertNull(ComponentManager.getInstance().getProvider(IThunderProvider.class));
            FragmentSetting setting = openSettings();
            setting.getView().findViewById(R.id.layout_clear).performClick();
            confirmLatestDialog();
            // This toast is shown at once; the success toast appears when the background clearing
            // ends.
            assertEquals("正在后台清理", ShadowToast.getTextOfLatestToast());
            TestServer.awaitMain(() -> ShadowToast.showedToast("清理成功！"));
        } finally {
            if (engine != null) {
                providers.put(IThunderProvider.class, engine);
            }
        }
    }

    @Test
    public void settingsSwitchClearAndLogout() throws Exception {
        // Registers the engine by class name so this test runs with it present, unlike
        // cacheIsClearedWithoutTheBtEngine.
        ComponentManager.getInstance().registerProvider("com.galvivo.thunder.ThunderProvider");
        FragmentSetting setting = openSettings();
        View root = setting.getView();

        View logout = root.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        // The young mode switch stores its state.
        SPTools.getInstance().putInt("sp_key_young_mode", 0);
        root.findViewById(R.id.switch_young_mode).performClick();
        // The first click turns the mode on (1), and the second turns it back off (0).
        assertEquals(1, SPTools.getInstance().getInt("sp_key_young_mode", 0));
        assertEquals("青少年模式已打开", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.switch_young_mode).performClick();
        assertEquals(0, SPTools.getInstance().getInt("sp_key_young_mode", 0));

        // Clearing the cache empties the cache directory in the background.
        root.findViewById(R.id.layout_clear).performClick();
        confirmLatestDialog();
        assertEquals("正在后台清理", ShadowToast.getTextOfLatestToast());
        TestServer.awaitMain(() -> ShadowToast.showedToast("清理成功！"));

        // Logout is offered to a signed-in user and signs out.
        logout.performClick();
        confirmLatestDialog();
        // Confirming signs the user out straight away, with no wait on the server.
        assertFalse(UserProvider.getInstance().isLogin());
        assertEquals(View.GONE, logout.getVisibility());
        // A newly opened settings screen also hides logout, so the signed-out state lasts beyond
        // the fragment already open.
        assertEquals(View.GONE, openSettings().getView().findViewById(R.id.tv_logout).getVisibility());
    }
}
