/*
 * Drives InfiniteCarouseView's auto play with the main looper's clock. Three items at a 3000 ms
 * interval are stepped with 4000 ms idles, and onItemShow records which item data each shown page
 * carries, so the test can check the index sequence 0, 1, 2, 0 and the shown list together.
 * Turning auto play off must then freeze the index.
 */
package com.galvivo.views.carousel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.EmptyCardImpl;
import com.galvivo.adapter.core.ICardItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The carousel moves on by itself every interval and loops from the last item to the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfiniteCarouseViewTest {

    @Test
    public void autoPlayMovesOnAndLoopsPastTheLastItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set as the activity's content so the view is attached and laid out before data arrives.
        InfiniteCarouseView carousel = new InfiniteCarouseView(activity);
        activity.setContentView(carousel);
        List<Object> shown = new ArrayList<>();
        carousel.setAutoPlay(true);
        carousel.setInfiniteLoop(true);
        carousel.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData data) {
                // A plain card view is enough; only indices and the shown data are checked.
                return new EmptyCardImpl(activity);
            }

            @Override
            protected void onItemShow(View view, CardItemData data) {
                // Records the item's data each time a page is shown, including repeats.
                shown.add(data.data);
            }
        });
        // A mutable list of three items with a 3000 ms move interval.
        carousel.setData(new ArrayList<>(Arrays.asList("a", "b", "c")), 3000);
        // Runs the first layout and shows item 0.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, carousel.getCurrentIndex());
        assertEquals("a", shown.get(shown.size() - 1));

        // Each move waits the interval after the last page has settled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, carousel.getCurrentIndex());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(2, carousel.getCurrentIndex());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        // From index 2 the infinite loop wraps to 0, and "a" is shown a second time.
        assertEquals(0, carousel.getCurrentIndex());
        assertEquals(Arrays.asList("a", "b", "c", "a"), shown);

        // With auto play off it stays where it is.
        carousel.setAutoPlay(false);
        // 8000 ms would allow two moves if auto play were still running.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(8000));
        assertEquals(0, carousel.getCurrentIndex());
    }
}
