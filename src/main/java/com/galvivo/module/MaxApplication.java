/*
 * Sets up the app process: attachBaseContext fills global settings (channel, product id, logging
 * switches, URL and ad statistic handlers) before the base class runs, onCreate starts crash
 * reporting and a screen-off receiver, onAppStart runs initComponents on a new thread, and
 * onPrivacyAccepted starts Aria on the caller's thread and the remaining SDKs on another. Most
 * features are plugged in by registering a provider class name with ComponentManager, then
 * fetching it by interface and skipping further setup when that returns null. The class also
 * answers the base application's hooks for response decoding, channel name, notification intent
 * and update dialogs, and runs the CLICK_ADV task on ad clicks.
 */
package com.galvivo.module;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.arialyy.aria.core.Aria;
import com.dzxk.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.SplashActivity;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvSchemaCenter;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseApplication;
import com.galvivo.config.BuildConfig;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.global.GlobalConfig;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.log.MaxLog;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.PageClearCacheConfig;
import com.galvivo.net.image.UnsafeOkHttpClient;
import com.galvivo.net.interceptor.HttpLoggingPrinter;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.net.url.UrlManager;
import com.galvivo.player.kernel.PlayerSupportManager;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.p2p.P2pConfig;
import com.galvivo.plugin.provider.IAriaDownloadProvider;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.plugin.provider.IPlayerProvider;
import com.galvivo.third.screen_lock.ScreenLockReceiver;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.AdStatisticHandler;
import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.BirdCountHelper;
import com.galvivo.utils.CategoryHelper;
import com.galvivo.utils.DefaultHostnameVerifier;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.MaxEncryptor;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.AppFrontBackHelper;
import com.galvivo.utils.utils.ColorUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import org.qcode.qskinloader.resourceloader.impl.SuffixResourceManager;

public class MaxApplication extends BaseApplication implements AdvSchemaCenter.OnAdvSchemeJumpListener {

    /**
     * Runs on the worker thread started by onPrivacyAccepted, so analytics, P2p, the lifecycle
     * callbacks and the count helper are set up only after that call, and debug mode is forced off
     * here.
     */
    private void initBackground() {
        initUmeng();
        initP2p();
        registerBirdCallbacks();
        GlobalApp.setDebugMode(false);
        BirdCountHelper.init();
    }

    /**
     * Lifecycle callbacks only see events that happen after registration, and this runs from a
     * worker thread, so activities created before it are not reported.
     */
    private void registerBirdCallbacks() {
        registerActivityLifecycleCallbacks(new BirdActivityCallbacks());
    }

