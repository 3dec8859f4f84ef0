/*
 * Covers two sign-in paths against a BackendServer started per test. The SMS path opens
 * ActivityLogin through JumpCenter.startLogin and reads the code the server generated straight
 * from its store. It checks the on-screen refusals, a server refusal, and a successful sign-in.
 * The name path opens ActivityLoginV2, which starts ActivityRegister for a result. It validates
 * the password, registers, and hands the result back through receiveResult so the login screen
 * signs in. Every ActivityLogin opened is kept in screens and destroyed in tearDown, before logout
 * and server.stop.
 */
package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dzxk.android.R;
import com.galvivo.net.TestServer;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.JumpCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * Signing in with a phone number and the SMS code the server makes (the login that other screens
 * open through JumpCenter), and registering an account from the name login, which then signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {

    private BackendServer server;
    /** The login screens opened, destroyed at the end (which stops their send buttons' countdown). */
    private final List<ActivityController<ActivityLogin>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Starts signed out, so the isLogin assertions reflect only what the test does.
        UserProvider.getInstance().logout();
    }

    @After
    public void tearDown() {
        // Each controller is paused, stopped and destroyed in lifecycle order; a plain destroy
        // would skip those steps.
        for (ActivityController<ActivityLogin> screen : screens) {
            screen.pause().stop().destroy();
        }
        UserProvider.getInstance().logout();
        server.stop();
    }

    /** The login screen as JumpCenter.startLogin opens it. */
    private ActivityLogin openLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // startLogin runs on the application context, so the Intent is recorded on the
        // application's shadow, not an activity's.
        JumpCenter.startLogin(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The check confirms that JumpCenter routes to ActivityLogin before that screen is built.
        assertEquals(ActivityLogin.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityLogin> screen = Robolectric.buildActivity(ActivityLogin.class, intent).setup();
        // Registering the controller here is what lets tearDown destroy it.
        screens.add(screen);
        return screen.get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void awaitToast(String text) throws InterruptedException {
        TestServer.awaitMain(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        String phone = "13911112222";
        ActivityLogin login = openLogin();

        // An empty phone is refused before any code is sent.
        login.findViewById(R.id.send_btn).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // Before a refused send, the store holds no code for the phone.
        assertNull(server.getStore().smsCode(phone));

        type(login, R.id.edit_account, phone);
        login.findViewById(R.id.send_btn).performClick();
        // Sending is asynchronous; the code is only read from the store after the success toast.
        awaitToast("发送成功！");
        String code = server.getStore().smsCode(phone);
        assertNotNull(code);

        // No code typed: refused on the screen.
        login.findViewById(R.id.btn_submit).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // A wrong code: the server's refusal is shown and nobody is signed in.
        String wrong = code.equals("000000") ? "111111" : "000000";
        type(login, R.id.edit_vercode, wrong);
        login.findViewById(R.id.btn_submit).performClick();
        awaitToast("验证码错误");
        // After the server refuses the code, no sign-in state is set.
        assertFalse(UserProvider.getInstance().isLogin());

        // The right code signs in a new account for the phone.
        login = openLogin();
        type(login, R.id.edit_account, phone);
        // The code is read again from the store, so the sign-in uses whatever code the server
        // currently holds for the phone.
        type(login, R.id.edit_vercode, server.getStore().smsCode(phone));
        login.findViewById(R.id.btn_submit).performClick();
        awaitToast("登录成功");
        assertTrue(UserProvider.getInstance().isLogin());
        // The new account's username is the phone number itself.
        assertEquals(phone, UserProvider.getInstance().getUserInfo().getUser().getUsername());
        // A successful sign-in finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerThenSignInByName() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLoginV2.start(caller, null);
        ActivityLoginV2 login = Robolectric.buildActivity(ActivityLoginV2.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // An empty account is refused with its hint.
        login.findViewById(R.id.btn_submit).performClick();
        assertEquals(login.getString(R.string.personal_account_hint), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.btn_register).performClick();
        // The register screen is started for a result, and its Intent is kept. It builds both
        // register screens and is passed to receiveResult so the result matches the pending
        // request.
        Intent registerIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ActivityRegister.class.getName(), registerIntent.getComponent().getClassName());
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class, registerIntent).setup().get();

        type(register, R.id.edit_account, "newviewer");
        type(register, R.id.edit_pass, "12345");
        register.findViewById(R.id.btn_submit).performClick();
        // A 5-character password is refused before the repeat field is compared.
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edit_pass, "secret1");
        type(register, R.id.edit_reepass, "secret2");
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        type(register, R.id.edit_reepass, "secret1");
        register.findViewById(R.id.btn_submit).performClick();
        awaitToast("注册成功");
        assertTrue(register.isFinishing());
        // Success finishes the register screen with RESULT_OK and a result Intent, which is handed
        // back below.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        Intent result = shadowOf(register).getResultIntent();

        // The login screen signs in with what the register screen returned.
        shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, result);
        // Each wait pass advances the main looper by 100 ms, so delayed work posted by the login
        // screen can run until it finishes.
        TestServer.awaitMain(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return login.isFinishing();
        });
        assertTrue(UserProvider.getInstance().isLogin());
        assertEquals("newviewer", UserProvider.getInstance().getUsername());

        // The same name can't be registered twice.
        register = Robolectric.buildActivity(ActivityRegister.class, registerIntent).setup().get();
        type(register, R.id.edit_account, "newviewer");
        type(register, R.id.edit_pass, "secret1");
        type(register, R.id.edit_reepass, "secret1");
        register.findViewById(R.id.btn_submit).performClick();
        awaitToast("用户名已存在");
        // After the server refuses the name, the submit button is still visible, so the form can
        // be sent again.
        assertEquals(View.VISIBLE, register.findViewById(R.id.btn_submit).getVisibility());
    }
}
