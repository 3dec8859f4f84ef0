package com.galvivo.module;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galvivo.base.BaseSplashActivity;
import com.galvivo.utils.BaseConfig;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * The app's activity callbacks, registered once the privacy terms are accepted: each screen's
 * time is counted for the statistics, and the screen in front is known, so a version update can
 * be offered on it (never on the splash, which closes soon).
 */
public class BirdActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The reference is weak, so a closed screen can be collected while this still points at it.
     */
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    /**
     * The screen in front, or null when none is (or only the splash is).
     */
    static Activity getResumedActivity() {
        return resumed.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (BaseConfig.statisticsEnabled) {
            MobclickAgent.onResume(activity);
        }
        // The splash never becomes the front screen, so no offer is ever shown on it.
        if (!(activity instanceof BaseSplashActivity)) {
            resumed = new WeakReference<>(activity);
            // This runs on every resume; showPending returns at once when no offer waits.
            BirdUpdateDialog.showPending(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (BaseConfig.statisticsEnabled) {
            MobclickAgent.onPause(activity);
        }
        // Clear only if this is still the front screen, because a newer resume may already have
        // replaced it.
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
