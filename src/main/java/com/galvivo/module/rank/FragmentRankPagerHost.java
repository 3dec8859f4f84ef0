/*
 * Hosts the ranking tabs: it builds one list page per ranking category and shows loading, content
 * or error states around them. loadPages shows loading and reads the saved ranking JSON on a
 * worker thread. If that gives a non-empty list, the pages are built at once, and the network
 * request still runs to refresh the saved copies. A network result reaches the UI only when the
 * cache gave nothing or when a retry is clicked. UI steps are posted to the main thread when
 * called from another thread.
 */
package com.galvivo.module.rank;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigRanking;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerTag;
import com.kwad.sdk.R;

import org.reactivestreams.Subscription;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 排行
 */
public class FragmentRankPagerHost extends PagerHostFragment<RankTitleView> {

    private StatefulLayout stateLayout;

    /**
     * findShowMaine decides whether this response drives the UI with pages or an error, while
     * requestData only decides whether loading is shown first. With both false, the call only
     * refreshes the stored copies.
     */
    private void loadRankList(boolean findShowMaine,boolean requestData) {

        if (requestData) {
            stateLayout.showLoading();
        }
        // 请求排行数据
        HashMap<String, String> header = new HashMap<>();
        BaseApiService.getInstance()
                .get("api/ex/v3/ranking/rankList", getNoCacheHeaders(),
                        header).compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {

                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        // The error state appears only when no cached pages were shown; otherwise
                        // the cached pages stay on screen.
                        if (findShowMaine) {
                            showErrorOnMain();
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(String json) throws Throwable {
                        //需要将数据写入缓存
                        ThreadPools.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {

                                // This runs on a pool thread, so showPagesOnMain and
                                // showErrorOnMain move the UI work back to the main thread.
                                if (!TextUtils.isEmpty(json)) {
                                    // 解析JSON数据
                                    BaseResp resp = new BaseResp(json);
                                    if (resp.isSuccess()) {

                                        Type type = new TypeToken<ArrayList<ConfigRanking>>() {
                                        }.getType();
                                        // If the data yields null, populatePages shows the error
                                        // state instead of pages.
                                        ArrayList<ConfigRanking> rankingList = (ArrayList<ConfigRanking>) resp.getTypedData(type);
                                       //填充页面
                                        if (findShowMaine) {
                                            showPagesOnMain(rankingList);
                                        }

                                        // 后台线程 保存到mmkv
                                        PageCacheManager.INSTANCE.saveRankingCache(resp.getRawData());

                                        // The parsed list is also saved under "config.ranking",
                                        // alongside the raw data saved above for loadFromCache to
                                        // read on the next loadPages.
                                        MMKVTools.getInstance().saveObject(rankingList,
                                                "config.ranking");
                                    } else {
                                        if (findShowMaine) {
                                            showErrorOnMain();
                                        }
                                    }
                                }  else {
                                    if (findShowMaine) {
                                        showErrorOnMain();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                    }
                });
    }

    /**
     * 读取磁盘缓存
     */
    private void loadFromCache() {
        Type type = new TypeToken<ArrayList<ConfigRanking>>() {
        }.getType();
        String dataRaw = PageCacheManager.INSTANCE.getRankingCache();
        // This runs on a pool thread. A null or empty list leaves the loading state on screen for
        // the network result to replace.
        ArrayList<ConfigRanking> list = (ArrayList<ConfigRanking>) GsonHelper.getInstance().fromJson(dataRaw, type);

        boolean findShowMaine = false;
        if (list != null && !list.isEmpty()) {
            findShowMaine = true;
        }
        // For example, with 5 cached rankings the pages are shown now and the request runs with
        // (false, false), only refreshing storage. With an empty cache it runs with (true, false),
        // so the response builds the pages or shows the error.
        if (findShowMaine) {
            showPagesOnMain(list);
        }
        // 后续为异步网络请求
        loadRankList(!findShowMaine, false);
    }

    /**
     * Appends one page per entry to the inherited fragments list, tagged with the ranking's name
     * and id, then hands the list to setFragments. A null list shows the error state, while an
     * empty list still counts as success and shows empty content.
     */
    private void populatePages(ArrayList<ConfigRanking> list) {
        boolean success = false;
        if (list != null) {
            success = true;

            for (ConfigRanking data : list) {
                FragmentRankingPagerList fragment = FragmentRankingPagerList.newInstance();
                fragment.setPagerTag(new PagerTag(data.getName(), data.getId()));
                fragments.add(fragment);
            }
            // 初始化页面
            setFragments(fragments);
        }

        if (stateLayout != null) {
            if (success) {
                stateLayout.showContent();
            } else {
                stateLayout.showError();
            }
        }
    }

    /**
     * 绑定重试点击
     */
    private void bindRetry(){
        if (stateLayout != null) {
            stateLayout.setOnRetryClickListener(this::onRetryClicked);
        }
    }


    final void showPagesOnMain(ArrayList<ConfigRanking> list) {
        // populatePages runs directly on the main thread, or is posted there from any other
        // thread, such as the pool thread used by loadFromCache.
        Runnable runnable = ()->populatePages(list);
       if (Looper.getMainLooper() != Looper.myLooper()) {
           UIHandlerUtils.getInstance().post(runnable);
       } else {
           runnable.run();
       }
    }

    /**
     * Binds the retry listener and shows the error state.
     */
    final void showErrorOnMain() {
        Runnable runnable = ()->{
            bindRetry();
            if (stateLayout != null) {
                stateLayout.showError();
            }
        };
       if (Looper.getMainLooper() != Looper.myLooper()) {
           UIHandlerUtils.getInstance().post(runnable);
       } else {
           runnable.run();
       }
    }



    @Override
    public void initView() {
        this.stateLayout = getRootView().findViewById(R.id.root);
        super.initView();
    }

    @Override
    protected void loadPages() {
        // Clearing first keeps pages from an earlier load out of the new list, because
        // populatePages only appends.
        fragments.clear();
      viewHolder.viewPager.setOffscreenPageLimit(2);
        stateLayout.showLoading();
      ThreadPools.getInstance().execute(this::loadFromCache);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            MaxAdsManager.getInstance().loadOrShowAdWithRankScene(getActivity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaxAdsManager.getInstance().loadOrShowAdWithRankScene(getActivity());
    }

    private void onRetryClicked(View view) {
        // Content is shown first, then loading, because requestData is true, and the response then
        // decides between pages and the error state.
        stateLayout.showContent();
        loadRankList(true, true);
    }

    @Override
    public int getLayoutId() {
        return com.dzxk.android.R.layout.fragment_rank_host;
    }
}
