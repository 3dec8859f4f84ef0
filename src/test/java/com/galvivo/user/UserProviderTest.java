/*
 * Runs UserProvider's login flows against a BackendServer started fresh for each test: phone login
 * with an SMS code read from the server's store, then name registration and login, each followed
 * by an info call and, for the phone flow, logout. Both tests use the shared UserProvider
 * singleton and the global BaseParamsMap, which is where the login token ends up, so state set by
 * one test can reach the next. Answers come back through OnHttpListener callbacks, and each test
 * blocks on TestServer.awaitMain until a callback has recorded its outcome.
 */
package com.galvivo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.TestServer;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.user.net.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserProviderTest {

    /**
     * The same number is used for the SMS request and the login, and the server keeps the sent
     * code under it.
     */
    private static final String PHONE = "13700001111";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Removes any token a previous test's login left in the shared params, so the first
        // requests go out without one.
        BaseParamsMap.removeParam("token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls back "ok" or the failure's message. */
    private static class Result extends OnHttpListener<BaseResult<UserModel>> {
        /**
         * Null until a callback fires; await treats any value as done, so a Result must be used
         * for one request only.
         */
        final AtomicReference<String> outcome = new AtomicReference<>();

        @Override
        public void onSuccess(BaseResult<UserModel> result) {
            outcome.set("ok");
        }

        @Override
        public boolean onFailure(Throwable throwable) {
            // A BaseException carries the server's error text, which the tests compare (for
            // example "验证码错误"); any other failure shows its class and message, which makes an
            // unexpected error readable in the assertion diff.
            outcome.set(throwable instanceof BaseException ? throwable.getMessage() : throwable.toString());
            return true;
        }

        String await() throws InterruptedException {
            // Blocks until onSuccess or onFailure has set the outcome, then returns it.
            TestServer.awaitMain(() -> outcome.get() != null);
            return outcome.get();
        }
    }

    /**
     * Asks the server for a "Validate" code and waits for any body, so the code is in the server
     * store before smsCode reads it.
     */
    private void sendSms(String phone) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "Validate");
        AtomicReference<String> body = new AtomicReference<>();
        BaseApiService.getInstance().get("/api/v2/user/sendsms", new HashMap<>(), params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        body.set(s);
                    }
                });
        // The body's content is not checked; the wait only orders the request before the store
        // lookup.
        TestServer.awaitMain(() -> body.get() != null);
    }

    @Test
    public void phoneLoginWithSmsCodeThenLogout() throws Exception {
        UserProvider users = UserProvider.getInstance();
        assertFalse(users.isLogin());
        sendSms(PHONE);
        // Reading the code from the server store replaces reading a real SMS.
        String code = server.getStore().smsCode(PHONE);

        // A wrong code takes the error path and leaves the user logged out.
        Result wrong = new Result();
        // Appending a digit guarantees a code that differs from the stored one.
        users.requestLoginByPhone(PHONE, code + "9", "1", wrong);
        assertEquals("验证码错误", wrong.await());
        assertFalse(users.isLogin());

        Result right = new Result();
        users.requestLoginByPhone(PHONE, code, "1", right);
        assertEquals("ok", right.await());
        assertTrue(users.isLogin());
        String token = users.getUserToken();
        assertNotNull(token);
        // The token is also placed in the global request params, which is how later requests carry
        // it.
        assertEquals(token, BaseParamsMap.getParams().get("token"));
        assertEquals(PHONE, users.getUser().getUsername());

        // Later requests carry the token: the server knows the user.
        Result info = new Result();
        users.updateUserInfo(info);
        assertEquals("ok", info.await());

        // Logout takes the token back out of the params and clears the user fields checked below.
        users.logout();
        assertFalse(users.isLogin());
        assertNull(BaseParamsMap.getParams().get("token"));
        assertNull(users.getUser().getUsername());
        Result afterLogout = new Result();
        users.updateUserInfo(afterLogout);
        // With no token in the params the server refuses the info call with its login-required
        // message.
        assertEquals("请先登录", afterLogout.await());
    }

    @Test
    public void registerAndLoginByName() throws Exception {
        UserProvider users = UserProvider.getInstance();
        AtomicReference<String> registered = new AtomicReference<>();
        // Only onSuccess is overridden, so the wait below ends only when registration succeeds.
        users.register("alice", "secret1", new OnHttpListener<BaseResult<Object>>() {
            @Override
            public void onSuccess(BaseResult<Object> result) {
                registered.set("ok");
            }
        });
        TestServer.awaitMain(() -> registered.get() != null);

        Result bad = new Result();
        users.requestLoginByName("alice", "wrong", bad);
        // A wrong password gives the server's error text and does not log the user in.
        assertEquals("用户名或密码错误", bad.await());
        assertFalse(users.isLogin());

        // As on the login screen: the name login gives the token, the info call the user.
        Result good = new Result();
        users.requestLoginByName("alice", "secret1", good);
        assertEquals("ok", good.await());
        // getUsername already holds the login name before the info call; getUser() is checked only
        // after it.
        assertEquals("alice", users.getUsername());
        Result info = new Result();
        users.updateUserInfo(info);
        assertEquals("ok", info.await());
        assertTrue(users.isLogin());
        assertEquals("alice", users.getUser().getUsername());
    }
}
