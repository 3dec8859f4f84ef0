package com.galvivo;

import androidx.annotation.NonNull;

import com.galvivo.global.GlobalConfigModel;
import com.galvivo.global.IGlobalConfigListener;

/**
 * 全局配置加载回调
 */
class SplashActivity$3 implements IGlobalConfigListener {

    final SplashActivity activity;

    SplashActivity$3(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigLoaded(@NonNull GlobalConfigModel globalConfigModel) {
        // Y() is called only on a non-null model, even though the parameter is marked NonNull.
        if (globalConfigModel != null){
            activity.Y();
        }
    }

    @Override
    public void onConfigFailed() {
        // Checks the jump flag but then does nothing, so a failed config leaves the retry timer to
        // decide.
        if (!activity.jumpStarted){
        }
    }
}
