/*
 * Detail activity that plays one drama. The static launchers put the movie id, cover and play URL
 * into the intent, and initViews reads them back. initViews then builds the player layout, starts
 * playback, shows ads and starts a battery receiver and orientation tracking. A static instance
 * field lets each new detail activity finish the one before it. onDestroy undoes the
 * registrations, while onPause releases the UI manager and receiver early when the activity is
 * finishing. An EventBus auto-close event ends the whole process.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dzxk.android.R;
import com.galvivo.adv.AdvManager;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseActivity;
import com.galvivo.event.AutoCloseAppEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.player.screen.PlayerDetailUIManager;
import com.galvivo.module.player.screen.ScreenOrientationManager;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.third.screen_lock.BatteryChangeReceiver;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.widgets.CommonToast;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 详情页
 */
public class PlayDetailActvity extends BaseActivity {
    private static PlayDetailActvity instance;
    PlayerDetailLayout playerLayout;
    ScreenOrientationManager orientationManager;
    /**
     * -1 means no movie: launch ignores it and parseIntent fails on it.
     */
    private int movieId = -1;
    private String playUrl;
    private String cover;
    /**
     * Null whenever no receiver is registered. Nulling it after unregistering lets onPause and
     * onDestroy both call unregisterBatteryReceiver without unregistering twice.
     */
    private BatteryChangeReceiver batteryReceiver;

    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    public static void startPlayer(Context context, int movieId) {
        // The empty URL makes initViews treat this as online playback by id.
        launch(context, movieId, "", "");
    }

    public static void startPlayerWithCover(Context context, int movieId, String cover) {
        launch(context, movieId, cover, "");
    }

    public static void launch(Context context, int movieId, String cover, String url) {
        if (movieId == -1) {
            return;
        }
        // When launched from inside this activity, the current screen finishes so the new movie
        // replaces it.
        if (context instanceof PlayDetailActvity) {
            ((Activity) context).finish();
        }
        Intent intent = new Intent(context, PlayDetailActvity.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("playUrl", url);
        intent.putExtra("cover", cover);
        context.startActivity(intent);
    }

    public static void startWithDrama(Context context, DramaBean bean) {
        if (bean == null) {
            return;
        }
        int id = bean.getId();
        // The drama is stored in PlayerDetailManager under its id, and only the id travels in the
        // intent.
        PlayerDetailManager.getInstance().putDrama(id, bean, false);
        startPlayer(context, id);
    }

    public static void startLocalFile(Context context, int movieId, String localPlayUrl) {
        if (TextUtils.isEmpty(localPlayUrl)) {
            return;
        }
        localPlayUrl = localPlayUrl.trim();
        int platform = CommonVideoParser.getPlatform(localPlayUrl);
        // 判断文件是否存在
        if (platform == 0) {
            File file = new File(localPlayUrl);
            if (!file.exists()) {
                CommonToast.showToast("文件不存在，可能已被删除！");
                return;
            }
        }
        launch(context, movieId, "", localPlayUrl);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A new detail screen finishes any earlier one and becomes the tracked instance.
        if (instance!=null){
            instance.finish();
        }
        instance = this;

        // Without a movie id the activity closes before EventBus registration and player setup, so
        // playerLayout and orientationManager stay null.
        if (!parseIntent()) {
            CommonToast.getInstance().showToast("参数获取异常！");
            finish();
            return;
        }

        EventBus.getDefault().register(this);
        // 初始化视频播放器
        playerLayout = findViewById(R.id.player_detail_player);
        // A non-empty playUrl is passed as the immediately flag, which selects the cached-play
        // stub and non-online mode in the layout.
        playerLayout.setupPlayer(this, !TextUtils.isEmpty(playUrl));
        PlayerDetailUIManager.getInstance().attach(this, playerLayout);
        // The top padding equals the status bar height, because initImmersionBar lets content draw
        // under a transparent status bar.
        playerLayout.setPadding(playerLayout.getPaddingLeft(), SystemProperty.getStatusBarHeight(GlobalApp.getAppContext()), playerLayout.getPaddingRight(), playerLayout.getPaddingBottom());

        loadMovieInfo();
        playerLayout.startPlayback(movieId, cover, playUrl);
        AdvInterstitialDialog.show(this, GlobalApp.getInteger(R.integer.ad_interstitial_play));
        registerBatteryReceiver();

        MaxAdsManager.getInstance().loadOrShowAdWithPlayDetailScene(this);

        orientationManager = new ScreenOrientationManager(this);
        if (orientationManager.canDetectOrientation()) {
            orientationManager.enable();
        }
    }

    private void loadMovieInfo() {
        // Posts a statistics call on the IO scheduler. The response body is ignored and failures
        // are swallowed by returning true.
        BirdApiService.getDataApi().postDramaStatistics(0, movieId).subscribeOn(Schedulers.io()).subscribe(new OnHttpListener<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> t) throws Throwable {

            }

            @Override
            public boolean onFailure(Throwable e) {
                return true;
            }
        });
    }

    public DramaVideosBean getCurrentVideoBean() {
        return playerLayout.getCurrentVideoBean();
    }

    public BaseVideoPlayerView getVideoPlayer() {
        return playerLayout.getVideoPlayer();
    }

    public boolean parseIntent() {
        Intent intent = getIntent();
        // Missing extras give -1 for the id and null for cover and playUrl.
        movieId = intent.getIntExtra("movieId", -1);
        cover = getIntent().getStringExtra("cover");
        playUrl = intent.getStringExtra("playUrl");
        return movieId != -1;
    }

    public void registerBatteryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryChangeReceiver();
        registerReceiver(batteryReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        playerLayout.forwardActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoCloseAppEvent(AutoCloseAppEvent event) {
        Log.d("AutoClosePlayManager", "onAutoCloseAppEvent ... ");
        Toast.makeText(this, "播放定时关闭...", Toast.LENGTH_LONG).show();
        // The toast shows first. 100 ms later every activity in the task is finished and the
        // process is killed.
        UIHandlerUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 100L);
    }

    @Override
    public void onBackPressed() {
        // The player layout gets the first chance; true means it consumed the back press.
        if (playerLayout.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlayerDetailUIManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        if (playerLayout != null) {
            playerLayout.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        AdvManager.getInstance().release(this);
        unregisterBatteryReceiver();
        if (orientationManager != null) {
            orientationManager.disable();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when finishing; the receiver field is nulled here, so the later call in onDestroy
        // does nothing.
        if (isFinishing()) {
            PlayerDetailUIManager.getInstance().detach();
            unregisterBatteryReceiver();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Portrait keeps the player inside the system windows, while other orientations let it
        // draw edge to edge. This is set before the orientation request is passed on.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            playerLayout.setFitsSystemWindows(true);
        } else {
            playerLayout.setFitsSystemWindows(false);
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void initImmersionBar(Context context) {
        super.initImmersionBar(context);
        // The layout flags let content extend behind the status and navigation bars. The bar
        // colour setters exist only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

            // 状态栏透明，导航栏白色
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.WHITE);
        }
    }
}
