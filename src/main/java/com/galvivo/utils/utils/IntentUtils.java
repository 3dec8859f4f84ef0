package com.galvivo.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities from any context: outside an activity the intent gets a new task.
 */
public class IntentUtils {

    public static void startActivity(Context context, Intent intent) {
        // The flag is added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** For a result when the context is an activity; otherwise a plain start in a new task. */
    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // No result comes back in this case, and requestCode is not used.
            startActivity(context, intent);
        }
    }
}
