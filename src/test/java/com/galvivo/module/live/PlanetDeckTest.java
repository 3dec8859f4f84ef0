/*
 * Finds the function tab named "星球" among TabHelper's function tabs and binds it to a function
 * entry card. The card's click Intent is followed to a CommonFragmentActivity whose first fragment
 * must be a FragmentPlanet. The test then waits for the deck's cards from the server, presses
 * next, and checks that the deck lost its top card.
 */
package com.galvivo.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.TabHelper;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FunctionEnterItemCardImpl;
import com.galvivo.module.FragmentPlanet;
import com.galvivo.net.TestServer;
import com.galvivo.net.TestSupport;
import com.galvivo.net.data.HomeTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.BackendServer;

/**
 * The planet deck, opened from its function entry (config.app.functions): movie cards from the
 * server, and the next button's swipe takes the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanetDeckTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The function tabs come from the loaded config, so this must run before the test looks
        // for the tab.
        TestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFunctionEntryOpensTheDeckAndASwipeTakesTheNextCard() throws Exception {
        HomeTabs planet = null;
        // Keeps the last tab with that name; if no tab matches, planet stays null and is bound
        // that way.
        for (HomeTabs tab : TabHelper.getFunctionTabs()) {
            if ("星球".equals(tab.getName())) {
                planet = tab;
            }
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionEnterItemCardImpl entry = new FunctionEnterItemCardImpl(host);
        CardItemData data = new CardItemData();
        data.setData(planet);
        entry.bindData(data);
        entry.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class, opened).setup().get();
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof FragmentPlanet);

        RecyclerView deck = page.getView().findViewById(R.id.recycler_view);
        // Needs more than one card so a next card exists, and a view holder at position 0 so the
        // top card is laid out before the button acts on it.
        TestServer.awaitMain(() -> deck.getAdapter().getItemCount() > 1
                && deck.findViewHolderForAdapterPosition(0) != null);
        int count = deck.getAdapter().getItemCount();
        // Taken before the swipe so it can be compared with the new top card.
        Object top = ((RecyclerAdapter) deck.getAdapter()).getData().get(0).getData();

        page.getView().findViewById(R.id.btn_next).performClick();
        // Idles two seconds of main-looper time so the swipe has finished and the card is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // One card fewer and a different item on top, so the swiped card left the deck instead of
        // staying at the front.
        assertEquals(count - 1, deck.getAdapter().getItemCount());
        assertNotEquals(top, ((RecyclerAdapter) deck.getAdapter()).getData().get(0).getData());
    }
}
