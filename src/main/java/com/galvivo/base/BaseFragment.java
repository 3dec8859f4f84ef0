/*
 * Base fragment that inflates its layout once and keeps the same root view across view recreation,
 * calling initData only the first time that view is created. It also offers dp conversion, string
 * lookup through the host activity and request headers that bypass the cache.
 */
package com.galvivo.base;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;

public abstract class BaseFragment extends BaseLifecycleFragment {
    protected boolean firstCreate;
    protected View rootView;

    protected int dp = 1;

    public static int dp(Context c, int dp) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        // Rounds to nearest; e.g. 10 dp at density 2.625 gives 26.25 + 0.5, truncated to 26.
        return (int) (dp * dm.density + 0.5f);
    }


    public final Map<String, String> getNoCacheHeaders () {
        Map<String, String> map = new HashMap<String, String>();
        // OkHttp's FORCE_NETWORK directive asks for a network response instead of a cached one.
        map.put("Cache-Control", CacheControl.FORCE_NETWORK.toString());
        return map;
    }

    /**
     * 返回布局的跟view
     *
     * @return View
     */
    public View getRootView() {
        return rootView;
    }

    protected String getString2(int res) {
        return getContext().getString(res);
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null when detached, so getString2 must only be
        // called while attached.
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dp = dp(getContext(), 1);
        // rootView outlives onDestroyView, so returning from the back stack reuses the old view
        // and firstCreate becomes false.
        if(rootView == null) {
            firstCreate = true;
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            firstCreate = false;
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(firstCreate) initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 配置布局文件
     */
    protected abstract int getLayoutId();
    protected abstract void initData();

    public void onHide() {

    }

    public void onShow() {

    }
}
