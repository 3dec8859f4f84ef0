package com.galvivo.plugin.adv;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galvivo.plugin.IComponentProvider;

/**
 * A plug-in that shows third-party ads in the app's ad positions.
 */
public interface IThirdAdProvider extends IComponentProvider {

    /**
     * A view holding a loaded ad, or null when the source has none.
     */
    View createAdView(Context context);

    /**
     * Shows a reward ad over the activity; the callback's onRewarded runs when the reward is
     * granted.
     */
    void showRewardAd(Activity activity, IThirdAdCallback callback);
}
