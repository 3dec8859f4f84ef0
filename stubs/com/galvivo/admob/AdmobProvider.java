// Stand-in for the AdMob ad provider (the AdMob SDK is not here): no ad service is reachable, so
// no ad is shown and no reward is granted. Only a test may set a placeholder reward ad, to run the
// app's reward path.
package com.galvivo.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.plugin.adv.IThirdAdProvider;
import com.galvivo.plugin.provider.IAdmobProvider;

public class AdmobProvider implements IAdmobProvider, IThirdAdProvider {

    /**
     * Set only by a test: reward ads are "watched" to the end at once and grant their reward.
     */
    private static boolean placeholderReward = false;

    /**
     * For tests only: makes reward ads grant their reward (true) or find no ad (false).
     */
    public static void setPlaceholderReward(boolean rewarded) {
        placeholderReward = rewarded;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void showAd(Activity activity, boolean mute) {
    }

    @Override
    public View createAdView(Context context) {
        return null;
    }

    @Override
    public void showRewardAd(Activity activity, IThirdAdCallback callback) {
        if (placeholderReward) {
            callback.onRewarded();
        }
    }
}
