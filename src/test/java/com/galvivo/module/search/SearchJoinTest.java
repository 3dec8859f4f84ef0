package com.galvivo.module.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dzxk.android.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.module.FragmentHome;
import com.galvivo.net.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import server.BackendServer;

/** The home tab's search bar opens the search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchJoinTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        AtomicBoolean loaded = new AtomicBoolean();
        GlobalConfig.getInstance().loadConfig(new IGlobalConfigListener() {
            @Override
            public void onConfigLoaded(@NonNull GlobalConfigModel model) {
                loaded.set(true);
            }

            @Override
            public void onConfigFailed() {
            }
        });
        TestServer.awaitMain(loaded::get);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHomeSearchBarOpensTheSearchScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentHome home = new FragmentHome();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup words = home.getView().findViewById(R.id.scroll_text_view);
        words.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
    }
}
