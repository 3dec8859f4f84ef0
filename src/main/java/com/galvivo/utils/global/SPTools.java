package com.galvivo.utils.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvivo.utils.GlobalApp;

/**
 * A named SharedPreferences store. {@link #getInstance()} is the app's general store; subclasses
 * open their own file by name.
 */
public class SPTools {

    /**
     * The store last opened by getInstance(); it is replaced whenever the application context
     * changes.
     */
    private static SPTools instance;

    protected final SharedPreferences preferences;
    private final Context context;

    protected SPTools(Context context, String name) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SPTools getInstance() {
        // A new application context (GlobalApp.init) opens the store anew.
        if (instance == null || instance.context != GlobalApp.getContext()) {
            instance = new SPTools(GlobalApp.getContext(), "sp_tools");
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, but readers of this store see the new value at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /** Per-drama flag, cleared when the drama's favourite state changes. */
    public static void setDramaFlag(long dramaId, boolean flag) {
        // One key per drama: id 42 is stored under "drama_flag_42".
        getInstance().preferences.edit().putBoolean("drama_flag_" + dramaId, flag).apply();
    }

    /** Marks a drama whose detail page has been loaded. */
    public static void setDramaVisited(long dramaId, boolean visited) {
        getInstance().preferences.edit().putBoolean("drama_visited_" + dramaId, visited).apply();
    }
}
