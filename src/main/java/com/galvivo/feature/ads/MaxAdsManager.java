/*
 * Decides when to load or show ads for each screen of the app, taking ad ids from RemoteAdConfig
 * and throttling each placement by a configured interval. init must run first: it fills the
 * in-memory interval map from the config, resolves the app id and starts the ad SDK, and only the
 * splash scene checks the flag it sets. Most scene methods read their id, log and skip when it is
 * empty, ask canShowAd whether the placement's interval has passed, and then show through
 * showInterstitialAd or showRewardAd. Those two record the show time in MMKV under the same
 * placement key that canShowAd reads.
 */
package com.galvivo.feature.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.dzxk.android.R;
import com.galvivo.log.MaxLog;
import com.galvivo.utils.MaxEncryptor;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.ScreenUtils;
import com.cydelio.ads.AdsSdk;
import com.cydelio.ads.listener.AdsInitListener;
import com.cydelio.ads.listener.SimpleAdsLoadListener;
import com.cydelio.ads.mgr.FeedAdManager2;
import com.cydelio.ads.mgr.IntersititialAdManager;
import com.cydelio.ads.mgr.RewardAdManager;
import com.cydelio.ads.mgr.SplashAdManager;
import com.cydelio.ads.util.AdsLog;
import com.cydelio.ads.util.RawReader;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.HashMap;

/**
 * One process-wide instance is reached through getInstance; its state is the fields below plus the
 * last-show times kept in MMKV.
 */
public class MaxAdsManager {
    private static MaxAdsManager instance;
    /**
     * Set by init once it gets past the empty app id check, whether or not the SDK call threw;
     * read only by the splash scene.
     */
    private boolean initialized = false;
    /**
     * Loaded lazily by getRemoteAdConfig and then kept for the life of the instance; nothing in
     * this class reloads it.
     */
    private RemoteAdConfig remoteConfig;

    // 广告间隔时间
    private HashMap<String, Long> adShowIntervals = new HashMap<>();

    // 保存显示间隔
    private void saveAdShowInterval(String key, String value) {
        // Interval entries and last-show entries share the placement key but use different
        // suffixes, so home_interstitial becomes home_interstitial_show_interval here and
        // home_interstitial_last_show_time in MMKV.
        key += "_show_interval";
        // Seconds text from the config becomes milliseconds; empty or unparsable text is stored as
        // 0, which lets the placement show on every call.
        long showValue = parseIntervalTime(value);
        getAdShowIntervalMap().put(key, showValue);
        MaxLog.d("MaxAdsManager", "saveAdShowIntervalValue key=" + key + ", value=" + showValue);
    }

    // 上次显示时间
    private void saveAdShowLastTime(String key) {
        // Last-show times go to MMKV instead of the map, so they survive app restarts while the
        // intervals are rebuilt on each init.
        key += "_last_show_time";
        long currentValue = System.currentTimeMillis();
        MMKVTools.getInstance().putLong(key, currentValue);
        MaxLog.d("MaxAdsManager", "saveAdShowLastValue key=" + key + ", value=" + currentValue);
    }

    private long getAdShowInterval(String key) {
        key += "_show_interval";
        try {
            // A key that was never saved yields null and unboxing it throws; the catch turns that
            // into a statistics event and a return of 0, so unknown placements are not throttled.
            return (Long) getAdShowIntervalMap().get(key);
        } catch (Exception e) {
            StatisticsHelper.INSTANCE.onEvent("getAdShowIntervalValue", e.getMessage());
        }
        return 0;
    }

    private long getAdShowLastTime(String key) {
        key += "_last_show_time";
        // Returns 0 when the placement has never been shown, so the first check compares the whole
        // current epoch time against the interval and passes.
        return MMKVTools.getInstance().getLong(key, 0L);
    }

    private MaxAdsManager() {
    }

    public static MaxAdsManager getInstance() {
        // The lock is taken on every call, so the instance is created at most once even when
        // several threads ask at the same time.
        synchronized (MaxAdsManager.class) {
            if (instance == null) {
                instance = new MaxAdsManager();
            }
        }
        return instance;
    }

    public RemoteAdConfig getRemoteAdConfig() {
        // The first call parses whatever JSON is stored in MMKV at that moment; init triggers it
        // before the SDK starts.
        if (remoteConfig == null) {
            remoteConfig = RemoteAdConfig.load();
        }
        return remoteConfig;
    }

