package com.galvivo.net;

import com.galvivo.global.GlobalConfig;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.user.UserProvider;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Flowable;

import androidx.annotation.NonNull;

/**
 * Steps many tests share: the app's remote config, the demo account's sign-in (level 1, 120
 * coins) and a request's answer, all through the app's own calls against stubs/server.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The answer of a request of the app's api, on the main thread as the screens get it. */
    public static <T> T call(Flowable<T> request) throws InterruptedException {
        // An answer that stays null never ends the wait, which then fails after 10 s.
        AtomicReference<T> answer = new AtomicReference<>();
        request.compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<T>() {
            @Override
            public void onSuccess(T t) {
                answer.set(t);
            }
        });
        TestServer.awaitMain(() -> answer.get() != null);
        return answer.get();
    }

    public static void loadConfig() throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        GlobalConfig.getInstance().loadConfig(new IGlobalConfigListener() {
            @Override
            public void onConfigLoaded(@NonNull GlobalConfigModel globalConfigModel) {
                result.set("loaded");
            }

            @Override
            public void onConfigFailed() {
                result.set("failed");
            }
        });
        // Either callback ends the wait; a failed config stops the test at once.
        TestServer.awaitMain(() -> result.get() != null);
        if (!"loaded".equals(result.get())) {
            throw new AssertionError("config not loaded");
        }
    }

    /** Signs in the data file's demo user ("演示用户"). */
    public static void loginDemo() throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        // The credentials are those of the server's data file.
        UserProvider.getInstance().requestLoginByName("demo", "demo123", new OnHttpListener<BaseResult<Object>>() {
            @Override
            public void onSuccess(BaseResult<Object> r) {
                result.set("ok");
            }

            @Override
            public boolean onFailure(Throwable throwable) {
                result.set(throwable.toString());
                // True marks the failure as handled, so no NetExceptionEvent is posted; the
                // assertion below reports it instead.
                return true;
            }
        });
        TestServer.awaitMain(() -> result.get() != null);
        if (!"ok".equals(result.get())) {
            throw new AssertionError("login failed: " + result.get());
        }
        // The user's info, as the login screen then asks for it.
        UserProvider.getInstance().updateUserInfo(null);
        TestServer.awaitMain(() -> UserProvider.getInstance().isLogin());
    }
}
