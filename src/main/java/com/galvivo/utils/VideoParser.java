/*
 * Resolves playable URLs for videos by calling the videoUsableUrl API, decoding its data field
 * and, for direct results, probing the play URL for a redirect. parseVideoUrl reports one video
 * through an OnParseVideoCallback. parseVideoList spreads a list over VideoParseStorage's three
 * workers and waits on a latch sized to the list. It then calls its listener from a pool thread
 * with the collected results.
 */
package com.galvivo.utils;

import android.util.Log;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.OKHttpUtils;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.thread.ThreadPools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;

import org.json.JSONObject;
import org.reactivestreams.Subscription;

public class VideoParser {
    public static String TAG = "VideoParser";

    /**
     * Success needs code 200 and a decoded bean with an http URL; direct beans go through
     * resolveRedirectUrl, other beans are reported as they are, and every other outcome calls
     * onFailed.
     */
    public static void parseVideoUrl(String vodPlayFrom, String playUrl, OnParseVideoCallback callback) {
        Log.d(TAG, "doParseVideoPlayUrl: vodPlayFrom = " + vodPlayFrom + ", playUrl = " + playUrl);
        HashMap<String, String> params = new HashMap<>();
        BaseApiService.getInstance()
                .get(buildParseRequestUrl(vodPlayFrom, playUrl), params, params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        Log.e(TAG, "doParseVideoPlayUrl fail,error = " + e);
                        callback.onFailed();
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        return true;
                    }


                    @Override
                    public void onSuccess(String data) throws Throwable {
                        Log.d(TAG, "parse video result = " + data);
                        // A malformed body or missing field throws from here, and the base
                        // OnHttpStateListener handles the exception.
                        JSONObject json = new JSONObject(data);
                        int code = json.getInt("code");
                        if (code == 200) {
                            String info = ResponseDecodeManager.INSTANCE.decode(json.getString("data"));
                            ParseVideoBean playUrlInfo = ParseVideoBean.fromJson(new JSONObject(info));
                            if (playUrlInfo.hasHttpUrl()) {
                                if (playUrlInfo.isDirect()) {
                                    resolveRedirectUrl(playUrlInfo, callback);
                                } else {
                                    callback.onSuccess(playUrlInfo);
                                }
                            } else {
                                callback.onFailed();
                            }
                        } else {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // Passes the subscription on so the caller can cancel the request.
                        if (callback != null) {
                            callback.onSubscribe(s);
                        }
                    }
                });
    }


    /**
     * Null or empty input returns an empty list at once on the calling thread, without starting
     * workers.
     */
    public static void parseVideoList(List<DramaVideosBean> videosBeans, OnParseVideoListCallback listener) {
        if (videosBeans == null || videosBeans.isEmpty()) {
            if (listener != null) {
                listener.onResult(new ArrayList<>());
            }
            return;
        }

        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "任务开始：" + Thread.currentThread().getId());

                // Each item counts down exactly once in addParsedVideo, parsed or not, so the wait
                // ends after the last item; results follow completion order, not input order.
                CountDownLatch doneSignal = new CountDownLatch(videosBeans.size());
                VideoParseStorage srm = new VideoParseStorage(videosBeans, doneSignal);
                srm.startParsing();

                try {
                    doneSignal.await();
                } catch (InterruptedException e) {
                    // An interrupt is rethrown, so the listener is never called in that case.
                    throw new RuntimeException(e);
                }

                Log.d(TAG, "任务结束返回：" + Thread.currentThread().getId());

                if (listener != null) {
                    listener.onResult(srm.getParsedVideos());
                }

            }
        });
    }


    /**
     * playUrl is URL-encoded first. When the path needs encryption, the whole query is encrypted
     * and encoded into a single query parameter; otherwise both values are appended as plain
     * parameters, and vodPlayFrom is used as given.
     */
    private static String buildParseRequestUrl(String vodPlayFrom, String playUrl) {
        try {
            // If encoding fails, the raw playUrl is used.
            playUrl = URLEncoder.encode(playUrl, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = UrlManager.getApiHost() + "/api/ex/v3/security/videoUsableUrl";

        ResponseDecodeManager decodeManager = ResponseDecodeManager.INSTANCE;
        if (decodeManager.needEncrypt("/api/ex/v3/security/videoUsableUrl")) {
            String query = decodeManager.encrypt("vodPlayFrom=" + vodPlayFrom + "&playUrl=" + playUrl);
            try {
                query = URLEncoder.encode(query,"UTF-8");
            } catch (Exception ignored) {
            }
            return url + "?query=" + query;
        }
        return url + "?vodPlayFrom=" + vodPlayFrom + "&playUrl=" + playUrl;
    }


    /**
     * Runs a blocking GET on a new thread: a redirect status takes the Location header and a
     * successful status takes the final request URL. Any other status reports the bean unchanged
     * as a success, and only an exception calls onFailed.
     */
    public static void resolveRedirectUrl(ParseVideoBean bean, OnParseVideoCallback callback) {
        Log.d(TAG, "dealWithUrlRedirect: playUrl = " + bean.getPlayUrl());
        new Thread() {
            @Override
            public void run() {
                try {
                    Response response = OKHttpUtils.getInstance().syncGet(bean.getPlayUrl());
                    Log.d(TAG, "dealWithUrlRedirect: response = " + response.toString());
                    if (response.isRedirect()) {
                        String url = response.header("Location");
                        Log.d(TAG, "dealWithUrlRedirect: redirectUrl = " + url);
                        bean.setPlayUrl(url);
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } else if (response.isSuccessful()) {
                        // OkHttp's response request is the last one sent, so this is the URL after
                        // any redirects the client followed.
                        String url = response.request().url().toString();
                        Log.d(TAG, "dealWithUrlRedirect: finalUrl = " + url);
                        bean.setPlayUrl(url);
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "dealWithUrlRedirect fail, error = " + e);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        }.start(); // 开启后台线程
    }
}
