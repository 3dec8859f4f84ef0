/*
 * A battery and date panel for movie playback that ScreenLockBaseItemView.interpolate moves toward
 * a target state. After inflation, onInitView binds the gauge and the date text and builds a
 * target that sets only top and alpha, so interpolation slides the panel vertically and fades it
 * out. updateFromEvent copies the battery fields of an event into the gauge and refreshes the date
 * text.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockDateHelper;
import com.galvivo.third.screen_lock.ScreenLockEvent;

/**
 * 视频播放中电池布局
 */
public class MoviePlayBatteryView extends ScreenLockBaseItemView {
    private ViewHolder holder;
    private float baseOffset;
    private AttrsModel attrs;

    public MoviePlayBatteryView(Context context) {
        super(context);
    }

    public MoviePlayBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoviePlayBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(View rootView) {
        holder = new ViewHolder(rootView);
        baseOffset = getResources().getDimension(R.dimen.movie_play_battery_offset);
        attrs = new AttrsModel();
        // Target top is an absolute position; interpolate turns it into a translation of (top -
        // laid-out top) * progress. Left stays at Float.MAX_VALUE, so there is no horizontal move.
        attrs.top = baseOffset + density * 60;
        attrs.alpha = 0;
    }

    public void updateFromEvent(ScreenLockEvent event) {
        // Events that arrive before onInitView has created the holder are ignored.
        if (holder != null && event != null) {
            holder.battery.setProgress(event.batteryProgress);
            holder.battery.setStatus(event.batteryStatus);
            holder.dateText.setText(ScreenLockDateHelper.getDateText());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_play_battery_view;
    }

    @Override
    protected AttrsModel getTargetModel() {
        return attrs;
    }

    static class ViewHolder {
        BatteryProgressView battery;
        TextView dateText;

        ViewHolder(View rootView) {
            battery = rootView.findViewById(R.id.battery_progress);
            dateText = rootView.findViewById(R.id.tv_date);
        }
    }
}
