package com.galvivo.utils;

import android.app.Application;
import android.content.Context;

/**
 * Test application that sets GlobalApp up the way the app's own Application does.
 */
public class UtilsTestApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // GlobalApp gets the context before the rest of the application's startup runs.
        GlobalApp.init(base);
        super.attachBaseContext(base);
    }
}