    public HashMap getAdShowIntervalMap() {
        if (adShowIntervals == null) {
            adShowIntervals = new HashMap<>();
        }
        return adShowIntervals;
    }

    private long parseIntervalTime(String str) {
        // Whitespace is trimmed first, so " 45 " gives 45000 ms; "1.5" or "abc" throw
        // NumberFormatException, are logged and fall through to 0, as do null and empty strings.
        if (!TextUtils.isEmpty(str)) {
            str = str.trim();
            try {
                return Long.valueOf(str) * 1000L;
            } catch (NumberFormatException e) {
                MaxLog.i("MaxAdsManager", "getIntervalTime:" + e.getMessage());
            }
        }
        return 0;
    }

    public void init(Context context, String appId, String appKey, String appSecret) {
        // Intervals are saved before any id check, so they are in place even when init returns
        // early for a missing app id.
        saveAllAdShowIntervals();
        String app_id = getRemoteAdConfig().getAppId();
        String adInitAppId;
        // A non-empty remote appId wins; otherwise the encrypted appId argument is decrypted and
        // used.
        if (TextUtils.isEmpty(app_id)) {
            adInitAppId = MaxEncryptor.decrypt(appId);
        } else {
            adInitAppId = app_id;
        }
        // With no app id from either source, init returns without starting the SDK and initialized
        // stays false, so the splash scene answers its listener at once.
        if (TextUtils.isEmpty(adInitAppId)) {
            return;
        }
        // Key and secret always come from the arguments; the remote config supplies only the app
        // id.
        String adAppKey = MaxEncryptor.decrypt(appKey);
        String adAppSecret = MaxEncryptor.decrypt(appSecret);
        try {
            // The site_config raw resource id, the decrypted secret, app id and key, and the
            // channel from ChannelReaderUtil are all handed to AdsSdk.c together with a listener
            // whose callbacks do nothing.
            String siteConfig = RawReader.a(context, R.raw.site_config);
            AdsLog.b();
            AdsSdk.c(context, new AdsInitListener() {
                @Override
                public void a(boolean b) {
                }
                @Override
                public void b() {
                }
            }, adAppSecret, siteConfig, adInitAppId,ChannelReaderUtil.getChannel(context),adAppKey);
        } catch (Exception e) {
            Log.e("MaxAdsManager", e.getMessage());
        }
        // Runs after the try block whether or not it threw, since the catch only logs.
        initialized = true;
    }

    /**
     * Maps each placement key to one field of the reward or interstitial item; these keys must
     * match the ones the scene methods pass to canShowAd, because any other key has no entry and
     * reads as interval 0.
     */
    private void saveAllAdShowIntervals() {
        saveAdShowInterval("indexReward", getRemoteAdConfig().getReward().e);
        saveAdShowInterval("preReward", getRemoteAdConfig().getReward().d);
        saveAdShowInterval("preDownloadReward", getRemoteAdConfig().getReward().f);

        saveAdShowInterval("home_interstitial", getRemoteAdConfig().getInterstitial().l);
        saveAdShowInterval("rankings_interstitial", getRemoteAdConfig().getInterstitial().m);
        saveAdShowInterval("my_page_interstitial", getRemoteAdConfig().getInterstitial().n);
        saveAdShowInterval("search_page_interstitial", getRemoteAdConfig().getInterstitial().o);
        saveAdShowInterval("playback_page_interstitial", getRemoteAdConfig().getInterstitial().p);
        saveAdShowInterval("history_page_interstitial", getRemoteAdConfig().getInterstitial().q);
        saveAdShowInterval("playback_pause_vertical_interstitial", getRemoteAdConfig().getInterstitial().r);
        saveAdShowInterval("download_page_interstitial", getRemoteAdConfig().getInterstitial().s);
        saveAdShowInterval("player_pause_landscape_interstitial", getRemoteAdConfig().getInterstitial().t);
    }

    // 判断是否可以展示广告
    private boolean canShowAd(String key) {
        final long lastAdShowTime = getAdShowLastTime(key);
        final long lastAdShowTimeInterval = getAdShowInterval(key);
        MaxLog.d("MaxAdsManager", "ad_show_last :" + lastAdShowTime);
        MaxLog.d("MaxAdsManager", "ad_show_interval :" + lastAdShowTimeInterval);
        MaxLog.d("MaxAdsManager", "currentTimeMillis :" + System.currentTimeMillis());
        MaxLog.d("MaxAdsManager", "result :" + (System.currentTimeMillis() - lastAdShowTime));

        // With an interval of 30000 ms and a last show at T, a call at T+20000 gives 20000 < 30000
        // and refuses; at T+30000 the difference equals the interval and the ad may show again.
        if (System.currentTimeMillis() - lastAdShowTime < lastAdShowTimeInterval) {
            MaxLog.d("MaxAdsManager", "isAdCanShow adKey:" + key + " can not show, ad_show_last = " + lastAdShowTime + " ad_show_interval=" + lastAdShowTimeInterval);
            return false;
        }
        return true;
    }

