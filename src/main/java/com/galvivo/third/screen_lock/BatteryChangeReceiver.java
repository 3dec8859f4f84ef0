package com.galvivo.third.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Hears the battery broadcasts (registered for ACTION_BATTERY_CHANGED) and hands the state on as
 * a {@link ScreenLockEvent}; the last one is kept in {@link ScreenLockHelper#lastEvent}.
 */
public class BatteryChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so lastEvent only ever holds battery state.
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // With the default scale of 100, a level read without a scale is taken as a percentage.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        ScreenLockEvent event = new ScreenLockEvent(ScreenLockEvent.TYPE_BATTERY);
        // A scale of 0 gives 0 instead of dividing by zero. Level 45 of scale 50 is 0.9, shown as
        // "90%".
        event.batteryProgress = scale > 0 ? (float) level / scale : 0f;
        event.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        event.batteryText = Math.round(event.batteryProgress * 100) + "%";
        ScreenLockHelper.lastEvent = event;
        EventBus.getDefault().post(event);
    }
}
