/*
 * Watches the device's rotation angle and, while system auto-rotate is on, requests reverse
 * landscape near 90 degrees and landscape near 270 degrees. At other angles it requests the
 * unknown value. No angle maps to landscape while the shared screen type from
 * PlayerDetailUIManager is full-screen portrait. A request goes to the listener when one is set,
 * and otherwise straight to the activity held through a weak reference.
 */
package com.galvivo.module.player.screen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.galvivo.player.ScreenType;
import com.galvivo.utils.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class ScreenOrientationManager extends OrientationEventListener {
    /**
     * Once the weak reference is cleared, every callback returns early and nothing is requested.
     */
    private WeakReference<Context> contextRef;
    private boolean autoRotateEnabled = false;
    private int lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private boolean targetSeen = false;
    private long lastCheckTime = 0;
    public interface OnChangeListener {
        void onOrientationRequest(int targetOrientation);
    }

    private OnChangeListener listener;

    public ScreenOrientationManager(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
    }


    // 重写onOrientationChanged方法，参数为角度（0~359） 就是实时设备方向角度
    @Override
    public void onOrientationChanged(int orientation) {
        Context context = contextRef.get();
        if (context == null || !(context instanceof Activity)) {
            return; // 如果上下文为空或者不是Activity，不执行任何操作
        }

        // 每3秒检查一次系统设置，减少系统调用频率
        long currentTime = System.currentTimeMillis();
        // Because lastCheckTime starts at 0, the first event always reads the setting. Events in
        // the next 3000 ms reuse that value, so a change to auto-rotate can take about 3 s to be
        // noticed.
        if (currentTime - lastCheckTime > 3000) {
            autoRotateEnabled = ScreenUtils.isAutoRotateEnabled(context);
            lastCheckTime = currentTime;
        }


        if (!autoRotateEnabled) {
            return; // 自动旋转未开启，不执行任何操作
        }
        if (orientation == ORIENTATION_UNKNOWN) {
            return; // 方向未知，不执行任何操作
        }
        PlayerDetailUIManager uiManager = PlayerDetailUIManager.getInstance();

        // The target stays unknown unless the screen type is not full-screen portrait and the
        // angle falls strictly inside a range. For example, 80 and 100 stay unknown, 81 to 99 give
        // reverse landscape, and 261 to 279 give landscape.
        int targetOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

        // 根据当前屏幕类型设置目标方向
        if (uiManager.getScreenType() != ScreenType.FULL_SCREEN_PORTRAIT) {
            // 根据方向角度映射到Activity的屏幕方向常量
            if (orientation > 80 && orientation < 100) { // 设备旋转到反向横屏
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (orientation > 260 && orientation < 280) { // 设备旋转到横屏
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        // Repeated targets are dropped, so a request is made only when the target changes.
        if (targetOrientation == lastOrientation) {
            return;
        }
        // Only the very first known target is recorded without a request; a return to UNKNOWN
        // requests UNSPECIFIED (the sensor decides), and a landscape target after it is requested.
        boolean isOrientationChanged = targetSeen;
        if (targetOrientation != ORIENTATION_UNKNOWN) {
            targetSeen = true;
        }
        lastOrientation = targetOrientation;

       // 当且仅当方向发生实际变化时才执行请求
       if (isOrientationChanged) {
           OnChangeListener listener = this.listener;
           if (listener != null) {
               listener.onOrientationRequest(targetOrientation);
           } else {
               // 只有当没有设置listener时，才直接修改Activity方向
               ((Activity) context).setRequestedOrientation(targetOrientation);
           }
       }
    }
}