    // 展示开屏界面广告
    public void loadOrShowAdWithSplashScene(Activity activity, ViewGroup splashContainer, SimpleAdsLoadListener listener) {
        // Before init has got past its app id check, the listener's a callback gets null, empty
        // text and null, and the interstitial calls below are skipped too.
        if (!initialized) {
            if (listener != null) {
                listener.a(null, "", null);
            }
            return;
        }
        String splashId = getRemoteAdConfig().getSplashId();
        // An empty splash id triggers the same callback, but unlike the uninitialised case
        // execution continues to the interstitial calls below.
        if (TextUtils.isEmpty(splashId)) {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithSplashScene splashId is null");
            if (listener != null) {
                listener.a(null, "", null);
            }
        } else {
            // The container is passed before the listener is registered; splash records no show
            // time and has no interval throttling.
            SplashAdManager.u().w(activity, splashContainer, splashId);
            SplashAdManager.u().n(listener);
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithSplashScene splashId： " + splashId);
        }
        // 缓存全屏广告
        String launch_complete_interstitial = getRemoteAdConfig().getInterstitial().a;
        if (!TextUtils.isEmpty(launch_complete_interstitial)) {
            IntersititialAdManager.y().E(activity, launch_complete_interstitial);
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithSplashScene launch_complete_interstitial ");
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithSplashScene launch_complete_interstitial is null");
        }
        String home_interstitial = getRemoteAdConfig().getInterstitial().b;
        if (!TextUtils.isEmpty(home_interstitial)) {
            IntersititialAdManager.y().E(activity, home_interstitial);
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithSplashScene home_interstitial ");
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithSplashScene home_interstitial is null");
        }
        String land_inter = getRemoteAdConfig().getInterstitial().h;
        MaxLog.i("MaxAdsManager", "loadOrShowAdWithSplashScene land_inter: " + land_inter);
        if (!TextUtils.isEmpty(land_inter)) {
            IntersititialAdManager.z().E(activity, land_inter);
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithSplashScene playback_pause_vertical_interstitial ");
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithSplashScene playback_pause_vertical_interstitial is null");
        }
    }

    //下载界面展示广告
    public void loadOrShowAdWithDownloadPageScene(Activity activity) {
        // The id comes from interstitial field i, while the interval for this key is taken from
        // field s in saveAllAdShowIntervals.
        String splashId = getRemoteAdConfig().getInterstitial().i;
        if (!TextUtils.isEmpty(splashId)) {
            if (canShowAd("download_page_interstitial")) {
                showInterstitialAd(activity, splashId, "download_page_interstitial");
                MaxLog.d("MaxAdsManager", "loadOrShowAdWithDownloadPageScene ");
            }
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithDownloadPageScene download_page_interstitial is null");
        }
    }

    //下载前展示激励广告
    public void loadOrShowAdWithDownloadScene(Activity activity) {
        // Reward field c supplies the id; the interval under preDownloadReward comes from reward
        // field f.
        String splashId = getRemoteAdConfig().getReward().c;
        if (!TextUtils.isEmpty(splashId)) {
            if (canShowAd("preDownloadReward")) {
                showRewardAd(activity, splashId, "preDownloadReward");
                MaxLog.d("MaxAdsManager", "loadOrShowAdWithDownloadScene preDownloadReward");
            }
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithDownloadScene preDownloadReward is null");
        }
    }

    //搜索界面展示广告
    public void loadOrShowAdWithSearchScene(Activity activity) {
        // Interstitial field e supplies the id; the interval under search_page_interstitial comes
        // from field o.
        String splashId = getRemoteAdConfig().getInterstitial().e;
        if (!TextUtils.isEmpty(splashId)) {
            if (canShowAd("search_page_interstitial")) {
                showInterstitialAd(activity, splashId, "search_page_interstitial");
                MaxLog.d("MaxAdsManager", "loadOrShowAdWithSearchScene ");
            }
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithSearchScene launch_complete_interstitial is null");
        }
    }

