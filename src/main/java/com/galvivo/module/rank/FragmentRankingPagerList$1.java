package com.galvivo.module.rank;

import android.util.Log;

import com.galvivo.base.INetworkRequestCallback;
import com.galvivo.base.INetworkRequestInterface;
import com.galvivo.net.OKHttpUtils;
import com.galvivo.utils.thread.UIHandlerUtils;

import java.util.Map;

// 请求排行榜数据，结果切回主线程回调
class FragmentRankingImpl implements INetworkRequestInterface {

    /**
     * Must be set before request is called, because both the logged and the fetched URL use this
     * fragment's rankId.
     */
    FragmentRankingPagerList rankingFragment;


    @Override
    public void request(String url, Map<String, String> headers, Map<String, String> params, INetworkRequestCallback responseCallback) {

        // The page stays 0 when params is null, when "page" is missing, or when it is not a
        // number. Parse errors are only printed.
        int p = 0;
        if (params != null) {
            try {
                String pStr = params.get("page");
                p = Integer.parseInt(pStr);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        Log.d("Ranking_TAG", "request rank url = " + rankingFragment.buildUrl(rankingFragment.rankId, p));
        OKHttpUtils.getInstance().get(
                rankingFragment.buildUrl(rankingFragment.rankId, p), new OKHttpUtils.IRequestCallback() {
                    @Override
                    public void onFailure(final Throwable e) {
                        Log.e("Ranking_TAG", "okhttp on response exception = " + e);
                        // Both results are posted to the UI thread, so responseCallback always
                        // runs on the main thread whatever thread OkHttp calls back on.
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                responseCallback.onFailure(e);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final String body) throws Throwable {
                        Log.w("Ranking_TAG", "okhttp on response data = " + body);
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                responseCallback.onSuccess(body);
                            }
                        });
                    }
                });


    }
}
