/*
 * Fetches danmu lists from a backend and, optionally, from third-party paths. It caches each list
 * under a string key, merges them into a per-second map, and feeds each second's entries to a
 * flame danmaku view as the player reports progress. request sets the time window and sizes a
 * CountDownLatch by how many responses it expects, then starts or skips each fetch. A pool thread
 * waits on that latch and then posts to the UI thread, which merges the cached lists into
 * danmuByTime. onProgress looks up the current second, shows its items and pushes changed
 * DanmuConfig display settings into the view context. The presenter registers with EventBus in the
 * constructor and unregisters in destroy; a config update event restarts the third-party path
 * chain at its first entry.
 */
package com.galvivo.danmu.presenter;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.galvivo.danmu.BiliDanmukuParser;
import com.galvivo.danmu.contract.IDanmuPresenter;
import com.galvivo.danmu.model.DanmuExtInfo;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.danmu.model.DanmuResp;
import com.galvivo.danmu.model.OtherDanmuResp;
import com.galvivo.danmu.net.DanmuApiService;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.widgets.CommonToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import okhttp3.CacheControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

/**
 * 弹幕的请求、缓存与显示
 */
public class DanmuPresenter implements IDanmuPresenter {

    /**
     * 弹幕动画渲染库
     */
    private IDanmakuView danmakuView;
    /**
     * Built once in initDanmakuView; applyConfig updates it on each new second and showDanmu
     * creates items through it, so both return early or skip while it is null.
     */
    private DanmakuContext danmakuContext;
    /**
     * Created from a null stream, so the view starts with an empty list and items only reach it
     * one at a time through showDanmu.
     */
    private BaseDanmakuParser parser;

    /**
     * 当前播放的集数请求弹幕列表,无论本地或者外链,格式都是 如下:
     * __________________________________________
     * |  TIME  |                 ITEM：[下边的列表]
     * --------------------------------------------------------------------------
     * | 0:00   |              |弹幕实体, 弹幕实体...|
     * | 0:01   |              |弹幕实体, 弹幕实体, 弹幕实体... |
     * | 0:02   |              |弹幕实体, 弹幕实体  | ...
     */
    public Map<Long, List<DanmuItemModel>> danmuByTime = new HashMap<>();

    /**
     * 上次处理的播放进度
     */
    private long currentTime = 0;

    /**
     * Replaced on every awaitResponses call. Network callbacks read this field when they run, not
     * the latch that existed when their request started.
     */
    private CountDownLatch latch;

    /**
     * 开关切换标志
     */
    private boolean switchOn = true;

    /**
     * Read once at construction; when null, request expects a single backend response and
     * resolveDanmuKey falls back to config.videoTitle.
     */
    private DanmuNetConfig netConfig;

    /**
     * Pixels per dp as returned by dp2px for 1; text sizes are multiplied by it, e.g. 18 * 3 = 54
     * when it returns 3.
     */
    private int fontScale = 1;

    /**
     * 当前尝试的三方弹幕地址下标
     */
    private int retryIndex;

    /**
     * 当前正在尝试的外链弹幕地址
     */
    private String currentUrl;

    /**
     * Shared DanmuConfig from the danmu manager provider; its fields are read on each call rather
     * than copied, so values set elsewhere apply to the next request, send or parse.
     */
    private final DanmuConfig config;
    /**
     * Created lazily by randomColor, and only once a colour list with more than one entry is seen.
     */
    private Random random;

    /**
     * Upper bound of the requested window, sent as danmuEnd; e.g. progress 120 with maxDuration
     * 300 gives 420.
     */
    private long endTime;
    /**
     * Set only in server-fetch mode, to every entry of config.videoPaths joined by commas; sent to
     * the backend as exDanmuUrl when not empty.
     */
    private String exDanmuUrl;

    /**
     * 弹幕接口返回后按 key 缓存起来
     */
    private HashMap<String, ArrayList<DanmuResp>> responseCache = new HashMap<>();
    /**
     * 弹幕最大长度,超出后截断并添加省略号
     */
    private int maxTextLength = 20;

