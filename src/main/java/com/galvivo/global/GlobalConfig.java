package com.galvivo.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvivo.net.BaseApiService;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The remote config: loaded from the server, kept on disk for the next start, and read by key.
 * Every read takes a default that is returned while the key is absent or its value can't be read
 * as the asked type.
 */
public class GlobalConfig {

    /** The entry handed to {@link #loadConfig(Function)}: the rule for clearing page caches. */
    public static final String KEY_PAGE_CLEAR_CACHE = "config.page.clear.cache";

    /**
     * This file holds the last loaded config as JSON, which is read back on the next start.
     */
    private static final String PREFS = "global_config";
    private static final String PREF_MODEL = "model";
    private static final GlobalConfig instance = new GlobalConfig();

    private final Gson gson = new Gson();
    /**
     * This is null until the first load or read. update and getEntries touch it under this
     * object's lock.
     */
    private Map<String, GlobalConfigModel.ConfigListBean> entries;

    public static GlobalConfig getInstance() {
        return instance;
    }

    /**
     * Asks the server for the config; on an answer with code 200 the entries are replaced and
     * saved, then the listener is told on the main thread.
     */
    public void loadConfig(final IGlobalConfigListener listener) {
        // The request is asynchronous, so reads made before it answers see the config saved on
        // disk.
        BaseApiService.getInstance().getGlobalConfig()
                .compose(RxTransformer.unwrapResult())
                .subscribe(new OnHttpListener<GlobalConfigModel>() {
                    @Override
                    public void onSuccess(GlobalConfigModel model) {
                        // The entries are replaced before the listener runs, so the listener
                        // already reads the new values.
                        update(model);
                        if (listener != null) {
                            listener.onConfigLoaded(model);
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        // A failed load keeps the previous entries, whether they are in memory or
                        // on disk.
                        if (listener != null) {
                            listener.onConfigFailed();
                        }
                        return true;
                    }
                });
    }

    /**
     * Loads the config and then hands its {@link #KEY_PAGE_CLEAR_CACHE} entry, when present, to
     * onClearCacheConfig.
     */
    public void loadConfig(final Function<GlobalConfigModel.ConfigListBean, Integer> onClearCacheConfig) {
        loadConfig(new IGlobalConfigListener() {
            @Override
            public void onConfigLoaded(@NonNull GlobalConfigModel globalConfigModel) {
                // This reads from the map, which update has just filled, not from
                // globalConfigModel.
                GlobalConfigModel.ConfigListBean entry = getEntries().get(KEY_PAGE_CLEAR_CACHE);
                if (entry != null) {
                    // The Integer that comes back is ignored.
                    onClearCacheConfig.apply(entry);
                }
            }

            @Override
            public void onConfigFailed() {
            }
        });
    }

    public String getString(String key, String defaultValue) {
        GlobalConfigModel.ConfigListBean entry = getEntries().get(key);
        // An entry whose value is null counts as absent.
        return entry == null || entry.getValue() == null ? defaultValue : entry.getValue();
    }

    /**
     * "true" or "false" (any case); other values give the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        // "TRUE" gives true; "1" or "yes" give the default.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * The value read as JSON of the class.
     */
    public <T> T getConfig(String key, Class<T> clazz, T defaultValue) {
        String value = getString(key, null);
        // An empty value also counts as absent here, unlike in getString.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Malformed JSON throws and gives the default. JSON null parses to null, which also
            // gives the default.
            T t = gson.fromJson(value, clazz);
            return t != null ? t : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The value read as a JSON array of the class.
     */
    public <T> List<T> getConfigList(String key, Class<T> clazz, List<T> defaultValue) {
        String value = getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // TypeToken keeps the element class, so the items come back as T rather than as
            // generic maps.
            List<T> list = gson.fromJson(value, TypeToken.getParameterized(List.class, clazz).getType());
            return list != null ? list : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Each entry's value is also kept in MMKVTools under its key, where some readers (the remote
     * ad config) read it.
     */
    private synchronized void update(GlobalConfigModel model) {
        // The map is replaced before saving, so reads in this run see the new values even when
        // nothing is written.
        entries = toMap(model);
        SharedPreferences prefs = prefs();
        // Without a context nothing is written, neither the file nor MMKVTools.
        if (prefs != null) {
            // apply writes to disk in the background, so the write can be lost if the process dies
            // right after.
            prefs.edit().putString(PREF_MODEL, gson.toJson(model)).apply();
            for (GlobalConfigModel.ConfigListBean entry : entries.values()) {
                // Only puts are made: keys missing from the new config keep their old MMKVTools
                // value.
                MMKVTools.getInstance().putString(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The entries of the last loaded config; before the first load of this run, those saved on
     * disk.
     */
    private synchronized Map<String, GlobalConfigModel.ConfigListBean> getEntries() {
        if (entries == null) {
            SharedPreferences prefs = prefs();
            // This map is not cached, so a later read with a context still loads the saved config.
            if (prefs == null) {
                return new HashMap<>();
            }
            String saved = prefs.getString(PREF_MODEL, null);
            GlobalConfigModel model = null;
            try {
                // Unreadable saved JSON leaves model null, which gives an empty map, and then
                // every read returns its default.
                model = saved == null ? null : gson.fromJson(saved, GlobalConfigModel.class);
            } catch (Exception ignored) {
            }
            // The map is cached even when empty, so the file is read at most once per run.
            entries = toMap(model);
        }
        return entries;
    }

    private static Map<String, GlobalConfigModel.ConfigListBean> toMap(GlobalConfigModel model) {
        Map<String, GlobalConfigModel.ConfigListBean> map = new HashMap<>();
        if (model != null && model.getList() != null) {
            for (GlobalConfigModel.ConfigListBean entry : model.getList()) {
                // Null entries and null keys are dropped. When keys repeat, the later entry wins.
                if (entry != null && entry.getKey() != null) {
                    map.put(entry.getKey(), entry);
                }
            }
        }
        return map;
    }

    private static SharedPreferences prefs() {
        Context context = GlobalApp.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
