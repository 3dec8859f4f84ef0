/*
 * Keeps Aria's download settings in step with the app's default shared preferences. init loads the
 * preferences and registers this object for later changes. It then replays each known key through
 * onSharedPreferenceChanged, so stored values reach Aria at startup, and registers a
 * ConnectionReceiver for connectivity broadcasts. Integer keys are copied into the DownloadConfig,
 * while the Wi‑Fi‑only key runs a check that may stop running downloads.
 */
package com.galvivo.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.config.DownloadConfig;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.downloader.R;
import com.galvivo.plugin.provider.IAriaDownloadProvider;
import com.galvivo.utils.GlobalApp;

public class AriaDownloadProvider implements IAriaDownloadProvider, SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences preferences;

    @Override
    public void init(Context context) {
        // Uses GlobalApp's context rather than the passed one, so this reads the same preference
        // file that ConnectionReceiver checks.
        preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.getContext());
        preferences.registerOnSharedPreferenceChangeListener(this);
        // Replaying each key here applies saved settings before any change event arrives; without
        // it, Aria keeps its own defaults until the user edits a setting.
        onSharedPreferenceChanged(preferences, GlobalApp.getResString(R.string.pref_max_task_num));
        onSharedPreferenceChanged(preferences, GlobalApp.getResString(R.string.pref_thread_num));
        onSharedPreferenceChanged(preferences, GlobalApp.getResString(R.string.pref_retry_num));
        onSharedPreferenceChanged(preferences, GlobalApp.getResString(R.string.pref_connect_timeout));
        onSharedPreferenceChanged(preferences, GlobalApp.getResString(R.string.pref_retry_interval));
        onSharedPreferenceChanged(preferences, GlobalApp.getResString(R.string.pref_max_speed));
        onSharedPreferenceChanged(preferences, GlobalApp.getResString(R.string.pref_wifi_only));
        ConnectionReceiver connectionReceiver=new ConnectionReceiver();
        GlobalApp.getApplication().registerReceiver(connectionReceiver,ConnectionReceiver.createConnectivityFilter());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

        // getInstance also initializes the handler on first use, so the Aria manager exists before
        // its config is read.
        DownloadConfig config = AriaDownloadHandler.getInstance().manager.getDownloadConfig();
        if (TextUtils.equals(key, GlobalApp.getResString(R.string.pref_max_task_num))) {
            // Each getInt falls back to the config's current value, so an unset preference leaves
            // Aria's value as it is. A key that matches no branch changes nothing.
            config.setMaxTaskNum(preferences.getInt(key, config.getMaxTaskNum()));
        } else if (TextUtils.equals(key, GlobalApp.getResString(R.string.pref_thread_num))) {
            config.setThreadNum(preferences.getInt(key, config.getThreadNum()));
        } else if (TextUtils.equals(key, GlobalApp.getResString(R.string.pref_retry_num))) {
            config.setReTryNum(preferences.getInt(key, config.getReTryNum()));
        } else if (TextUtils.equals(key, GlobalApp.getResString(R.string.pref_connect_timeout))) {
            config.setConnectTimeOut(preferences.getInt(key, config.getConnectTimeOut()));
        } else if (TextUtils.equals(key, GlobalApp.getResString(R.string.pref_retry_interval))) {
            config.setReTryInterval(preferences.getInt(key, config.getReTryInterval()));
        } else if (TextUtils.equals(key, GlobalApp.getResString(R.string.pref_max_speed))) {
            config.setMaxSpeed(preferences.getInt(key, config.getMaxSpeed()));
        } else if (TextUtils.equals(key, GlobalApp.getResString(R.string.pref_wifi_only))) {
            ConnectionReceiver.stopDownloadsIfOffline();
        }
    }
}
