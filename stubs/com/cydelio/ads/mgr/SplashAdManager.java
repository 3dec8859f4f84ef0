// Stand-in for the ad SDK's SplashAdManager (com.cydelio.ads, an ad SDK no Maven registry serves).
// No ad service is reachable here: every splash request ends in the listener's no-ad callback a,
// on the main thread. Only a test may set a placeholder ad, to run the app's ad path: it shows with
// a skip label counting down, as a loaded splash ad of the SDK does.
package com.cydelio.ads.mgr;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.cydelio.ads.listener.SimpleAdsLoadListener;
import com.cydelio.ads.util.AdsLog;

public class SplashAdManager {

    private static final SplashAdManager instance = new SplashAdManager();

    /**
     * Set only by a test: the next requests "load" a placeholder ad.
     */
    private static boolean placeholderAd = false;

    /** How long the placeholder ad runs, in seconds. */
    private static final int PLACEHOLDER_SECONDS = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SimpleAdsLoadListener listener;

    public static SplashAdManager u() {
        return instance;
    }

    /**
     * For tests only: makes splash requests show a placeholder ad (true) or find none (false).
     */
    public static void setPlaceholderAd(boolean loaded) {
        placeholderAd = loaded;
    }

    /**
     * Requests the splash ad of splashId into container. The answer reaches the listener set by n,
     * which callers set right after this call.
     */
    public void w(Activity activity, ViewGroup container, String splashId) {
        if (placeholderAd) {
            mainHandler.post(() -> showPlaceholder(activity, container));
            return;
        }
        AdsLog.log("splash " + splashId + ": no ad");
        mainHandler.post(() -> {
            if (listener != null) {
                listener.a(new CSJAdError(-1, "no ad: ad service not available"), "", AdsResourceEnum.CSJ_SPLASH);
            }
        });
    }

    /**
     * The placeholder ad fills the container with its skip label counting down its seconds; a tap
     * on it or the countdown's end ends the ad (listener's c).
     */
    private void showPlaceholder(Activity activity, ViewGroup container) {
        TextView ad = new TextView(activity);
        ad.setText("跳过 " + PLACEHOLDER_SECONDS);
        container.addView(ad, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CountDownTimer timer = new CountDownTimer(PLACEHOLDER_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ad.setText("跳过 " + (millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                adEnded();
            }
        };
        ad.setOnClickListener(v -> {
            timer.cancel();
            adEnded();
        });
        timer.start();
    }

    private void adEnded() {
        if (listener != null) {
            listener.c(new MediationBaseManager() {
            }, AdsResourceEnum.CSJ_SPLASH, false);
        }
    }

    /**
     * Sets the listener of the splash requests.
     */
    public void n(SimpleAdsLoadListener listener) {
        this.listener = listener;
    }
}
