package com.galvivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.SimpleAdsLoadListener;
import com.dzxk.android.R;
import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.adv.views.AdvSplashView;
import com.galvivo.base.BaseSplashActivity;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.global.GlobalConfig;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.net.data.ConfigPolicyAgreement;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.bar.ImmersionBar;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.DefaultPrivacyAgreementView;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.effect_text.EffectTextView;

import np.dcc.protect.EntryPoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseSplashActivity {

    ViewHolder viewHolder;

    /**
     * Milliseconds between config retry ticks sent as message 1000.
     */
    private final int tickInterval = 1000;
    private int retryCount = 1;
    /**
     * With retryCount starting at 1 and increased before the check, twelve ticks give up: the 12th
     * increment makes it 13, which is above 12, about 12 seconds in total.
     */
    private int maxRetryCount = 12;

    /**
     * Retry timer on the UI thread. Each message 1000 either gives up and leaves the splash via
     * Z() or retries through c0().
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                retryCount = retryCount + 1;
                if (retryCount > maxRetryCount) { //请求超过12次
                    StatisticsHelper.INSTANCE.reportSplashEvent("未拉到配置");
                    CommonToast.getInstance().showToast("初始化有点问题，请重启再试吧！");
                    // Leaves the splash even without config, after reporting the failure and
                    // warning the user.
                    Z();
                } else {
                    c0();
                }
            }
        }
    };




    /** The MMKV key of the ad settings MaxAdsManager reads, the same key as in the global config. */
    private static final String KEY_AD_SETTING = "config.ad.setting.android";

    private ImmersionBar immersionBar = null;

    private boolean configLoaded = false;

    /**
     * Set by the ad callback only when the ad loads within 5 seconds; skip and finish events then
     * exit at once.
     */
    boolean adReady = false;
    long adStartTime = 0;

    /**
     * Set once navigation begins, so config callbacks can tell a jump is already under way.
     */
    boolean jumpStarted = false;

    // 保护器的入口：方法体已在本类中以Java写出，stub(21)不再注册任何方法
    static {
        // The protector's entry point; the bodies are written below, so it registers nothing.
        EntryPoint.stub(21);
    }

    /**
     * Whether the splash waits for a third-party splash ad: the ad config names a splash id. The
     * ad flow then decides when to leave; otherwise the startup picture's end does.
     */
    final boolean V() {
        return !TextUtils.isEmpty(MaxAdsManager.getInstance().getRemoteAdConfig().getSplashId());
    }

    /**
     * Whether the startup picture is on screen, so its countdown can run in place of an ad.
     */
    final boolean W() {
        return viewHolder.splashAdView.getVisibility() == View.VISIBLE && !jumpStarted;
    }

    /**
     * Starts the splash proper: the config request with its retry timer and, in the background,
     * the page cache config and the preloading.
     */
    private void X() {
        // Background task that loads the page cache config and then starts preloading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any failure is swallowed so the splash flow goes on; if loadConfig fails,
                // startPreload is skipped.
                try {
                    PageCacheConfigManager.INSTANCE.loadConfig();
                    PreloadManager.INSTANCE.startPreload();
                } catch (Exception e) {
                }
            }
        }).start();
        GlobalConfig.getInstance().loadConfig(configListener);
        timerHandler.sendEmptyMessageDelayed(1000, tickInterval);
    }

    /**
     * 全局配置加载回调
     */
    private final IGlobalConfigListener configListener = new IGlobalConfigListener() {
        @Override
        public void onConfigLoaded(@NonNull GlobalConfigModel globalConfigModel) {
            // Y() is called only on a non-null model, even though the parameter is marked NonNull.
            if (globalConfigModel != null) {
                Y();
            }
        }

        @Override
        public void onConfigFailed() {
            // Checks the jump flag but then does nothing, so a failed config leaves the retry
            // timer to decide.
            if (!jumpStarted) {
            }
        }
    };

    /**
     * The config is loaded: stops the retries, starts the ad SDK with the config's ad settings,
     * shows the startup picture and requests the splash ad.
     */
    final void Y() {
        if (configLoaded || jumpStarted) {
            return;
        }
        configLoaded = true;
        timerHandler.removeMessages(1000);
        // MaxAdsManager reads its ad settings from MMKV; they come with the global config.
        MMKVTools.getInstance().putString(KEY_AD_SETTING, GlobalConfig.getInstance().getString(KEY_AD_SETTING, ""));
        MaxAdsManager.getInstance().init(getApplicationContext(), "", "", "");
        viewHolder.splashAdView.setOnSplashEventListener(new AdvSplashView.OnSplashEventListener() {
            @Override
            public void onSkip() {
                // Exits when V() is false or an ad is ready; otherwise the ad flow calls Z() later.
                if (!V() || adReady) {
                    StatisticsHelper.INSTANCE.reportSplashEvent("跳过进入");
                    Z();
                }
            }

            @Override
            public void onFinish2() {
                // Reports a normal entry even when it does not exit at once.
                StatisticsHelper.INSTANCE.reportSplashEvent("正常进入");
                if (!V() || adReady) {
                    Z();
                }
            }
        });
        // The startup picture shows without its countdown; the countdown starts once the ad's
        // answer is known (callback a() below).
        viewHolder.splashAdView.startSplash(true);
        timerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Start time used to measure ad load time in callback a().
                adStartTime = System.currentTimeMillis();
                MaxAdsManager.getInstance().loadOrShowAdWithSplashScene(SplashActivity.this, viewHolder.adContainer, new SimpleAdsLoadListener() {

                    @Override
                    public void c(MediationBaseManager vMAdView, AdsResourceEnum adsResourceEnum, boolean isCache) {
                        // Both ad outcomes in c and f leave the splash.
                        Z();
                    }

                    @Override
                    public void f(CSJAdError csjAdError, String errorMess, AdsResourceEnum adsResourceEnum, boolean isCache) {
                        Z();
                    }

                    @Override
                    public void a(CSJAdError errorCode, String jsonExt, AdsResourceEnum adsResourceEnum) {
                        long adTimeCost = System.currentTimeMillis() - adStartTime;
                        // Shows the ad only when W() allows it and it loaded in under 5000 ms; for
                        // example, a 6000 ms load exits at once instead.
                        if (W() && adTimeCost < 5000) {
                            adReady = true;
                            // The callback may run off the UI thread, so the countdown view is
                            // updated through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.splashAdView.showCountDown(true);
                                }
                            });
                        } else {
                            Z();
                        }
                    }

                });
            }
        });
    }

    /**
     * Leaves the splash for the main screen, once.
     */
    final void Z() {
        if (jumpStarted) {
            return;
        }
        jumpStarted = true;
        timerHandler.removeCallbacksAndMessages(null);
        MainTabActivity.N(this);
        finish();
    }

    /**
     * Shows the privacy agreement when the user has not accepted it yet; returns whether it is
     * shown (the splash then waits for the answer).
     */
    private boolean a0() {
        if (isPrivacyAccepted()) {
            return false;
        }
        View privacyLayout = findViewById(R.id.layout_privacy);
        DefaultPrivacyAgreementView agreementView = findViewById(R.id.view_privacy_agreement);
        ConfigPolicyAgreement policy = ConfigPolicyAgreement.load();
        agreementView.setAgreementUrl(policy.getAgreement());
        agreementView.setPrivacyUrl(policy.getPrivacy());
        findViewById(R.id.tv_privacy_agree).setOnClickListener(v -> {
            privacyLayout.setVisibility(View.GONE);
            acceptPrivacy();
            X();
        });
        // Without the user's consent the app does not start.
        findViewById(R.id.tv_privacy_disagree).setOnClickListener(v -> finish());
        privacyLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Whether this launch only brings back the running app: the launcher started the splash again
     * over the app's task, which then just comes to the front.
     */
    private boolean b0() {
        Intent intent = getIntent();
        return !isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction());
    }

    /**
     * One retry: asks for the config again and sets the next tick.
     */
    private void c0() {
        GlobalConfig.getInstance().loadConfig(configListener);
        timerHandler.sendEmptyMessageDelayed(1000, tickInterval);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (b0()) {
            finish();
            return;
        }
        viewHolder = new ViewHolder(this);
        EventBus.getDefault().register(this);
        if (!a0()) {
            X();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        // A launch that only brought the running app back closed before registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * A download ad was clicked while the splash shows: its file is downloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent ev) {
        AriaDownloadHandler.getInstance().download(ev.getUrl(), ev.getTitle(), "");
        CommonToast.getInstance().showToast(getString(R.string.start_download_started, ev.getTitle()));
    }

    /**
     * The splash is shown full screen.
     */
    @Override
    protected void afterImmersionSetup() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * The splash draws behind the transparent status bar.
     */
    @Override
    public void initImmersionBar(Context context) {
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.fitsSystemWindows(false);
        immersionBar.init();
        afterImmersionSetup();
    }

    static class ViewHolder {
        AdvSplashView splashAdView;
        EffectTextView effectText;
        FrameLayout adContainer;

        ViewHolder(Activity activity) {
            splashAdView = activity.findViewById(R.id.iv_startup_image);
            effectText = activity.findViewById(R.id.effect_text);
            adContainer = activity.findViewById(R.id.fl_ad_container);
        }
    }
}