    private void initAppLifecycle() {
        // Only one theme color is passed, dark gray in night mode and light gray otherwise; the
        // choice is made once, when initComponents runs, not on each theme change.
        ColorUtils.setThemeColors(DeviceCompatHelper.isNightMode() ? new int[]{0xFF2A2C33} : new int[]{0xFFEBEBEB});

        CategoryHelper.getInstance().fetchCategories();
        // The listener below is called on every return to the foreground, not only the first
        // launch.
        AppFrontBackHelper.getInstance().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onAppForeground(Activity activity) {
                DLog.e("inout", "----------进入APP:" + activity.getClass().getName() + "----------");
                // Splash and the horizontal player return early, so they neither trigger the
                // cold-launch ad nor reload the global config.
                if (activity instanceof SplashActivity || activity instanceof HorizontalPlayerActivity) {
                    return;
                }
                boolean isFeedActivity = activity instanceof BaseActivity;
                if (isFeedActivity || activity instanceof BaseActivity) {
                    MaxAdsManager.getInstance().loadOrShowAdWithColdLaunchScene(activity);
                }

                // Reached by every foreground activity that was not skipped above, including ones
                // that are not BaseActivity; parseClearCacheConfig receives the loaded config
                // entry.
                GlobalConfig.getInstance().loadConfig(config -> parseClearCacheConfig(config));
            }

            @Override
            public void onAppBackground(Activity activity) {
                DLog.e("inout", "----------退出APP----------");
            }

            // Clears page caches at most once per config version. Example: with "2" stored under
            // clear_cache_version and an enabled config of version "3", it stores "3" and calls
            // clearCache; later foregrounds that still see "3" skip clearing. A disabled config
            // leaves the stored version untouched, so enabling it later under the same version
            // still clears once. Any exception, such as a null value or bad JSON, is swallowed,
            // and the result is 0 on every path.
            private Integer parseClearCacheConfig(GlobalConfigModel.ConfigListBean config) {
                try {
                    Log.d("GlobalConfig", "config=" + config.getValue());
                    PageClearCacheConfig cacheConfig = GsonHelper.getInstance().fromJson(config.getValue(), PageClearCacheConfig.class);
                    if (!cacheConfig.isEnabled()) {
                        return 0;
                    }
                    String oldVersion = MMKVTools.getInstance().getString("clear_cache_version", "");
                    if (!oldVersion.equals(config.getVersion())) {
                        // The new version is saved before clearing, so if clearCache throws, the
                        // exception is swallowed and that version is not tried again.
                        MMKVTools.getInstance().putString("clear_cache_version", config.getVersion());
                        PageCacheConfigManager.INSTANCE.clearCache(cacheConfig);
                    }
                } catch (Exception ignored) {
                }

                return 0;
            }
        });
    }

    /**
     * Aria.init comes first on the calling thread; the download provider's init is called right
     * after it with this application.
     */
    private void initAria() {
        Aria.init(this);
        ComponentManager.getInstance().registerProvider("com.galvivo.download.AriaDownloadProvider");
        IAriaDownloadProvider ariaProvider = ComponentManager.getInstance().getProvider(IAriaDownloadProvider.class);
        if (ariaProvider != null) {
            ariaProvider.init(this);
        }
    }

    /**
     * Returns before building a config when no danmu provider is registered. The config sets a
     * text size of 13, a cycle interval of 10 * 1000 = 10000 and a maximum duration of 10 * 60 *
     * 1000 = 600000, in whatever units DanmuConfig uses.
     */
    private void initDanmu() {
        ComponentManager.getInstance().registerProvider("com.galvivo.danmu.DanmuManagerProvider");
        IDanmuManagerProvider provider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (provider == null) {
            return;
        }
        DanmuConfig config = new DanmuConfig();
        config.textSize = 13;
        config.cycleInterval = 10 * 1000;
        config.maxDuration = 10 * 60 * 1000;
        provider.setConfig(config);
    }

    /**
     * 第三方服务
     */
    private void initProviders() {
        // Thunder and cast providers are registered only when their static flags are on, while the
        // chat provider is always registered.
        if (SPConst.thunderEnabled) {
            ComponentManager.getInstance().registerProvider("com.galvivo.thunder.ThunderProvider");
        }
        if (BuildConfig.castEnabled) {
            ComponentManager.getInstance().registerProvider("com.galvivo.cast.CastProvider");
            ICastProvider castProvider = ComponentManager.getInstance().getProvider(ICastProvider.class);
            // The port is 9001 plus the first byte of the package name's MD5 string modulo 100.
            // Java's remainder keeps the byte's sign, so the result lies between 8902 and 9100; a
            // first byte of 102 gives 9001 + 2 = 9003. It depends only on the package name, so it
            // is the same on every launch.
            int port = 9001 + Md5Utils.md5(GlobalApp.getContext().getPackageName()).getBytes()[0] % 100;
            if (castProvider != null) {
                castProvider.setPort(port);
            }
        }
        ComponentManager.getInstance().registerProvider("com.galvivo.chat.ChatProvider");
        AdvSchemaCenter.setOnAdvSchemeJumpListener(this);
    }

    private void initPush() {
        // preInit is called before initialize on the same PushManager instance, both on the
        // initComponents worker thread.
        PushManager.getInstance().preInit(this);
        PushManager.getInstance().initialize(this);
    }

    private void initP2p() {
        // At most three ports are copied from config.p2p.ports, or from the default list when it
        // is absent; extra entries are ignored and slots past the list's length keep their
        // previous P2pConfig values. Example: a two-port list sets firstPort and secondPort only.
        List<Short> ports = GlobalConfig.getInstance().getConfigList(
                "config.p2p.ports", Short.class, GCDefaultConst.getDefaultP2pPorts()
        );
        if (!ports.isEmpty()) {
            if (ports.size() > 0) {
                P2pConfig.firstPort = ports.get(0);
            }
            if (ports.size() > 1) {
                P2pConfig.secondPort = ports.get(1);
            }
            if (ports.size() > 2) {
                P2pConfig.thirdPort = ports.get(2);
            }
        }
        // The provider is registered whether or not any ports were read; the tracker, also with a
        // default, is sent only if the provider was found.
        ComponentManager.getInstance().registerProvider("cn.dolit.utils.P2pProvider");
        IP2pProvider p2pProvider = ComponentManager.getInstance().getProvider(IP2pProvider.class);
        if (p2pProvider != null) {
            String tracker = GlobalConfig.getInstance().getString("config.p2p.tracker", GCDefaultConst.DEFAULT_P2P_TRACKER);
            p2pProvider.sendData(tracker);
        }
    }

    private void initPlayer() {
        ComponentManager.getInstance().registerProvider("com.galvivo.player.PlayerProvider");
        IPlayerProvider playerProvider = ComponentManager.getInstance().getProvider(IPlayerProvider.class);
        // The licence pair is decrypted with MaxEncryptor and handed over before init is called on
        // the provider.
        if (playerProvider != null) {
            playerProvider.setLicenceInfo(
                    MaxEncryptor.decrypt(
                            "KGrdeN41ZGT6UDSncHDjcfLKtDo2COuEjJ6cDkonY4N1v12rtz+e" +
                            "2GB1PlzdSpoLmmJBR8745jXz2mG8IhdivpF42qQNAdtPmr+WqCvOl" +
                            "XQ="
                    ),
                    MaxEncryptor.decrypt(
                            "zJ1FKM7DcQM9CnGlBjuM53qRiVgWzrg9BW0S81fwH5ACz8trus8Gd" +
                            "DpBt80GqAk2"
                    )
            );
            playerProvider.init(this);
        }
    }


    private void initUmeng() {
        // attachBaseContext turns this flag on before any init runs, so this return is taken only
        // if something switches it off later.
        if (!BaseConfig.statisticsEnabled) {
            return;
        }
        // Only API levels above 19 initialise analytics, with its own uncaught-exception capture
        // disabled; crash reporting is set up separately in onCreate.
        if (Build.VERSION.SDK_INT > 19) {
            UMConfigure.setLogEnabled(true);
            MobclickAgent.setCatchUncaughtExceptions(false);
            String appKey = MaxEncryptor.decrypt("EghbMvoEO0z21UhxYjzbY7klXH0tBqEuCkyFO+qlToX=");
            String secrete = MaxEncryptor.decrypt("");
            // init receives the decrypted secret only when it is non-empty, and null otherwise.
            if (!TextUtils.isEmpty(secrete)) {
                UMConfigure.init(this, appKey, BaseConfig.channel, UMConfigure.DEVICE_TYPE_PHONE, secrete);
            } else {
                UMConfigure.init(this, appKey, BaseConfig.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            }
        }
    }

    private void initUser() {
        UserProvider.getInstance().initToken();
    }

    private void initVideoCache() {
        ComponentManager.getInstance().registerProvider("com.galvivo.videocache.VideoCacheProvider");
    }

    /**
     * Runs on the worker thread from onAppStart. The user token is initialised first, then
     * lifecycle listeners, push, player, danmu, providers and video cache in that order.
     */
    private void initComponents() {
        initUser();
        initAppLifecycle();
        initPush();
        initPlayer();
        initDanmu();
        initProviders();
        initVideoCache();
    }

    @Override
    public boolean isResponseValid(@Nullable String json) {
        return ResponseDecodeManager.INSTANCE.isValid(json);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every global below is set before super.attachBaseContext, and Android calls
        // attachBaseContext before onCreate, so code run by the base class and by onCreate already
        // sees these values.
        GlobalApp.init(base);
        HttpLoggingPrinter.setEnabled(false);
        MaxLog.setEnabled(false);
        UnsafeOkHttpClient.hostnameVerifier = new DefaultHostnameVerifier();
        UrlManager.init();
        AdStatisticHelper.setHandler(new AdStatisticHandler());
        String channelName = ChannelReaderUtil.getChannel(base);
        // A missing or empty channel read from the package falls back to "10000"; getChannelName
        // returns this value and initUmeng passes it to analytics.
        BaseConfig.channel = TextUtils.isEmpty(channelName) ? "10000" : channelName;
        BaseConfig.fileProviderAuthority = "com.dzxk.android.fileprovider";
        BaseConfig.statisticsEnabled = true;
        BaseConfig.productId = 1000L;
        SuffixResourceManager.mDayModelSkinSuffix = "";
        GlobalApp.initialized = true;
        PlayerSupportManager.getInstance().setConfig("1#");
        super.attachBaseContext(base);
    }

    @Override
    public String decodeResponse(@Nullable String json) {
        return ResponseDecodeManager.INSTANCE.decode(json);
    }

    @Override
    public void onAdvClicked(AdvItemModel item) {
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.CLICK_ADV);
    }

    @Override
    protected PendingIntent createNotificationIntent() {

        // Tapping the notification opens MainTabActivity. FLAG_IMMUTABLE meets the mutability flag
        // recent Android releases require, and with request code 0 and the same intent, repeated
        // calls return the same PendingIntent.
        Intent notificationIntent = new Intent(getApplicationContext(),
                MainTabActivity.class);
        PendingIntent intent;
        intent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        return intent;
    }

    @Override
    public String getChannelName() {
        return BaseConfig.channel;
    }

    @Override
    public void onAppStart() {
        super.onAppStart();
        // Component setup runs on a new thread, so onAppStart returns before any of it finishes.
        new Thread(this::initComponents).start();
    }

    @Override
    public void onPrivacyAccepted(String channelName) {
        // Aria is initialised on the calling thread before the background thread starts.
        initAria();
        new Thread(this::initBackground).start();
    }

    @Override
    protected boolean onVersionUpdate(int updateType, VersionInfoResp versionInfo) {
        // Always returns true after showing the update dialog with the application context.
        BirdUpdateDialog.show(getApplicationContext(), updateType, versionInfo);
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts right after the base onCreate, with the app id read from string
        // resources and the debug flag off.
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_app_id), false);
        // Registered on the application itself and only for ACTION_SCREEN_OFF.
        registerReceiver(new ScreenLockReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The P2p provider is shut down only if it was registered, then the Aria download handler
        // is unregistered either way.
        IP2pProvider p2pProvider = ComponentManager.getInstance().getProvider(IP2pProvider.class);
        if (p2pProvider != null) {
            p2pProvider.shutdown();
        }
        AriaDownloadHandler.getInstance().unregister();
    }

}
