/*
 * Bottom bar of the lock screen, with a phone icon on the left and a camera icon on the right. A
 * finger down on either icon records which one was pressed, and a click on either posts
 * ScreenLockEvent(5) on EventBus. While the screen dismisses, applyDismissProgress fades the other
 * icons and tints the pressed one white. onActivityFinished then opens the dialer or a camera app
 * for that choice and clears it.
 */
package com.galvivo.third.screen_lock.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.IScreenLockFragment;
import com.galvivo.third.screen_lock.ScreenLockEvent;
import com.galvivo.utils.debug.DLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 底部按钮
 */
public class ScreenLockBottomView extends ScreenLockBaseLayout implements View.OnClickListener, View.OnTouchListener {
    private ViewHolder viewHolder;
    private IScreenLockFragment screenFragment;

    public ScreenLockBottomView(Context context) {
        super(context);
    }

    public ScreenLockBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(View rootView) {
        viewHolder = new ViewHolder(rootView);
        // Asks ancestor views not to intercept this view's touch stream.
        requestDisallowInterceptTouchEvent(true);
        viewHolder.phoneIcon.setOnTouchListener(this);
        viewHolder.cameraIcon.setOnTouchListener(this);
        viewHolder.phoneIcon.setOnClickListener(this);
        viewHolder.cameraIcon.setOnClickListener(this);
        // The bar's own listener lets a down outside both icons reset pressedAction to 0.
        setOnTouchListener(this);
    }

    /**
     * Values stored in pressedAction; 0 means no icon was pressed.
     */
    private static final int ACTION_PHONE = 1;
    private static final int ACTION_CAMERA = 2;
    /**
     * 按下时开启的app
     */
    private int pressedAction = 0;

    public void onActivityFinished() {
        // Acts on the choice made by the last down, which is reset to 0 at the end, so each press
        // launches at most once.
        if (pressedAction == ACTION_CAMERA) {
            DLog.e("ScreenLock", "onActivityFinished=" + "ACTION_CAMERA ");
            try {
                launchSystemCamera(getContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (pressedAction == ACTION_PHONE){
            DLog.e("ScreenLock", "onActivityFinished=" + "ACTION_PHONE");
            // ACTION_CALL_BUTTON opens the dialer screen without placing a call;
            // FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an activity.
            Intent callIntent = new Intent(Intent.ACTION_CALL_BUTTON);
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pressedAction = 0;
    }

    private void launchCamera() {
        // Does nothing until setScreenFragment has supplied a fragment; failures to start are
        // logged.
        if (screenFragment != null){
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void launchSystemCamera(Context context) {

        // Finds the package that handles image capture and starts that package's launcher
        // activity. It falls back to launchCamera when the package is not found or has no launcher
        // entry.
        String packageName = getSystemCameraPkg();
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            launchCamera();
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(info.packageName);
        List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        if (resolveList != null && !resolveList.isEmpty()){
            // Only the first launcher match is started.
            ResolveInfo resInfoApp = resolveList.iterator().next();
            if (resInfoApp != null) {
                String packageName2 = resInfoApp.activityInfo.packageName;
                String className = resInfoApp.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // 设置ComponentName参数1:packagename参数2:MainActivity路径
                ComponentName cn = new ComponentName(packageName2, className);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                context.startActivity(intent);
            }
        }else {
            launchCamera();
        }
    }

    private String getSystemCameraPkg(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo info = getContext().getPackageManager().resolveActivity(intent,0);
        if (info == null) return null;
        String packageName = info.activityInfo.packageName;
        return packageName;
    }
    private ResolveInfo getSystemCameraResolveInfo(){
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo info = getContext().getPackageManager().resolveActivity(intent,0);
        return info;
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_bottom_view;
    }

    public void applyDismissProgress(float progress) {
        // Cubic falloff: progress 0.5 gives (0.5)^3 = 0.125, so the icons fade quickly at the
        // start.
        float alpha = (float) Math.pow(1 - progress, 3);
        //仅淡入淡出双图标
        if(pressedAction == ACTION_CAMERA){
            viewHolder.middleIcon.setAlpha(alpha);
            viewHolder.centerIcon.setAlpha(alpha);
            viewHolder.phoneIcon.setAlpha(alpha);
            viewHolder.cameraIcon.setColorFilter(0xffffffff);
        }else if (pressedAction == ACTION_PHONE){
            viewHolder.middleIcon.setAlpha(alpha);
            viewHolder.centerIcon.setAlpha(alpha);
            viewHolder.cameraIcon.setAlpha(alpha);
            viewHolder.phoneIcon.setColorFilter(0xffffffff);
        }else setAlpha(alpha);
        // Near either end of the progress the tint is removed, so the icons return to their normal
        // look.
        if(progress <= 0.01 || progress >= 0.99){
            viewHolder.phoneIcon.clearColorFilter();
            viewHolder.cameraIcon.clearColorFilter();
        }
    }

    @Override
    public void onClick(View v) {
        // Both icons post the same event; which icon was pressed travels separately through
        // pressedAction, set on touch down.
        if (v.getId() == R.id.iv_left) {
            //左侧通话
            EventBus.getDefault().post(new ScreenLockEvent(5));
            DLog.e("ScreenLock", "onClick=" + "iv_left");
        }

        if (v.getId() == R.id.iv_right) {
            //右侧相机
            EventBus.getDefault().post(new ScreenLockEvent(5));
            DLog.e("ScreenLock", "onClick=" + "iv_right");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down gesture decides the choice; returning false lets the icon's click listener
        // still receive the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.iv_left) {
                //左侧通话
                pressedAction = ACTION_PHONE;
                DLog.e("ScreenLock", "onTouch=" + "ACTION_PHONE");
            } else if (v.getId() == R.id.iv_right) {
                //右侧相机
                pressedAction = ACTION_CAMERA;
                DLog.e("ScreenLock", "onTouch=" + "ACTION_CAMERA");
            } else {
                pressedAction = 0;
            }
        }
        return false;
    }

    static class ViewHolder {
        ImageView phoneIcon;
        ImageView middleIcon;
        ImageView cameraIcon;
        ImageView centerIcon;

        ViewHolder(View rootView) {
            centerIcon = rootView.findViewById(R.id.iv_center);
            phoneIcon = rootView.findViewById(R.id.iv_left);
            middleIcon = rootView.findViewById(R.id.iv_middle);
            cameraIcon = rootView.findViewById(R.id.iv_right);
        }
    }

    public void setScreenFragment(IScreenLockFragment screenFragment) {
        this.screenFragment = screenFragment;
    }
}
