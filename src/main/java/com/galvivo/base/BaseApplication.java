package com.galvivo.base;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import com.galvivo.net.BaseApiService;
import com.galvivo.net.INetInterface;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.resp.VersionInfoResp;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * The app's Application: it opens the database, starts the app (onAppStart), tells it once per
 * process that the privacy terms are accepted (onPrivacyAccepted: at once when they were accepted
 * before, else when the user accepts them on the splash screen), and offers a newer version the server names (onVersionUpdate).
 */
public abstract class BaseApplication extends Application implements INetInterface {

    private static final String PREFS_NAME = "base_application";
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";

    /**
     * Per instance, so each new process tells the app again, and a second acceptPrivacy in one run
     * doesn't.
     */
    private boolean privacyNotified;

    @Override
    public void onCreate() {
        super.onCreate();
        // The database is opened before anything of the app may read or write it.
        FlowManager.init(this);
        // onAppStart runs on every start whether or not the terms are accepted; onPrivacyAccepted
        // follows only when they were accepted in an earlier run.
        onAppStart();
        if (isPrivacyAccepted()) {
            notifyPrivacyAccepted();
        }
    }

    /**
     * Starts the app: asks the server for a newer version of this build and channel.
     */
    public void onAppStart() {
        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Without its own package info the app skips the version check.
            return;
        }
        BaseApiService.getInstance().getVersionInfo(versionCode, getChannelName())
                .compose(RxTransformer.unwrapResult())
                .subscribe(info -> {
                    // Update type 0 means nothing newer is offered.
                    if (info != null && info.getUpdateType() != 0) {
                        onVersionUpdate(info.getUpdateType(), info);
                    }
                }, error -> {
                    // No answer: the app goes on with the installed version.
                });
    }

    /**
     * Whether the user accepted the privacy terms, in this run or an earlier one.
     */
    boolean isPrivacyAccepted() {
        // False on a first run, until acceptPrivacy stores true.
        return getPreferences().getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    /**
     * Records that the privacy terms are accepted and tells the app, once per process.
     */
    void acceptPrivacy() {
        // apply writes the file in the background but updates the in-memory value at once, so
        // isPrivacyAccepted is true right after.
        getPreferences().edit().putBoolean(KEY_PRIVACY_ACCEPTED, true).apply();
        notifyPrivacyAccepted();
    }

    private void notifyPrivacyAccepted() {
        if (privacyNotified) {
            return;
        }
        privacyNotified = true;
        onPrivacyAccepted(getChannelName());
    }

    private SharedPreferences getPreferences() {
        // One file and key in every run, so the acceptance survives restarts.
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Starts the work that may run only once the user accepted the privacy terms.
     */
    public abstract void onPrivacyAccepted(String channelName);

    /**
     * Offers the given newer version; returns true when the app shows the offer itself.
     */
    protected abstract boolean onVersionUpdate(int updateType, VersionInfoResp versionInfo);

    /**
     * The intent a notification of the app opens.
     */
    protected abstract PendingIntent createNotificationIntent();

    @Override
    public abstract String getChannelName();

    /**
     * Whether a response body is one the app can read.
     */
    public abstract boolean isResponseValid(@Nullable String json);

    /**
     * The readable form of a response body.
     */
    public abstract String decodeResponse(@Nullable String json);
}
