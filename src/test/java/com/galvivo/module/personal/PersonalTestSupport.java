package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;

import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.TestServer;
import com.galvivo.user.UserProvider;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Steps the personal tests share, through the app's own calls against stubs/server: a sign-in by
 * name followed by the user info, as the name login screen does it.
 */
final class PersonalTestSupport {

    private PersonalTestSupport() {
    }

    /** The listener that puts "ok" (code 200), the server's message or the failure into result. */
    static <T> OnHttpListener<BaseResult<T>> into(AtomicReference<String> result) {
        // Any code other than 200 stores the server's message, so the "ok" check in await fails
        // showing that message instead of a bare mismatch.
        return new OnHttpListener<BaseResult<T>>() {
            @Override
            public void onSuccess(BaseResult<T> r) {
                result.set(r.getCode() == 200 ? "ok" : r.getMessage());
            }

            @Override
            public boolean onFailure(Throwable throwable) {
                result.set(throwable.toString());
                return true;
            }
        };
    }

    /**
     * Runs the main looper until the listener has stored something, then requires "ok". A failure
     * shows the server message or the exception text.
     */
    static void await(AtomicReference<String> result) throws InterruptedException {
        TestServer.awaitMain(() -> result.get() != null);
        assertEquals("ok", result.get());
    }

    /** Signs in the data file's demo user (password demo123). */
    static void loginDemo() throws InterruptedException {
        login("demo", "demo123");
    }

    static void login(String name, String password) throws InterruptedException {
        AtomicReference<String> login = new AtomicReference<>();
        UserProvider.getInstance().requestLoginByName(name, password, into(login));
        await(login);
        // The user info is asked only after the sign-in has answered, the same order the name
        // login screen uses. isLogin is checked after both.
        AtomicReference<String> info = new AtomicReference<>();
        UserProvider.getInstance().updateUserInfo(into(info));
        await(info);
        assertEquals(true, UserProvider.getInstance().isLogin());
    }
}
