package com.galvivo.module.task;

import com.galvivo.global.GlobalConfig;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.TestServer;
import com.galvivo.user.UserProvider;

import java.util.concurrent.atomic.AtomicReference;

import androidx.annotation.NonNull;

/**
 * Steps the member tests share: the app's remote config and the demo account's sign-in, both
 * through the app's own calls against stubs/server.
 */
final class MemberTestSupport {

    private MemberTestSupport() {
    }

    static void loadConfig() throws InterruptedException {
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

    /** Signs in the data file's demo user (level 1, 120 coins). */
    static void loginDemo() throws InterruptedException {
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
    }
}
