/*
 * Counts started activities through lifecycle callbacks registered on the Application. It reports
 * foreground when the count goes from zero to one, and background when the count returns to zero.
 * register must be called first, to set the listener and hook the callbacks. The count lives in
 * the single shared instance.
 */
package com.galvivo.utils.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops).
 */
public class AppFrontBackHelper {

    public interface OnAppStatusListener {
        void onAppForeground(Activity activity);

        void onAppBackground(Activity activity);
    }

    private static AppFrontBackHelper instance;

    private OnAppStatusListener listener;
    /**
     * Activities started and not yet stopped since register; the stop check keeps it from going
     * below zero.
     */
    private int startedCount = 0;

    public static synchronized AppFrontBackHelper getInstance() {
        if (instance == null) {
            instance = new AppFrontBackHelper();
        }
        return instance;
    }

    public void register(Application application, OnAppStatusListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // When moving between activities, the next one starts before the previous one stops,
            // so the count stays above zero and no background or foreground event fires.
            startedCount++;
            if (startedCount == 1 && listener != null) {
                listener.onAppForeground(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // An activity started before register() was called is not counted, so its stop is
            // not either.
            if (startedCount == 0) {
                return;
            }
            startedCount--;
            if (startedCount == 0 && listener != null) {
                // The activity passed here is the one whose stop brought the count to zero.
                listener.onAppBackground(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
