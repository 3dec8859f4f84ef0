/*
 * Hosts FragmentHome in a bare FragmentActivity while the server runs with its config loaded. Each
 * test then taps either the first child of scroll_text_view or the layout_search box. It reads the
 * next started activity from the Robolectric shadow, checking that the intent targets
 * ActivitySearch. The main looper is idled after the commit so that posted work has finished
 * before anything is clicked.
 */
package com.galvivo.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dzxk.android.R;
import com.galvivo.module.FragmentHome;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

/** The home tab's search bar opens the search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchJoinTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The config is loaded in setUp so it is already in place when each test builds
        // FragmentHome.
        TestSupport.loadConfig();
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
        // Runs the tasks queued on the main looper during the commit, so the home views are filled
        // before the tap; an empty scroll view would make getChildAt(0) return null.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup words = home.getView().findViewById(R.id.scroll_text_view);
        words.getChildAt(0).performClick();
        // Robolectric records the started intent without launching the activity, so the test
        // checks the intent's target class.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tappingTheHomeSearchBoxOpensTheSearchScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentHome home = new FragmentHome();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        home.getView().findViewById(R.id.layout_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A tap that starts nothing makes getNextStartedActivity return null, and this assertion
        // reports that directly.
        assertNotNull(next);
        assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
    }
}
