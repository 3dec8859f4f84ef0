package com.galvivo.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders. Files live under the app's external files folder when there is one,
 * else under its internal files folder; each folder is created when asked for.
 */
public class BaseConst {

    private static String dir(File root, String name) {
        File dir = new File(root, name);
        if (!dir.exists()) {
            // mkdirs also creates the missing parent folders.
            dir.mkdirs();
        }
        return dir.getPath();
    }

    private static File filesRoot() {
        Context context = GlobalApp.getContext();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal files
        // storage is used instead.
        return root != null ? root : context.getFilesDir();
    }

    /** Where downloaded videos are written. */
    public static String getDownloadDir() {
        return dir(filesRoot(), "download");
    }

    /** The app's cache folder (external when mounted). */
    public static String getCacheDir() {
        Context context = GlobalApp.getContext();
        File cache = context.getExternalCacheDir();
        // The cache folder is returned as the platform gives it and not passed through dir.
        return (cache != null ? cache : context.getCacheDir()).getPath();
    }

    /** Scratch files. */
    public static String getTempDir() {
        return dir(filesRoot(), "temp");
    }

    /** Data the app keeps between runs. */
    public static String getDataDir() {
        return dir(filesRoot(), "data");
    }

    /** Database folder of the web view's geolocation permissions. */
    public static String getGeolocationDbPath() {
        // getDir creates the folder when needed, and MODE_PRIVATE keeps it to this app.
        return GlobalApp.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath();
    }
}