    /**
     * Last values pushed by applyConfig. lastAlpha starts at -1, so the first call always pushes
     * alpha; lastDanmuScale starts at 0, so speed is pushed first only when speedFactor is
     * non-zero.
     */
    private float lastDanmuScale, lastAlpha = -1.0F;

    /**
     * Holds the last DanmuConfig.fontSize that applyConfig pushed; it is compared together with
     * lastLandscape.
     */
    private int lastScrollSpeed;

    /**
     * Orientation at the last text-scale push, so rotating the screen alone triggers a new scale.
     */
    private boolean lastLandscape;

    /**
     * Starts at -1 so the first applyConfig pushes the line and area settings for any showArea
     * other than -1.
     */
    private int lastTextLevel = -1;

    /**
     * Registers with EventBus first, so destroy must run to unregister. initDanmakuView runs
     * before config is assigned and reads only the static DanmuConfig.speedFactor.
     */
    public DanmuPresenter(IDanmakuView danmakuView) {
        EventBus.getDefault().register(this);
        this.danmakuView = danmakuView;
        initDanmakuView();
        fontScale = CommonUtils.dp2px(GlobalApp.getContext(), 1);
        this.config = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class).getConfig();
        this.netConfig = GlobalConfig.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
    }

    /**
     * 根据播放进度显示对应时间的弹幕,开关关闭时暂停并清屏
     */
    @Override
    public void onProgress(long progress) {

        // With the switch off, each progress tick pauses the view and calls g(), then returns
        // without advancing currentTime.
        if (danmakuView == null || danmuByTime == null || !switchOn) {
            if (danmakuView != null && !switchOn) {
                danmakuView.pause();
                danmakuView.g();
            }
            return;
        }

        // A paused view is resumed on the next tick, so danmaku restart on their own once playback
        // reports progress again.
        if (danmakuView.isPaused()) {
            resume();
        }

        // 如果快退,需要清屏
        if (currentTime > progress) {
            // A backward seek calls g() before the equality check, so this runs even if the new
            // second is later repeated.
            danmakuView.g();
        }

        // Repeated reports of the same second return here, so each second's items are shown at
        // most once per pass.
        if (currentTime == progress) {
            return;
        }

        // Only the exact new second is looked up; a jump from 10 to 15 shows the items keyed 15
        // and skips 11 to 14.
        currentTime = progress;
        // Runs once per new second, so DanmuConfig changes made during playback show up within a
        // second.
        applyConfig();
        List<DanmuItemModel> danmuArray = danmuByTime.get(currentTime);

        // 显示当前时间点的弹幕
        if (danmuArray != null && !danmuArray.isEmpty()) {
            for (int i = 0; i < danmuArray.size(); i++) {
                showDanmu(danmuArray.get(i));
            }
        }
    }

    @Override
    public void destroy() {

        // A null view means destroy already ran, so a second call also skips the EventBus
        // unregister.
        if (danmakuView == null) {
            return;
        }

        // The view is released before the field is nulled, and from then on the methods that check
        // danmakuView return early.
        danmakuView.release();
        danmakuView = null;
        if (danmuByTime != null) {
            danmuByTime.clear();
        }

        // Clearing the cache forces the next request to fetch again instead of reusing earlier
        // lists.
        if (responseCache != null) {
            responseCache.clear();
        }

        Log.d("DanmuPresenter", "destroy .... ");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean getSwitch() {
        return switchOn;
    }

    /**
     * 根据事件通知重新设置三方弹幕地址
     *
     * @param event DanmuConfigUpdateEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDanmuConfigUpdateEvent(DanmuConfigUpdateEvent event) {

        Log.d("DanmuPresenter", "\u66f4\u65b0\u4e09\u65b9\u5f39\u5e55\u914d\u7f6e ---------- ");
        // Uses the shared config's current videoPaths; the event carries no data of its own here.
        ArrayList<String> extraUrls = this.config.videoPaths;

        // Resetting the chain state means a new path list starts at index 0 and a stale joined
        // list is never sent.
        retryIndex = 0;
        currentUrl = null;
        exDanmuUrl = null;

        if (extraUrls == null || extraUrls.isEmpty()) {
            return;
        }

        // The first path becomes the key under which dispatchCachedDanmu looks for third-party
        // results.
        currentUrl = extraUrls.get(0);

        // Outside server-fetch mode the joined list stays null, so requestLocalDanmu sends no
        // exDanmuUrl.
        if (netConfig == null || !netConfig.getServerFetch()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        // Commas go after every entry but the last; ["u1","u2","u3"] gives size 2 and yields
        // "u1,u2,u3".
        int size = extraUrls.size() - 1;
        int i = 0;
        for (String url : extraUrls) {
            builder.append(url);
            if (i < size) {
                builder.append(",");
            }
            i++;
        }

        exDanmuUrl = builder.toString();
    }

    @Override
    public void pause() {
        // Calls before the view is prepared are ignored, as are repeat pauses.
        if (danmakuView == null || !danmakuView.isPrepared()) {
            return;
        }

        if (!danmakuView.isPaused()) {
            Log.d("DanmuPresenter", "pause ...............");
            danmakuView.pause();
        }
    }

    /**
     * 分别从两地获取 数据并且进行合并存储
     *
     * @param progress
     */
    @Override
    public void request(long progress) {

        Log.d("DanmuPresenter", "\u5f39\u5e55\u8bf7\u6c42 -------------- movieId=" + config.dramaId + " movieKey=" + config.videoTitle);

        if (netConfig != null) {
            Log.d("DanmuPresenter", "\u5f39\u5e55\u8bf7\u6c42 -------------- server mode=" + netConfig.getServerFetch());
        }

        // Both fields are updated before the guard below, so they change even when no request is
        // made.
        this.currentTime = progress;
        this.endTime = progress + config.maxDuration;
        // Nothing is fetched without a title, with dramaId -1, or while the switch is off.
        if (TextUtils.isEmpty(config.videoTitle) || config.dramaId == -1 || !switchOn) {
            return;
        }


        // The backend is the only source here, so the latch waits for one response.
        if (netConfig == null || netConfig.getServerFetch()) {
            awaitResponses(1);
        } else {
            // Client mode expects one backend response plus one more when third-party paths exist.
            boolean urls = hasThirdPartyUrls();
            int expectedResponses = urls ? 2 : 1;
            // The latch is created before any fetch starts, so every callback and cache hit has a
            // latch to count down.
            awaitResponses(expectedResponses);
            if (urls) {
                // A cached, non-empty third-party list counts down at once instead of fetching; an
                // empty cached list is fetched again.
                ArrayList<DanmuResp> localDanmuList = responseCache.get(currentUrl);
                if (localDanmuList == null || localDanmuList.isEmpty()) {
                    Log.d("DanmuPresenter", "\u5728\u7ebf\u8bf7\u6c42\u4e09\u65b9\u5f39\u5e55-----------");
                    requestThirdPartyDanmu(currentUrl);
                } else {
                    Log.d("DanmuPresenter", "\u7f13\u5b58\u83b7\u53d6\u4e09\u65b9\u5f39\u5e55-----------");
                    latch.countDown();
                }
            }
        }

        // Which key is used depends on resolveDanmuKey. In server mode with a currentUrl set, this
        // is currentUrl. Otherwise it is config.videoTitle.
        ArrayList<DanmuResp> localDanmuList = responseCache.get(resolveDanmuKey());
        // An empty cached list counts as a miss, so a backend that returned an empty list is asked
        // again next time.
        if (localDanmuList == null || localDanmuList.isEmpty()) {
            Log.d("DanmuPresenter", "\u5728\u7ebf\u8bf7\u6c42\u672c\u5730\u5f39\u5e55-----------");
            // When this request fails, its onFailure still counts down, so the waiter is not left
            // blocked.
            requestLocalDanmu(0);
        } else {
            Log.d("DanmuPresenter", "\u7f13\u5b58\u83b7\u53d6\u672c\u5730\u5f39\u5e55-----------");
            // Only one countdown happens per source, whether it comes from the cache or from a
            // callback.
            latch.countDown();
        }

    }

    @Override
    public void resume() {

        Log.d("DanmuPresenter", "resume ...............");
        // Resumes only a prepared, paused view, and calls show as well so hidden danmaku reappear.
        if (danmakuView == null || !danmakuView.isPrepared()) {
            return;
        }

        if (danmakuView.isPaused()) {
            danmakuView.resume();
            danmakuView.show();
        }
    }

    @Override
    public void send(final String text, int fromTime, final String color) {
        // Sending needs both a title and a dramaId other than -1; otherwise it returns with no
        // request and no toast.
        if (TextUtils.isEmpty(config.videoTitle)){
            return;
        }

        DanmuExtInfo danmuExtInfo = new DanmuExtInfo(color);
        Map<String, Object> params = new HashMap<>();
        if (config.dramaId == -1){
            // 不能发送
            return;
        }

        params.put("movieId", config.dramaId);
        params.put("movieKey", config.videoTitle);
        params.put("danmuContent", text);
        params.put("danmuTime", fromTime);
        // The colour string goes through DanmuExtInfo, and the same object's mode is reused when
        // the item is added locally.
        params.put("danmuAttrs", danmuExtInfo.toAttrs());
        params.put("movieEpisode", config.episode);
        params.put("movieName", config.dramaName);

        Log.d("DanmuPresenter", "movieEpisode="+ config.episode);
        Log.d("DanmuPresenter", "movieName="+ config.dramaName);
        Log.d("DanmuPresenter", "danmuContent="+ text);

      // The body is built from the map by NetHelper, and RxTransformer.applySchedulers sets the
      // threads the callbacks run on.
      DanmuApiService.getApi()
                .sendDanmu(NetHelper.createRequestBody(params))
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> data) throws Throwable {
                        int code = data.getCode();
                        // Only code 200 adds the item; any other code completes without a toast or
                        // local item.
                        if (code == 200){
                            // 发送成功后加入到弹幕列表
                            CommonToast.show("\u53d1\u9001\u6210\u529f\uff01");
                            // Color.parseColor throws IllegalArgumentException for an unrecognised
                            // string, so color must be a form it accepts, such as #RRGGBB.
                            addDanmuItem(text, danmuExtInfo.mode, Color.parseColor(color));
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        CommonToast.show("\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                        return super.onFailure(throwable);
                    }
                });
    }

    @Override
    public void sendInstant(String text, int color) {
        // Shown only locally with no network call; nextInt(10) + 1 picks a mode from 1 to 10.
        addDanmuItem(text, new Random().nextInt(10) + 1, color);
    }

    @Override
    public void setSwitch(boolean on) {
        // The flag is stored even without a view, so a later onProgress or request still sees it.
        switchOn = on;
        if (danmakuView == null) {
            return;
        }

        if (!on) {
            danmakuView.pause();
            danmakuView.m();
        } else {
            danmakuView.resume();
            danmakuView.show();
            // 弹幕列表为空的话
            if (danmuByTime != null && danmuByTime.isEmpty()) {
                // Turning the switch on with an empty map refetches from the last processed
                // second, e.g. after stop cleared it.
                request(currentTime);
            }
        }
    }

    @Override
    public void stop() {
        Log.d("DanmuPresenter", "stop ...............");
        if (danmakuView == null) {
            return;
        }

        // Only the per-second map is cleared; responseCache is kept, so the next request for the
        // same key is served from it.
        if (danmuByTime != null) {
            Log.d("DanmuPresenter", "\u6e05\u7a7a\u5f53\u524d\u9009\u96c6\u7684\u5f39\u5e55\u96c6\u5408");
            danmuByTime.clear();
        }
        danmakuView.g();
        danmakuView.pause();
        danmakuView.m();
    }

    private void requestThirdPartyDanmu(final String exDanmuUrl) {
        // currentUrl follows the path being tried, so dispatchCachedDanmu reads the result of the
        // last path attempted.
        if (!exDanmuUrl.equals(this.currentUrl)) {
            this.currentUrl = exDanmuUrl;
        }
        Log.d("DanmuPresenter", "\u8bf7\u6c42\u4e09\u65b9\u5f39\u5e55--- url=" + exDanmuUrl);

        if (netConfig == null || TextUtils.isEmpty(netConfig.getUrl())) {
            return;
        }

        // The path is appended directly to the configured base with no separator added.
        String url = netConfig.getUrl() + exDanmuUrl;
        // Cache headers come from netConfig.getCacheTime(); see buildCacheHeaders for the two
        // cases.
        HashMap<String, String> headerMap = buildCacheHeaders(netConfig.getCacheTime());

        BaseApiService.getInstance()
                .get(url, headerMap, new HashMap<>())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {

                    @Override
                    public void onSuccess(final String s) throws Throwable {

                        // An empty body, or a parsed list that comes back empty, counts as a
                        // failure for this URL. The next URL in config.videoPaths is then tried.
                        // Only the last URL's failure is turned into a countdown, so the latch
                        // opens once per chain and not once per attempt.
                        boolean lastUrlFailed = false;
                        if (!TextUtils.isEmpty(s)) {
                            GsonHelper gsonHelper = new GsonHelper();
                            // The parameter named exDanmuUrl shadows the field here, so results
                            // are cached under the single path just tried, not the joined list.
                            OtherDanmuResp otherResp = gsonHelper.fromJson(s, OtherDanmuResp.class);
                            ArrayList<DanmuResp> otherDanmuList = otherResp.formatData(netConfig);
                            if (otherDanmuList == null || otherDanmuList.isEmpty()) {
                                lastUrlFailed = true;
                            } else {
                                responseCache.put(exDanmuUrl, otherDanmuList);
                            }
                        } else {
                            lastUrlFailed = true;
                        }

                        if (lastUrlFailed) {
                            // A failed path that is not the last moves retryIndex on and tries the
                            // next entry of config.videoPaths.
                            boolean lastUrl = isLastUrl();
                            if (!lastUrl) {
                                retryIndex++;
                                requestThirdPartyDanmu(config.videoPaths.get(retryIndex));
                            } else {
                                // On the last path the flag is cleared, so the countdown below
                                // runs and the waiter is released.
                                lastUrlFailed = false;
                            }
                        }

                        // A success or last-path failure counts down once; intermediate failures
                        // leave the count unchanged.
                        if (latch != null && !lastUrlFailed) {
                            Log.d("DanmuPresenter", "\u8fd4\u56de\u4e09\u65b9\u5f39\u5e55---");
                            latch.countDown();
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        // On a request error, only the last path counts down; earlier paths move
                        // on to the next entry.
                        boolean lastUrl = isLastUrl();
                        if (latch != null && lastUrl) {
                            Log.d("DanmuPresenter", "\u8fd4\u56de\u4e09\u65b9\u5f39\u5e55 fail---");
                            latch.countDown();
                        }

                        if (!lastUrl) {
                            retryIndex++;
                            requestThirdPartyDanmu(config.videoPaths.get(retryIndex));
                        }
                        // Returning true here differs from send's listener, which returns the
                        // super result.
                        return true;
                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        super.onSubscribe(subscription);
                    }
                });
    }

    /**
     * 请求本地弹幕,返回后放入缓存
     */
    private void requestLocalDanmu(long time) {
        Log.d("DanmuPresenter", "\u8bf7\u6c42\u672c\u5730\u5f39\u5e55--- ");
        HashMap<String, Object> params = new HashMap<>();
        params.put("movieId", config.dramaId);
        params.put("movieKey", config.videoTitle);
        // The window runs from the time argument to endTime; request passes 0, so with endTime 420
        // it asks for 0 to 420.
        params.put("danmuStart", time);
        params.put("danmuEnd", endTime);
        // Set only in server-fetch mode by the config update event; client mode sends no
        // exDanmuUrl.
        if (!TextUtils.isEmpty(exDanmuUrl)) {
            params.put("exDanmuUrl", exDanmuUrl);
        }

        DanmuApiService.getApi()
                .getDanmuList(params)
                .compose(RxTransformer.unwrapResult())
                .subscribe(new OnHttpStateListener<ArrayList<DanmuResp>>() {
                    @Override
                    public void onSuccess(ArrayList<DanmuResp> resps) throws Throwable {
                        // The key is resolved when the callback runs, so a currentUrl change in
                        // between moves where the list is stored; an empty but non-null list is
                        // still cached.
                        if (resps != null) {
                            responseCache.put(resolveDanmuKey(), resps);
                        }
                        if (latch != null) {
                            Log.d("DanmuPresenter", "\u8fd4\u56de\u672c\u5730\u5f39\u5e55---");
                            latch.countDown();
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        // Failure still counts down, so the waiter dispatches whatever is already
                        // cached.
                        if (latch != null) {
                            latch.countDown();
                        }
                        return true;
                    }
                });
    }

    private boolean isLastUrl() {
        // With three paths index 2 is last; with one path index 0 is last; an empty list gives
        // size minus one of -1, so any index counts as last.
        return retryIndex >= config.videoPaths.size() - 1;
    }

    /**
     * 显示 danmu
     *
     * @param model 显示参数
     */
    private void showDanmu(DanmuItemModel model) {
        Log.d("DanmuPresenter", "danmu=" + model.text);
        // A null result from this call, or a destroyed view, skips the item silently.
        BaseDanmaku danmaku = danmakuContext.z.b(1);
        if (danmaku != null && danmakuView != null) {
            danmaku.c = model.text;
            danmaku.n = 5;
            danmaku.o = (byte) (model.isSelf ? 1 : 0);

            danmaku.z = true;
            // The value passed is the view's current time plus the item's second key model.time.
            danmaku.B(danmakuView.getCurrentTime() + model.time);
            danmaku.l = model.textSize;             // 字号
            danmaku.g = model.textColor;            // 字体颜色
            danmaku.j = Color.DKGRAY;               // 描边颜色
            // Only items the user sent get Color.GREEN in this extra field.
            if (model.isSelf) {
                danmaku.m = Color.GREEN;
            }
            danmakuView.a(danmaku);
        }
    }

    /**
     * @param resp 弹幕返回体
     */
    private void addDanmuFromResp(DanmuResp resp) {
        // Items are keyed by the response's time value, the same key onProgress looks up.
        long itemIndex = resp.getTime();
        DanmuExtInfo extInfo = DanmuExtInfo.parse(resp.getAttrs());
        List<DanmuItemModel> danmuList = danmuByTime.get(itemIndex);
        // A new list is stored only when an item is actually added, so duplicates never create
        // empty entries.
        if (danmuList == null) {
            danmuList = new ArrayList<>();
        }

        // Duplicates are found by id only within the same second, so merging the same list twice
        // adds nothing.
        if (!containsDanmu(danmuList, resp)) {
            DanmuItemModel itemModel = new DanmuItemModel();
            itemModel.id = resp.getId();
            itemModel.mode = extInfo.mode;
            itemModel.text = resp.getContent();
            itemModel.offset = 0;
            // Duration is computed from the untruncated content length, while sent items use the
            // truncated length.
            itemModel.computeDuration(itemModel.text.length(), maxTextLength, this.config.cycleInterval);
            itemModel.time = itemIndex;
            try {
                itemModel.textColor = Color.parseColor(extInfo.color);
                // White is swapped for a colour from netConfig's list, which randomColor only does
                // when the list has two or more entries.
                if (itemModel.textColor == Color.WHITE) {
                    itemModel.textColor = randomColor();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Colours that fail to parse fall back to a fixed light grey instead of dropping
                // the item.
                itemModel.textColor = 0xFFEBEBEB;
            }
            itemModel.strokeColor = 0xFF383838;
            // Fetched items use a fixed 18 times fontScale, while sent items use config.textSize.
            itemModel.textSize = 18 * fontScale;
            itemModel.enabled = config.enabled;
            danmuList.add(itemModel);
            danmuByTime.put(itemIndex, danmuList);
        }
    }

    private void addDanmuItem(String text, int mode, int color) {
        // 字符长度截取,添加省略号
        int len = text.length();
        // With maxTextLength 20, a 25-character text keeps 20 characters plus an ellipsis, 21 in
        // all.
        if (len > maxTextLength) {
            text = text.substring(0, maxTextLength) + "\u2026";
        }

        // 处理发送的时间,当前不为 0 时顺延 1
        long danmuTime = this.currentTime + (currentTime != 0 ? 1 : 0);
        // At second 37 the item goes under key 38, which onProgress has not reached yet; at second
        // 0 it stays at 0.
        List<DanmuItemModel> danmuArray = danmuByTime.get(danmuTime);
        if (danmuArray == null) {
            danmuArray = new ArrayList<>();
        }

        DanmuItemModel itemModel = new DanmuItemModel();
        itemModel.mode = mode;
        itemModel.text = text;
        itemModel.offset = 0;
        // The duration uses the truncated length, so its length input is at most 21.
        itemModel.computeDuration(text.length(), maxTextLength, this.config.cycleInterval);
        itemModel.time = danmuTime;
        itemModel.textColor = color;
        itemModel.strokeColor = 0xFF383838;
        // isSelf makes showDanmu set the extra Color.GREEN value.
        itemModel.isSelf = true;
        itemModel.textSize = this.config.textSize * fontScale;
        danmuArray.add(itemModel);
        // 存储起来
        danmuByTime.put(danmuTime, danmuArray);
    }

    private boolean containsDanmu(List<DanmuItemModel> danmuItemModels, DanmuResp resp) {
        // Linear scan of one second's list; lists stay small because they hold a single second.
        for (int i = 0; i < danmuItemModels.size(); i++) {
            DanmuItemModel item = danmuItemModels.get(i);
            if (item.id == resp.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 实时更新配置项
     */
    private void applyConfig() {
        // Returns until initDanmakuView has built the context.
        if (danmakuContext == null) {
            return;
        }

        if (lastDanmuScale != DanmuConfig.speedFactor) {
            lastDanmuScale = DanmuConfig.speedFactor;
            danmakuContext.w(lastDanmuScale);    // 弹幕滚动速度
        }

        if (lastAlpha != DanmuConfig.alphaFactor) {
            lastAlpha = DanmuConfig.alphaFactor;
            danmakuContext.p(lastAlpha);   // 透明度
        }

        boolean orientation = isLandscape();
        // A change in either fontSize or orientation triggers a new push.
        if (lastScrollSpeed != DanmuConfig.fontSize || lastLandscape != orientation) {
            lastScrollSpeed = DanmuConfig.fontSize;
            lastLandscape = orientation;
            // Portrait uses two steps less, floored at 0; fontSize 5 gives 1.5 landscape and 1.3
            // portrait, and fontSize 1 in portrait gives 1.0.
            float ratio = orientation ? lastScrollSpeed : Math.max(lastScrollSpeed - 2, 0);
            danmakuContext.v(1 + 0.1f * ratio);   // 字号大小
        }

        if (lastTextLevel != DanmuConfig.showArea) {
            lastTextLevel = DanmuConfig.showArea;
            HashMap<Integer, Integer> textSizeMap = new HashMap<>();
            // Dividing by 10f keeps the fraction; showArea 5 gives 0.5, so 7 lines and 25 here;
            // showArea 10 gives 13 and 40.
            float percent = lastTextLevel / 10f;
            textSizeMap.put(1, (int) (1 + 12 * percent));   // 最大行数
            danmakuContext.t(textSizeMap);
            // 10- 40
            danmakuContext.u((int) (10 + 30 * percent));
        }
    }

    private void awaitResponses(final int expectedResponses) {
        // Zero or fewer expected responses create no latch and no waiter.
        if (expectedResponses <= 0) {
            return;
        }

        latch = new CountDownLatch(expectedResponses);
        // The wait runs on a pool thread so the caller, usually the main thread, is never blocked.
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The field is read when run starts, so it waits on whichever latch is current
                    // then; an interrupt skips the dispatch.
                    latch.await();
                    dispatchCachedDanmu();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void dispatchCachedDanmu() {
        Log.d("DanmuPresenter", "\u5904\u7406\u5f39\u5e55\u6570\u636e------");
        // Merging is posted to the UI thread so danmuByTime is changed on the same thread that
        // onProgress reads it on.
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {

                if (responseCache == null) {
                    return;
                }

                // Third-party items are merged first, then backend items; id checks prevent
                // duplicates only within the same second.
                ArrayList<DanmuResp> otherDanmuList = responseCache.get(currentUrl);
                if (otherDanmuList != null) {
                    Log.d("DanmuPresenter", "otherDanmuList size=" + otherDanmuList.size());
                    for (DanmuResp otherResp : otherDanmuList) {
                        addDanmuFromResp(otherResp);
                    }
                }
                ArrayList<DanmuResp> localDanmuList = responseCache.get(resolveDanmuKey());
                if (localDanmuList != null) {
                    for (DanmuResp resp : localDanmuList) {
                        addDanmuFromResp(resp);
                    }
                }
            }
        });
    }

    private boolean hasThirdPartyUrls() {
        // True only when config has at least one path.
        return config != null && config.videoPaths != null && !config.videoPaths.isEmpty();
    }

    private HashMap<String, String> buildCacheHeaders(int cacheTime) {
        HashMap<String, String> header = new HashMap<>();
        // A positive value becomes max-age of cacheTime * 1000, e.g. 60 gives max-age=60000; zero
        // or negative forces a network fetch.
        if (cacheTime > 0) {
            header.put("Cache-Control", "max-age=" + cacheTime * 1000);
        } else {
            header.put("Cache-Control", CacheControl.FORCE_NETWORK.toString());
        }
        return header;
    }

    private String resolveDanmuKey() {
        // In server-fetch mode with a current path, backend results are keyed by that path; e.g.
        // client mode always uses the title.
        if (netConfig != null && !TextUtils.isEmpty(currentUrl) && netConfig.getServerFetch()) {
            return currentUrl;
        }

        return config.videoTitle;
    }

    private int randomColor() {
        if (netConfig != null) {
            ArrayList<String> colors = netConfig.getColorList();
            // A list with just one colour is treated like no list and returns white.
            if (colors != null && colors.size() > 1) {
                if (random == null) {
                    random = new Random();
                }

                // nextInt(size) picks an index from 0 to size - 1, so every listed colour can be
                // chosen.
                int i = random.nextInt(colors.size());
                return Color.parseColor(colors.get(i));
            }
        }

        return Color.WHITE;
    }

    private void initDanmakuView() {
        if (danmakuView == null) {
            return;
        }
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Key 1 maps to 12, the same starting value that applyConfig recomputes from showArea.
        maxLinesPair.put(1, 12); // 滚动弹幕最大显示12行
        // 设置是否禁止重叠（同一行只要有一条，后面的不显示）
        HashMap<Integer, Boolean> overlappingPair = new HashMap<Integer, Boolean>();
        overlappingPair.put(1, true);
        overlappingPair.put(5, true);

        // Chained calls on the context use the values built above; w takes the current static
        // speedFactor.
        danmakuContext = DanmakuContext.a();
        // 设置描边样式
        danmakuContext.n(2, 3.0F)
                .q(false)
                .w(DanmuConfig.speedFactor)
                .v(1)
                .l(false)
                .t(maxLinesPair)
                .i(overlappingPair) // 类型 -> boolean, 是否允许重叠
                .m(4);
        // 初始化 danmakuView
        if (danmakuView != null) {
            // A null stream gives a parser that yields an empty Danmakus list.
            parser = createParser(null);
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void e() {

                }

                @Override
                public void f(DanmakuTimer timer) {

                }

                @Override
                public void j(BaseDanmaku base) {

                }


                // This is the only callback with a body; it starts the view once it fires.
                @Override
                public void i() {
                    // 开始播放
                    danmakuView.start();
                }
            });

            // The view gets the empty parser and the context built above.
            danmakuView.c(parser, danmakuContext);  //设置parser，开始解析
            danmakuView.b(false);
            danmakuView.k(true);
        }
    }

    private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus f() {
                    return new Danmakus();
                }
            };
        }

        // Only with a stream are data loaded through the factory's loader.
        ILoader loader = DanmakuLoaderFactory.a(DanmakuLoaderFactory.a);

        try {
            // A load error is printed and the parser is still built from whatever data source the
            // loader holds.
            loader.a(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        master.flame.danmaku.danmaku.model.IDataSource<?> dataSource = loader.getDataSource();
        parser.e(dataSource);
        return parser;
    }

    private boolean isLandscape() {
        // Read each call, so applyConfig notices a rotation on the next new second.
        return GlobalApp.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
