/*
 * Builds the lock screen's content and keeps it live while shown. onViewCreated finds the views,
 * links the drawer's scroll to the bottom bar, and registers this fragment on the EventBus along
 * with a BatteryChangeReceiver; onDestroyView undoes both registrations. Battery events from that
 * receiver redraw the battery view, and events 3 or 5 finish the activity.
 */
package com.galvivo.third.screen_lock;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.views.ScreenLockBottomView;
import com.galvivo.third.screen_lock.views.ScreenLockDrawerLayout;
import com.galvivo.third.screen_lock.views.ScreenLockItemBatteryView;
import com.galvivo.third.screen_lock.views.ScreenLockItemDateView;
import com.galvivo.third.screen_lock.views.ScreenLockItemTimeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lock's views: clock, date and battery in a drawer slid up to unlock, and the bottom bar. The
 * battery follows the battery broadcasts; the lock's events 3 (slid away) and 5 (close) end it.
 */
public class ScreenLockFragment extends Fragment implements IScreenLockFragment {

    private ScreenLockItemTimeView timeView;
    private ScreenLockItemDateView dateView;
    private ScreenLockItemBatteryView batteryView;
    private ScreenLockBottomView bottomView;
    /**
     * Kept so that onDestroyView unregisters the same instance it registered.
     */
    private BatteryChangeReceiver batteryReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screen_lock, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        timeView = view.findViewById(R.id.screen_lock_time);
        dateView = view.findViewById(R.id.screen_lock_date);
        batteryView = view.findViewById(R.id.screen_lock_battery);
        bottomView = view.findViewById(R.id.screen_lock_bottom);
        bottomView.setScreenFragment(this);
        ScreenLockDrawerLayout drawer = view.findViewById(R.id.screen_lock_drawer);
        // The drawer's scroll ratio is passed straight to the bottom bar, so the bar follows the
        // slide as it progresses.
        drawer.setOnScollerListener(ratio -> bottomView.applyDismissProgress(ratio));
        // Shows the battery state heard last at once. lastEvent can still be null when no battery
        // broadcast has been handled yet.
        batteryView.updateBattery(ScreenLockHelper.lastEvent);
        // Registering on the EventBus before the receiver matters. ACTION_BATTERY_CHANGED is
        // sticky, so the receiver gets the current state right after registering and posts it, and
        // this fragment must already be subscribed to hear it.
        EventBus.getDefault().register(this);
        batteryReceiver = new BatteryChangeReceiver();
        requireContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The clock shows the time the screen comes back on. */
    @Override
    public void onResume() {
        super.onResume();
        timeView.updateTime();
        dateView.updateDate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the two registrations in onViewCreated, so a recreated view registers afresh
        // rather than twice, which EventBus would reject.
        EventBus.getDefault().unregister(this);
        requireContext().unregisterReceiver(batteryReceiver);
    }

    /**
     * MAIN delivery keeps the view updates on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenLockEvent(ScreenLockEvent event) {
        if (event.type == ScreenLockEvent.TYPE_BATTERY) {
            batteryView.updateBattery(event);
        } else if (event.type == 3 || event.type == 5) {
            // finish only schedules the close, so the bottom bar still exists when it is told just
            // after.
            requireActivity().finish();
            bottomView.onActivityFinished();
        }
    }
}
