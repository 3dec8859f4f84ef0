/*
 * Static registry of live activities that BaseActivity fills in onCreate and empties in onDestroy,
 * letting finishAll close them together.
 */
package com.galvivo.base;

import android.app.Activity;

import java.util.HashSet;

public class ActivityUtils {
    public static HashSet<Activity> activities = new HashSet<>();
    public static void finishAll() {
        if(activities == null || activities.size() == 0) {
            return;
        }
        // finish() only schedules destruction, so unregister runs later and the set is not changed
        // during this loop.
        for (Activity activity: activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
    public static void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }
    public static void unregister(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }
}
