package com.galvivo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context for code that has no context of its own.
 * MaxApplication calls {@link #init(Context)} from attachBaseContext with its base context; the
 * Application itself is resolved from that context once it exists, and from then on the activity
 * on top is tracked through the activity lifecycle callbacks.
 */
public class GlobalApp {

    /** The context given to init (the application's base context). */
    public static Context context;
    /** Same context as {@link #context}, kept under the name older callers read. */
    public static Context appContext;
    /** Set by the application once its global setup has run. */
    public static boolean initialized = false;
    /** Pixels per dp, rounded to a whole number (at least 1). */
    public static int density = 1;

    private static boolean debugMode = false;
    private static Application application;
    /**
     * Set only by the lifecycle callbacks. It keeps an activity until that activity is destroyed
     * or another is created or resumed.
     */
    private static Activity topActivity;

    public static void init(Context base) {
        context = base;
        appContext = base;
        // Cleared so that the Application is resolved again from the new base context.
        application = null;
        // Example: 2.625 gives 3 and 1.5 gives 2. The max keeps a density below 0.5 from giving 0.
        density = Math.max(1, Math.round(base.getResources().getDisplayMetrics().density));
        // The Application is not reachable from its base context inside attachBaseContext; it is
        // once the main thread has finished binding it, before any activity starts.
        new Handler(Looper.getMainLooper()).post(GlobalApp::getApplication);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * The Application, or null before it is bound. The first call that finds it starts tracking
     * the activity on top.
     */
    public static synchronized Application getApplication() {
        // Synchronized so the posted call and an early caller cannot both register a tracker.
        if (application == null && context != null) {
            Context app = context.getApplicationContext();
            if (app instanceof Application) {
                application = (Application) app;
                // Activities created before this point are seen only from their next resume.
                application.registerActivityLifecycleCallbacks(new TopActivityTracker());
            }
        }
        return application;
    }

    public static Context getContext() {
        return context;
    }

    /** The Application when bound, else the base context. */
    public static Context getAppContext() {
        Application app = getApplication();
        // Before the Application is bound, the base context stands in.
        return app != null ? app : context;
    }

    /** The activity most recently resumed and not yet destroyed, or null. */
    public static Activity getTopActivity() {
        return topActivity;
    }

    public static Resources getResources() {
        // init must have run first; until then context is null and this call throws.
        return context.getResources();
    }

    public static String getResString(int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public static int getInteger(int resId) {
        return context.getResources().getInteger(resId);
    }

    private static class TopActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Set on create as well, so a new activity counts as on top before its first resume.
            topActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the tracked one, so a newer activity on
            // top stays.
            if (topActivity == activity) {
                topActivity = null;
            }
        }
    }
}
