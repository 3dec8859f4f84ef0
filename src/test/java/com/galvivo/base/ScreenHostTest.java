/*
 * One test passes the Intent built by CommonFragmentActivity.start to a newly built
 * CommonFragmentActivity and checks the hosted fragment in the content container. The other feeds
 * synthetic touch sequences to the parent of that container in a minimal SwipeActivity subclass
 * and checks whether the screen finishes.
 */
package com.galvivo.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The screen frames: CommonFragmentActivity shows the fragment its start call names, with the
 * given arguments; a swipe-to-close screen closes on a swipe from its left edge only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenHostTest {

    @Test
    public void commonFragmentActivityShowsTheNamedFragmentWithItsArguments() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("title", "records");
        // Under Robolectric the start call only records the Intent on the caller, and
        // getNextStartedActivity hands it back so it can launch the activity.
        CommonFragmentActivity.start(caller, PlainFragment.class, args);
        Intent started = shadowOf(caller).getNextStartedActivity();

        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, started)
                .setup().get();
        shadowOf(getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        assertTrue(shown instanceof PlainFragment);
        assertEquals("records", shown.getArguments().getString("title"));
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheScreenAndOtherMovesDoNot() {
        SwipeScreen screen = Robolectric.buildActivity(SwipeScreen.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // The touch events go to the parent of the content container, the frame that handles the
        // swipe in this layout.
        View frame = (View) screen.findViewById(R.id.layout_content).getParent();

        // Starting in the middle of the screen is no swipe.
        swipe(frame, 150, 300);
        assertFalse(screen.isFinishing());

        // Turned off, an edge swipe does nothing either.
        screen.setSwipeBackEnabled(false);
        // With the swipe turned off, the same gesture from x = 2 that later closes the screen
        // leaves it open.
        swipe(frame, 2, 300);
        assertFalse(screen.isFinishing());

        screen.setSwipeBackEnabled(true);
        swipe(frame, 2, 300);
        assertTrue(screen.isFinishing());
    }

    /**
     * Each sequence is one down event, two moves (to the midpoint, then to toX) and one up event,
     * 10 ms apart and sharing one down time. The y value drifts only from 100 to 104, so the
     * gesture is almost purely horizontal.
     */
    private static void swipe(View frame, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 102, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 104, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 104, 0));
    }

    public static class PlainFragment extends Fragment {
    }

    /**
     * The activity shows the common fragment layout, so R.id.layout_content exists for the test to
     * find its parent. It needs no views of its own, so initViews does nothing.
     */
    public static class SwipeScreen extends SwipeActivity {
        @Override
        protected void initViews(Bundle savedInstanceState) {
        }

        @Override
        protected int getLayoutId() {
            return R.layout.common_fragment_activity;
        }
    }
}
