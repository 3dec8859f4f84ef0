package com.galvivo.utils.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Key-value store of configs and caches. MMKV's native library can't load here, so this keeps
 * the same calls over a SharedPreferences file.
 */
public class MMKVTools {

    private static MMKVTools instance;

    private final SharedPreferences preferences;
    private final Context context;

    private MMKVTools(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE);
    }

    public static synchronized MMKVTools getInstance() {
        // A new application context (GlobalApp.init) opens the store anew.
        if (instance == null || instance.context != GlobalApp.getContext()) {
            instance = new MMKVTools(GlobalApp.getContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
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

    /** Stores the object as JSON under the key. */
    public void saveObject(Object object, String key) {
        putString(key, GsonHelper.getInstance().toJson(object));
    }

    /** Removes every key that starts with the prefix. */
    public void removeByPrefix(String prefix) {
        List<String> keys = new ArrayList<>();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
