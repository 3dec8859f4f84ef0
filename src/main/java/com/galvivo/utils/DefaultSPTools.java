package com.galvivo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default key-value store (a SharedPreferences file).
 */
public class DefaultSPTools {

    /**
     * Replaced when the application context changes. It is only reached through the synchronized
     * getInstance.
     */
    private static DefaultSPTools instance;

    private final SharedPreferences preferences;
    private final Context context;

    private DefaultSPTools(Context context) {
        this.context = context;
        // MODE_PRIVATE: the "default_sp" file belongs to this app alone.
        preferences = context.getSharedPreferences("default_sp", Context.MODE_PRIVATE);
    }

    public static synchronized DefaultSPTools getInstance() {
        // A new application context (GlobalApp.init) opens the store anew.
        if (instance == null || instance.context != GlobalApp.getContext()) {
            instance = new DefaultSPTools(GlobalApp.getContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background. The value reads back at once from this store,
        // but a crash right after may lose it.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Stores the value under its own type (Integer, Long, Boolean, Float, String), so it reads
     * back with the matching getter; any other object is stored as its text.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // SharedPreferences throws ClassCastException when a key is read with a getter of another
        // type. A Double or Short falls through to the text branch.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null string removes the key, since SharedPreferences treats a null putString as
            // remove.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
