/*
 * Exercises FilterMenuBarViewN, the filter rows of a category page, against a BackendServer
 * started for each test. The bar is inflated from header_type_filter into a header inside the
 * activity's content; initMenus asks the server for the category's menu, and a listener turns each
 * menu update into a map of request parameters. One test taps a value and reads it back as the
 * vodArea parameter and in the title; the other stops the server first and expects the bar hidden
 * with no menus.
 */
package com.galvivo.views.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.net.TestServer;
import com.galvivo.utils.PageCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.BackendServer;

/**
 * The filter rows of a category page (FilterMenuBarViewN): built from the server's typeExtend menu
 * of the category, a tapped value is reported as the row's request parameter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterMenuBarTest {

    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is up before the activity is built, so any request made during setup can
        // reach it.
        server = TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search for a TextView whose text matches exactly; returns the first match, or
     * null if none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, so with duplicate texts the earliest one wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The bar as a list header shows it: inside the header layout of the page. */
    private FilterMenuBarViewN showBar() {
        LinearLayout header = new LinearLayout(activity);
        // Inflating with the header as parent but not attached gives the bar the header's layout
        // params; addView then attaches it.
        FilterMenuBarViewN bar = (FilterMenuBarViewN) LayoutInflater.from(activity)
                .inflate(R.layout.header_type_filter, header, false);
        header.addView(bar);
        FrameLayout page = new FrameLayout(activity);
        page.addView(header);
        activity.setContentView(page);
        return bar;
    }

    @Test
    public void rowsComeFromTheServerAndATappedValueBecomesTheParameter() throws Exception {
        FilterMenuBarViewN bar = showBar();
        Map<String, String> params = new HashMap<>();
        // Each update rebuilds the map from scratch, keeping only rows with a non-empty value, so
        // it holds only current selections.
        bar.setOnMenuListener(new FilterMenuBarView.OnMenuListener() {
            @Override
            public void onMenusUpdated(Map<String, MenuSubViewHolder> menus) {
                params.clear();
                for (MenuSubViewHolder holder : menus.values()) {
                    if (holder.value != null && !holder.value.isEmpty()) {
                        params.put(holder.key, holder.value);
                    }
                }
            }

            @Override
            public void onSearchParams(Map<String, String> searchParams) {
            }
        });
        TextView floatTitle = new TextView(activity);
        // Category 2 is requested; floatTitle receives the title text of the current selection.
        bar.initMenus(2, null, floatTitle);
        // Polls until the server's answer has been turned into rows.
        TestServer.awaitMain(bar::hasMenus);

        // The series (category 2) hold Hong Kong and mainland dramas but no Japanese one.
        assertNotNull(findText(bar, "香港"));
        assertNotNull(findText(bar, "大陆"));
        // A value that is absent from this category's menu must not be rendered.
        assertTrue(findText(bar, "日本") == null);
        assertEquals("全部", floatTitle.getText().toString());
        // The answer is kept, so the next page of the category builds its rows without a call.
        assertFalse(PageCacheManager.INSTANCE.getFilterMenu(2).isEmpty());

        ((View) findText(bar, "香港").getParent()).performClick();
        // One second of looper time lets any delayed handling run before the parameters are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("香港", params.get("vodArea"));
        // The title built from the selection shows the tapped value alone.
        assertEquals("香港", bar.buildTitleText(bar.selectedMenus));
    }

    @Test
    public void aFailedMenuCallHidesTheBar() throws Exception {
        FilterMenuBarViewN bar = showBar();
        // Stopping the server before initMenus makes the menu request fail.
        server.stop();
        bar.initMenus(99, null, null);
        // Waits until the failure handling has hidden the bar.
        TestServer.awaitMain(() -> bar.getVisibility() == View.GONE);
        // A failed call leaves no rows behind.
        assertFalse(bar.hasMenus());
    }
}
