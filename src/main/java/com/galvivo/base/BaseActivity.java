/*
 * Base activity that fixes the setup order for every screen: it registers itself with
 * ActivityUtils, applies a transparent status bar with dark text, runs onPrepare, then
 * super.onCreate, measures 1dp, sets the layout from getLayoutId and calls initViews. After that a
 * top-bar back button, if the layout has one, finishes the activity. Activity results are routed
 * through ResultActivityAdaptor so startForResult callers get a listener callback.
 */
package com.galvivo.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.galvivo.utils.ResultActivityAdaptor;
import com.galvivo.utils.bar.ImmersionBar;
import com.galvivo.utils.utils.DensityUtil;

import org.qcode.qskinloader.IActivitySkinEventHandler;

public abstract class BaseActivity extends BaseLifecycleActivity {
    private ImmersionBar immersionBar;
    /**
     * 1dp 对应的像素值
     */
    protected int unitPx = 1;

    /**
     * Built at field initialization with this activity; onActivityResult below must keep
     * forwarding results to it or startForResult listeners are never called.
     */
    protected ResultActivityAdaptor resultAdaptor = new ResultActivityAdaptor(this);

    public void startForResult(Intent intent, ResultActivityAdaptor.ResultActivityListener listener) {
        resultAdaptor.startActivityForResult(intent, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultAdaptor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.register(this);
        initImmersionBar(this);
        onPrepare(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Measured before setContentView and initViews so subclasses can use it while building
        // views.
        unitPx = DensityUtil.dp2px(1.0f);
        setContentView(getLayoutId());
        initViews(savedInstanceState);

        /**
         * 给含有topbar的界面绑定默认的点击事件
         */
        View btnLeft = findViewById(R.id.n);
        // Runs after initViews, so any click listener a subclass set on this view there is
        // replaced by this one.
        if (btnLeft != null) {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }
    }

    /**
     * 在 super.onCreate 之前调用，子类可在此做一些准备工作
     * @param savedInstanceState
     */
    protected void onPrepare(Bundle savedInstanceState){};


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        ActivityUtils.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    public void initImmersionBar(Context context) {
        //在BaseActivity里初始化
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.transparentStatusBar();
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
        // setNavigationBarColor exists only from API 21, so older devices keep their default
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        // Called from onCreate before super.onCreate and setContentView, so subclass overrides
        // must not rely on views from the content layout.
        afterImmersionSetup();
    }

    protected void afterImmersionSetup(){};
    /**
     *
     * @param savedInstanceState 是否存储/恢复过
     */
    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * 一键换肤
     */
    public IActivitySkinEventHandler skinEventHandler = null;
}
