/*
 * Stops every Aria download when the user has chosen Wi‑Fi‑only downloading and the device is not
 * on Wi‑Fi. The check runs on connectivity broadcasts and on demand from the settings listener.
 */
package com.galvivo.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.inf.AbsReceiver;
import com.galvivo.downloader.R;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.net.NetworkUtils;

import java.util.Map;
import java.util.Set;

public class ConnectionReceiver extends BroadcastReceiver {

    public static void stopDownloadsIfOffline() {
        // Returns early unless the preference is on (default false) and Wi‑Fi is not connected.
        // For example, preference on with mobile data stops tasks, and preference off never does.
        // Nothing here resumes tasks once Wi‑Fi returns.
        if (!PreferenceManager.getDefaultSharedPreferences(GlobalApp.getContext()).getBoolean(GlobalApp.getResString(R.string.pref_wifi_only), false)
                || NetworkUtils.isWifiConnected(GlobalApp.getContext())) {
            return;
        }
        Set<Map.Entry<String, AbsReceiver>> set = Aria.get(GlobalApp.getContext()).getReceiver().entrySet();
        for (Map.Entry<String, AbsReceiver> entry : set) {
            AbsReceiver receiver = entry.getValue();
            // Aria keeps receivers of several kinds, and only the download receivers are stopped.
            if (!(receiver instanceof DownloadReceiver))
                continue;
            DownloadReceiver downloadReceiver = (DownloadReceiver) receiver;
            downloadReceiver.stopAllTask();
        }
    }

    public static IntentFilter createConnectivityFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action == null || !action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }
        stopDownloadsIfOffline();
    }
}
