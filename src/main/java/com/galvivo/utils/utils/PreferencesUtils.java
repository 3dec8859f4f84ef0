package com.galvivo.utils.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.Type;

/**
 * Objects kept as JSON in the app's default SharedPreferences.
 */
public class PreferencesUtils {

    private static SharedPreferences preferences(Context context) {
        // The default file is shared with any other code that uses getDefaultSharedPreferences.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The stored object, or defValue when the key is absent or its JSON can't be read as the
     * class.
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz, T defValue) {
        String json = preferences(context).getString(key, null);
        if (json == null) {
            return defValue;
        }
        try {
            T value = GsonHelper.getInstance().fromJson(json, clazz);
            // Stored JSON "null" reads as null, and this returns defValue.
            return value != null ? value : defValue;
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Stores the value as JSON; type is the generic type to write it as, or null for the value's
     * own class.
     */
    public static void putObject(Context context, String key, Object value, Type type) {
        // Without a type, the value is written by its runtime class. A generic value such as
        // List<Foo> needs its type passed.
        String json = type == null ? GsonHelper.getInstance().toJson(value)
                : GsonWrapper.getGson().toJson(value, type);
        preferences(context).edit().putString(key, json).apply();
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
