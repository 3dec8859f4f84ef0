/*
 * Battery item for the lock screen, built on ScreenLockBaseItemView with layout R.layout.e.
 * onInitView caches a progress view and a text view and builds a target model at R.dimen.b plus 60
 * × density with alpha 0. getTargetModel returns that model. updateBattery copies the text,
 * progress and status fields of a ScreenLockEvent into the cached views.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockEvent;

/**
 * 电池
 */
public class ScreenLockItemBatteryView extends ScreenLockBaseItemView {
    private ViewHolder viewHolder;
    private float dimenValue;
    private AttrsModel attrsModel;

    public ScreenLockItemBatteryView(Context context) {
        super(context);
    }

    public ScreenLockItemBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(View containerView) {
        viewHolder = new ViewHolder(containerView);
        dimenValue = getResources().getDimension(R.dimen.b);
        attrsModel = new AttrsModel();
        // With density 3, top sits 180px below R.dimen.b.
        attrsModel.top = dimenValue + density * 60;
        attrsModel.alpha = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.e;
    }

    @Override
    protected AttrsModel getTargetModel() {
        return attrsModel;
    }

    public void updateBattery(ScreenLockEvent event) {
        // Calls before onInitView, or with no event, are ignored.
        if (viewHolder == null || event == null) {
            return;
        }
        viewHolder.textView.setText(event.batteryText);
        viewHolder.progressView.setProgress(event.batteryProgress);
        viewHolder.progressView.setStatus(event.batteryStatus);
    }

    static class ViewHolder {
        BatteryProgressView progressView;
        TextView textView;

        ViewHolder(View containView) {
            // Both views are looked up inside the container passed to onInitView.
            progressView = (BatteryProgressView) containView.findViewById(R.id.h);
            textView = (TextView) containView.findViewById(R.id.x);
        }
    }
}