    // 历史界面展示广告
    public void loadOrShowAdWithHistoryScene(Activity activity) {
        // Interstitial field g supplies the id; the interval under history_page_interstitial comes
        // from field q.
        String splashId = getRemoteAdConfig().getInterstitial().g;
        if (!TextUtils.isEmpty(splashId)) {
            if (canShowAd("history_page_interstitial")) {
                showInterstitialAd(activity, splashId, "history_page_interstitial");
                MaxLog.d("MaxAdsManager", "loadOrShowAdWithHistoryScene history_page_interstitial");
            }
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithHistoryScene history_page_interstitial is null");
        }
    }

    // 冷启动展示广告
    public void loadOrShowAdWithColdLaunchScene(Activity activity) {
        // Cold launch uses interstitial field a with an empty key, so no interval is checked or
        // recorded and the ad is requested on every call.
        String splashId = getRemoteAdConfig().getInterstitial().a;
        if (!TextUtils.isEmpty(splashId)) {
            showInterstitialAd(activity, splashId, "");
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithColdLauchScene ");
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithColdLauchScene launch_complete_interstitial is null");
        }
    }

    // 首页展示广告
    public void loadOrShowAdWithHomeScene(Activity activity) {
        String splashId = getRemoteAdConfig().getInterstitial().b;
        // Only a throttled interstitial ends the method early; an empty interstitial id falls
        // through to the reward step, so the reward can show on its own.
        if (!TextUtils.isEmpty(splashId)) {
            // 插屏广告在间隔内时不再展示激励广告
            if (!canShowAd("home_interstitial")) {
                return;
            }
            showInterstitialAd(activity, splashId, "home_interstitial");
            MaxLog.d("MaxAdsManager", "loadOrShowAdWithHomeScene home_interstitial");
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithHomeScene home_interstitial is null");
        }

        // When both checks pass, interstitial and reward are requested back to back and each
        // placement's time is recorded separately.
        String splashId_re = getRemoteAdConfig().getReward().b;
        if (!TextUtils.isEmpty(splashId_re)) {
            if (canShowAd("indexReward")) {
                showRewardAd(activity, splashId_re, "indexReward");
                MaxLog.d("MaxAdsManager", "loadOrShowAdWithHomeScene indexReward");
            }
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithHomeScene indexReward is null");
        }
    }

    // 我的页面展示广告
    public void loadOrShowAdWithMyPageScene(Activity activity) {
        // Interstitial field d supplies the id; the interval under my_page_interstitial comes from
        // field n.
        String splashId = getRemoteAdConfig().getInterstitial().d;
        if (!TextUtils.isEmpty(splashId)) {
            if (canShowAd("my_page_interstitial")) {
                showInterstitialAd(activity, splashId, "my_page_interstitial");
                MaxLog.d("MaxAdsManager", "loadOrShowAdWithMeScene ");
            }
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithMeScene my_page_interstitial is null");
        }
    }

    // 我的页面信息流广告
    public void loadOrShowAdWithMyPageFeedScene(Activity activity, ViewGroup adContainer) {
        // Feed placements have no interval key and go straight to loadOrShowFeedAd; info-flow
        // field a serves my page, b the play page and c search.
        String feedId = getRemoteAdConfig().getInfoFlow().a;
        loadOrShowFeedAd(activity, adContainer, feedId, "myPage");
    }


    // 搜索页信息流广告
    public void loadOrShowAdWithSearchFeedScene(Activity activity, ViewGroup adContainer) {
        String feedId = getRemoteAdConfig().getInfoFlow().c;
        loadOrShowFeedAd(activity, adContainer, feedId, "searchPage");
    }

    // 加载或展示信息流广告
    private void loadOrShowFeedAd(Activity activity, ViewGroup adContainer, String feedId, String logTag) {
        // The width is taken from ScreenUtils.getScreenWidth() and the height from the ad_feed_container_height
        // dimension. An empty id skips the load and only logs.
        if (!TextUtils.isEmpty(feedId)) {
            int adFeedWidth = ScreenUtils.getScreenWidth();
            // getDimension returns pixels as a float; the cast drops any fraction.
            int adFeedHeight = (int) activity.getResources().getDimension(R.dimen.ad_feed_container_height);
            FeedAdManager2.w().z(activity, adContainer, adFeedWidth, adFeedHeight, feedId);
            MaxLog.d("MaxAdsManager", "loadOrShowAdWithMeFeedScene " + logTag);
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithMeFeedScene " + logTag + " is null");
        }
    }

