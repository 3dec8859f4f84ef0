package com.galvivo.net;

import com.galvivo.global.GlobalConfig;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.user.UserProvider;

import java.util.concurrent.atomic.AtomicReference;

import androidx.annotation.NonNull;

/**
 * Steps many tests share: the app's remote config and the demo account's sign-in (level 1, 120
 * coins), both through the app's own calls against stubs/server.
 */
public final class TestSupport {

    private TestSupport() {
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
        TestServer.awaitMain(() -> result.get() != null);
    }

    /** Signs in the data file's demo user ("演示用户"). */
    public static void loginDemo() throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        UserProvider.getInstance().requestLoginByName("demo", "demo123", new OnHttpListener<BaseResult<Object>>() {
            @Override
            public void onSuccess(BaseResult<Object> r) {
                result.set("ok");
            }

            @Override
            public boolean onFailure(Throwable throwable) {
                result.set(throwable.toString());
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
