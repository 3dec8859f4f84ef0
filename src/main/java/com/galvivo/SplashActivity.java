package com.galvivo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.dzxk.android.R;
import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.adv.views.AdvSplashView;
import com.galvivo.base.BaseSplashActivity;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.bar.ImmersionBar;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.effect_text.EffectTextView;

import np.dcc.protect.EntryPoint;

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
                    CommonToast.getInstance().showMessage("初始化有点问题，请重启再试吧！");
                    // Leaves the splash even without config, after reporting the failure and
                    // warning the user.
                    Z();
                } else {
                    c0();
                }
            }
        }
    };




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

    // 方法实现位于native库中，由此处注册
    static {
        // Registers the native methods; it must run before any of them is used.
        EntryPoint.stub(21);
    }

    final native boolean V();

    final native boolean W();

    private native void X();

    final native void Y();

    final native void Z();

    private native boolean a0();

    private native boolean b0();

    private native void c0();

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onDestroy();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onDownloadEvent(DownloadEvent ev);

    @Override
    protected native void w();

    @Override
    protected native int x();

    @Override
    public native void z(Context context);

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
