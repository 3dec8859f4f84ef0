/*
 * Exercises five widgets in isolation, each built on the application context with no hosting
 * activity. RatingBar colours are read back from each star's GradientDrawable via starColor, and
 * touch builds ACTION_DOWN events at a chosen x. FlowLayout, SwitchImageView, TabButtonLayout and
 * SampleDialog are checked through measure and layout results, recorded listener calls, and
 * selection or showing state.
 */
package com.galvivo.views.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.galvivo.views.SampleDialog;
import com.galvivo.views.TabButtonLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the widgets the screens rest on: star display and slide rating, flow wrapping, the
 * switch image, tab selection and the confirm dialog's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

    /**
     * Application context from Robolectric; the views below need no activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the fill colour of star index, assuming each child is an ImageView holding a
     * GradientDrawable.
     */
    private int starColor(RatingBar bar, int index) {
        GradientDrawable d = (GradientDrawable) ((ImageView) bar.getChildAt(index)).getDrawable();
        return d.getColor().getDefaultColor();
    }

    @Test
    public void ratingBarShowsHalfStepsAndSlideRoundsUpToHalfStar() {
        RatingBar bar = new RatingBar(context);
        bar.setStarCount(5);
        // 3.5 stars: indexes 0 to 2 are full, index 3 is half, index 4 is empty.
        bar.setStar(3.5f);
        int fullColor = 0xFFFCAA01, halfColor = 0xFFFDD58A, emptyColor = 0xFFDDDDDD;
        assertEquals(fullColor, starColor(bar, 2));
        assertEquals(halfColor, starColor(bar, 3));
        assertEquals(emptyColor, starColor(bar, 4));
        // 0.4 is under half a star, so even the first star shows empty.
        bar.setStar(0.4f);
        assertEquals(emptyColor, starColor(bar, 0));

        // Without a listener the bar only shows; with one, a touch picks a score.
        FrameLayout parent = new FrameLayout(context);
        parent.addView(bar);
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 100, 20);
        // A false return means the bar did not consume the touch.
        assertFalse(bar.dispatchTouchEvent(touch(35)));
        List<Float> scores = new ArrayList<>();
        bar.setOnRatingChangeListener(scores::add);
        // Stars are 20px wide here: x 35 is 1.75 stars, rounded up to 2.
        bar.dispatchTouchEvent(touch(35));
        // x 41 is 2.05 stars, which rounds up to the next half, 2.5; the bar then shows star 1
        // full and star 2 half.
        bar.dispatchTouchEvent(touch(41));
        assertEquals(2.0f, scores.get(0), 0.001f);
        assertEquals(2.5f, scores.get(1), 0.001f);
        assertEquals(fullColor, starColor(bar, 1));
        assertEquals(halfColor, starColor(bar, 2));
    }

    /**
     * ACTION_DOWN at x with y 5, inside the 20px-high bar, with meta state 0.
     */
    private static MotionEvent touch(float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0);
    }

    @Test
    public void flowLayoutStartsNewRowWhenChildDoesNotFit() {
        FlowLayout flow = new FlowLayout(context);
        for (int i = 0; i < 3; i++) {
            // Three 40x20 children in a 100px width: two fit the first row (80px), while a third
            // would reach 120 and so wraps.
            flow.addView(new View(context), new ViewGroup.MarginLayoutParams(40, 20));
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());
        // Two rows of 20px give a measured height of 40.
        assertEquals(40, flow.getMeasuredHeight());
        assertEquals(40, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(1).getTop());
        // The wrapped child starts again at the left edge, one row down.
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(20, flow.getChildAt(2).getTop());
    }

    @Test
    public void switchImageTapFlipsAndReportsButSetStatusStaysQuiet() {
        SwitchImageView switcher = new SwitchImageView(context);
        List<Boolean> reported = new ArrayList<>();
        switcher.setOnSwitcherListener(reported::add);
        // The first tap flips the state and reports true; setSwitchStatus(false) changes it with
        // no report, so the next two taps report true then false.
        switcher.performClick();
        switcher.setSwitchStatus(false);
        switcher.performClick();
        switcher.performClick();
        assertEquals(List.of(true, true, false), reported);
    }

    @Test
    public void tabButtonBecomesSelectedOnlyWhenListenerAccepts() {
        LinearLayout bar = new LinearLayout(context);
        TabButtonLayout home = new TabButtonLayout(context);
        TabButtonLayout mine = new TabButtonLayout(context);
        // The first argument is the tag that getTabTag returns to the listener.
        home.bind("f0", "首页", 0);
        mine.bind("f1", "我的", 0);
        bar.addView(home);
        bar.addView(mine);
        // home starts selected; the listener's return value decides whether a clicked tab takes
        // the selection.
        home.setSelected(true);
        boolean[] accept = {false};
        List<String> asked = new ArrayList<>();
        TabButtonLayout.OnTabSelectedListener listener = tab -> {
            asked.add(tab.getTabTag());
            return accept[0];
        };
        home.setOnTabSelectedListener(listener);
        mine.setOnTabSelectedListener(listener);

        // Refused: the listener is asked, but the selection stays with home.
        mine.performClick();
        assertTrue(home.isSelected());
        assertFalse(mine.isSelected());

        accept[0] = true;
        // Accepted: mine becomes selected and home is cleared, and home's listener was never
        // asked.
        mine.performClick();
        assertFalse(home.isSelected());
        assertTrue(mine.isSelected());
        assertEquals(List.of("f1", "f1"), asked);
    }

    @Test
    public void sampleDialogAnswersConfirmAndCancelOrClosesWithoutListener() {
        SampleDialog dialog = new SampleDialog(context);
        dialog.show();
        List<Boolean> answers = new ArrayList<>();
        // Each setter returns the dialog, so the calls chain.
        dialog.setTitleText("删除提示").setContentText("确认删除?").setOnDialogListener(answers::add);
        // Positive reports true and negative reports false.
        dialog.viewHolder.positiveButton.performClick();
        dialog.viewHolder.negativeButton.performClick();
        assertEquals(List.of(true, false), answers);
        // The listener closes the dialog itself; without one a button closes it.
        assertTrue(dialog.isShowing());
        // null removes the listener, leaving the button to close the dialog by itself.
        dialog.setOnDialogListener(null);
        dialog.viewHolder.positiveButton.performClick();
        assertFalse(dialog.isShowing());
    }
}
