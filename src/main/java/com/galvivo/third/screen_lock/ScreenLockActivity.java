package com.galvivo.third.screen_lock;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * The lock screen, started by {@link ScreenLockReceiver} when the screen goes off; it shows
 * {@link ScreenLockFragment} over the system's keyguard.
 */
public class ScreenLockActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this activity show above the keyguard, since it is started when the screen goes
        // off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // On recreation the fragment manager restores the existing fragment, so none is added
        // again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ScreenLockFragment())
                    .commit();
        }
    }
}
