package com.galvivo.base;

import android.os.Bundle;

/**
 * The app's first screen. The subclass runs the splash itself; on the first start it asks the
 * user to accept the privacy terms, which then starts the work waiting for them.
 */
public abstract class BaseSplashActivity extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * Whether the privacy terms were accepted, in this run or an earlier one.
     */
    protected boolean isPrivacyAccepted() {
        // BaseApplication keeps the answer, so every screen sees the same one. The cast needs the
        // app to be a BaseApplication.
        return ((BaseApplication) getApplication()).isPrivacyAccepted();
    }

    /**
     * Records the user's acceptance of the privacy terms and tells the app.
     */
    protected void acceptPrivacy() {
        ((BaseApplication) getApplication()).acceptPrivacy();
    }
}
