package com.galvivo.third.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for ACTION_SCREEN_OFF while the app runs: shows the lock screen when its switch is on.
 */
public class ScreenLockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The switch is read on every screen-off, so a change in the settings applies at once.
        if (ScreenLockHelper.isScreenLockEnabled()) {
            Intent lock = new Intent(context, ScreenLockActivity.class);
            // Needed to start an activity from a receiver's context, which has no task of its own.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lock);
        }
    }
}
