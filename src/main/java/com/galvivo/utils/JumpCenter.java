package com.galvivo.utils;

import android.content.Context;
import android.content.Intent;

import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.ActivitySimpleWeb;

/**
 * Screens opened from many places: login and in-app web pages.
 */
public class JumpCenter {

    /** The login screen (phone number and SMS code), declared in the manifest. */
    private static final String LOGIN_ACTIVITY = "com.galvivo.module.personal.ActivityLogin";

    /** Opens the login screen. */
    public static void startLogin(Context context) {
        Intent intent = new Intent();
        // Started by class name, so a moved or renamed login activity fails only at run time.
        intent.setClassName(context, LOGIN_ACTIVITY);
        IntentUtils.startActivity(context, intent);
    }

    /** Opens the login screen under the given title (extra "title"). */
    public static void startLogin(Context context, String title) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        // The key "title" must match the key the login screen reads.
        intent.putExtra("title", title);
        IntentUtils.startActivity(context, intent);
    }

    /** Opens the screen of the given class name (a page constant of GCDefaultConst). */
    public static void startActivity(Context context, String className) {
        Intent intent = new Intent();
        // setClassName with a context uses this app's package, so className must be a full class
        // name of an activity declared here.
        intent.setClassName(context, className);
        IntentUtils.startActivity(context, intent);
    }

    /** Shows the web page inside the app. */
    public static void openUrl(Context context, String url) {
        ActivitySimpleWeb.start(context, url);
    }
}
