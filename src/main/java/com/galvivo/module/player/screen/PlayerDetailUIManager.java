/*
 * Switches the player screen between a compact portrait window, full-screen portrait and
 * full-screen landscape. attach must run before the other calls: it stores the activity, the
 * layout and the layout's video player, and resets the type to compact portrait, while detach
 * drops those references. applyScreenType sets the requested orientation and hides or shows the
 * system bars through enterFullScreen or exitFullScreen. It then adjusts window flags and cutout
 * mode for the player view and passes the type on to the layout. onConfigurationChanged maps
 * device rotation onto these types.
 */
package com.galvivo.module.player.screen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.PlayerDetailLayout;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.player.ScreenType;
import com.galvivo.utils.utils.ViewUtils;

// UI层管理类 屏幕旋转，和UI相关的在这里操作
public class PlayerDetailUIManager {

    private static PlayerDetailUIManager instance;
    private Activity activity;
    private PlayerDetailLayout layout;
    private MaxVideoPlayerView playerView;
    private ScreenType screenType;


    // 私有构造函数，确保单例
    private PlayerDetailUIManager() {
    }

    /**
     * Every call takes the class lock, so at most one instance is created, and the lock orders its
     * publication to other threads.
     */
    public static PlayerDetailUIManager getInstance() {
        synchronized (PlayerDetailUIManager.class) {
            if (instance == null) {
                instance = new PlayerDetailUIManager();
            }
        }
        return instance;
    }

    private Window getActivityWindow(){
        if (activity == null) {
            return null;
        }
        return activity.getWindow();
    }


    /**
     * 应用屏幕类型
     */
    public void applyScreenType(ScreenType type) {
        // With no attached activity the call does nothing, and screenType keeps its previous
        // value.
        if (activity == null) return;

        this.screenType = type;
        // Portrait is the default, so both portrait types request portrait and only
        // FULL_SCREEN_LANDSCAPE requests landscape. For any other type, neither full-screen helper
        // runs.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        if (type == ScreenType.FULL_SCREEN_PORTRAIT) {
            enterFullScreen();
        } else if (type == ScreenType.FULL_SCREEN_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            enterFullScreen();
        } else if (type == ScreenType.MIN_SCREEN_PORTRAIT) {
            exitFullScreen();
        }
        // updateWindowFlags and the layout call read playerView and layout, so a layout with its
        // videoPlayer set must have been attached.
        activity.setRequestedOrientation(requestedOrientation);
        updateWindowFlags(playerView, type);
        layout.applyScreenType(type);
    }

    /**
     * 进入全屏
     */
    public void enterFullScreen() {
        // Any exception, such as a null window when no activity is attached, is caught here, and
        // the remaining layout steps are skipped.
        try {
            ViewUtils
                    .hideSystemUI(getActivityWindow().getDecorView());
            // 沉浸式状态栏被隐藏

            layout.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            );
            layout.setFullScreenLayout();
        } catch (Exception e) {
        }
    }

    /**
     * 退出全屏
     */
    public void exitFullScreen() {
        try {
            ViewUtils
                    .showSystemUI(getActivityWindow().getDecorView());
            layout.setSystemUiVisibility( View.VISIBLE);
            layout.setCompactLayout();
        } catch (Exception e) {
        }
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    public void attach(PlayDetailActvity activity, PlayerDetailLayout layout){
        this.activity = activity;
        this.layout = layout;
        this.playerView  = layout.videoPlayer;
        this.screenType = ScreenType.MIN_SCREEN_PORTRAIT;
    }

    public void detach(){
        activity = null;
        layout = null;
        this.playerView = null;
    }

    public void updateWindowFlags(View videoContainer, ScreenType type) {
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Both full-screen types add FLAG_FULLSCREEN and stretch the container to MATCH_PARENT
        // height. On P and later, the short-edges cutout mode lets content extend into display
        // cutouts.
        if (type == ScreenType.FULL_SCREEN_LANDSCAPE || type == ScreenType.FULL_SCREEN_PORTRAIT) {
            //全面屏设置适配,如果存在刘海则充满
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContainer.setLayoutParams(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } else if (type == ScreenType.MIN_SCREEN_PORTRAIT) {
            //全面屏设置适配,如果存在刘海则不充满
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Compact portrait clears the flag and restores default cutout handling, but it leaves
            // the container height as it was last set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
        }
        // Writing the attributes back is what applies the cutout mode changed above.
        activity.getWindow().setAttributes(attributes);
    }


    /**
     * 屏幕旋转配置: a screen turned sideways (the full-screen button or the device) plays in full
     * screen landscape; turned upright again, full screen landscape goes back to the small window.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // A portrait configuration leaves full-screen portrait or compact portrait unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyScreenType(ScreenType.FULL_SCREEN_LANDSCAPE);
        } else if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            applyScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
        }
    }
}
