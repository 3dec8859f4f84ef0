package com.galvivo;

import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.PreloadManager;

/**
 * Background task that loads the page cache config and then starts preloading.
 */
class SplashActivity$2 implements Runnable {

    final SplashActivity activity;

    SplashActivity$2(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any failure is swallowed so the splash flow goes on; if loadConfig fails, startPreload
        // is skipped.
        try {
            PageCacheConfigManager.INSTANCE.loadConfig();
            PreloadManager.INSTANCE.startPreload();
        } catch (Exception e) {
        }
    }

}