    // 播放页面信息流广告
    public void loadOrShowAdWithPlayPageFeedScene(Activity activity, ViewGroup adContainer) {
        String feedId = getRemoteAdConfig().getInfoFlow().b;
        loadOrShowFeedAd(activity, adContainer, feedId, "playPage");
    }

    // 播放页面全屏广告
    public void loadOrShowAdWithPlayDetailScene(Activity activity) {
        // Interstitial field f supplies the id, throttled under playback_page_interstitial with
        // the interval from field p.
        String playDetailId = getRemoteAdConfig().getInterstitial().f;
        if (!TextUtils.isEmpty(playDetailId)) {
            // 插屏广告在间隔内时不再展示激励广告
            if (!canShowAd("playback_page_interstitial")) {
                return;
            }
            showInterstitialAd(activity, playDetailId, "playback_page_interstitial");
            MaxLog.d("MaxAdsManager", "loadOrShowAdWithPlayDetailScene playback_page_interstitial");
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithPlayDetailScene playback_page_interstitial is null");
        }

        // Reward field a is considered only when the interstitial was shown or its id was empty; a
        // throttled interstitial has already returned.
        String preReward = getRemoteAdConfig().getReward().a;
        if (!TextUtils.isEmpty(preReward)) {
            if (canShowAd("preReward")) {
                showRewardAd(activity, preReward, "preReward");
                MaxLog.d("MaxAdsManager", "loadOrShowAdWithPlayDetailScene preReward");
            }
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithPlayDetailScene preReward is null");
        }
    }

    //视频暂停界面展示广告
    public void loadOrShowAdWithPlayPauseScene(Activity activity, boolean isLandScape) {
        // Portrait is the default; landscape swaps both the id, to field j, and the key, so the
        // two orientations are throttled independently.
        String splashId = getRemoteAdConfig().getInterstitial().h;
        String key = "playback_pause_vertical_interstitial";
        if (isLandScape) {//横屏情况下
            splashId = getRemoteAdConfig().getInterstitial().j;
            key = "player_pause_landscape_interstitial";
        }
        if (!TextUtils.isEmpty(splashId)) {
            if (canShowAd(key)) {
                // Landscape goes through the z() manager and records the time inline, because
                // showInterstitialAd always uses the y() manager; portrait goes through
                // showInterstitialAd.
                if (isLandScape) {
                    IntersititialAdManager.z().C(activity, splashId);
                    if (!TextUtils.isEmpty(key)) {
                        saveAdShowLastTime(key);
                    }
                } else {
                    showInterstitialAd(activity, splashId, key);
                }
                MaxLog.d("MaxAdsManager", "loadOrShowAdWithPlayPauseScene ");
            }
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithPlayPauseScene history_page_interstitial is null");
        }
    }

    // 排行界面展示广告
    public void loadOrShowAdWithRankScene(Activity activity) {
        // Interstitial field c supplies the id; the interval under rankings_interstitial comes
        // from field m.
        String splashId = getRemoteAdConfig().getInterstitial().c;
        if (!TextUtils.isEmpty(splashId)) {
            if (canShowAd("rankings_interstitial")) {
                showInterstitialAd(activity, splashId, "rankings_interstitial");
                MaxLog.d("MaxAdsManager", "loadOrShowAdWithRankScene rankings_interstitial");
            }
        } else {
            MaxLog.i("MaxAdsManager", "loadOrShowAdWithRankScene rankings_interstitial is null");
        }
    }

    /**
     * The time is recorded right after the call to C returns, so the interval starts at the
     * request; an empty key, as in cold launch, skips recording.
     */
    private void showInterstitialAd(Activity activity, String adId, String adKey) {
        IntersititialAdManager.y().C(activity, adId);
        if (!TextUtils.isEmpty(adKey)) {
            saveAdShowLastTime(adKey);
        }
    }

    /**
     * Same order as showInterstitialAd: the request is made first, then the time is stored under
     * the key unless the key is empty.
     */
    private void showRewardAd(Activity activity, String adId, String adKey) {
        RewardAdManager.t().v(activity, adId);
        if (!TextUtils.isEmpty(adKey)) {
            saveAdShowLastTime(adKey);
        }
    }
}
