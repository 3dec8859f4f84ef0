/*
 * Checks the title strip paired with a ViewPager in two hosts: MovieHostLayout, a view given
 * IPagerLayout pages, and PagerHostFragment, a fragment that builds its pages in loadPages. Each
 * test lays the host out at 1080x1920 through layout, finds the PagerTitleScroller and ViewPager
 * by id, clicks a title view and idles the main looper so the page change and title recolouring
 * run. The indicator test drives PagerIndexHelper directly: computePosition takes the strip, a
 * canvas, a page index and an offset, and draw hands the computed line to a callback that the test
 * records into an array.
 */
package com.galvivo.views.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dzxk.android.R;
import com.galvivo.module.player.MovieHostLayout;
import com.galvivo.module.rank.RankTitleView;
import com.galvivo.views.MovieCommentView;
import com.galvivo.views.view_pager.IPagerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pagers switch pages from their titles, and the titles and the indicator follow the pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerTitleTest {

    @Test
    public void movieHostSwitchesPagesFromItsTitles() {
        // A plain Activity suffices because MovieHostLayout is a view, not a fragment.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MovieHostLayout host = new MovieHostLayout(activity);
        activity.setContentView(host, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        MovieCommentView videos = new MovieCommentView(activity);
        videos.setPagerTag(new PagerTag("视频", 0));
        MovieCommentView comments = new MovieCommentView(activity);
        // With count 0 the title is the name alone; a count of 12 is appended after a space, as
        // the title assertions show.
        comments.setPagerTag(new PagerTag("评论", 12));
        host.setPagers(Arrays.<IPagerLayout>asList(videos, comments));
        // Laid out before any lookup so title views have positions and sizes.
        layout(host);

        ViewPager pager = host.findViewById(R.id.view_pager);
        PagerTitleScroller strip = host.findViewById(R.id.title_view);
        TextView firstTitle = strip.getTitleView(0).findViewById(R.id.tv_title);
        TextView secondTitle = strip.getTitleView(1).findViewById(R.id.tv_title);
        assertEquals("视频", firstTitle.getText().toString());
        assertEquals("评论 12", secondTitle.getText().toString());
        assertEquals(0, pager.getCurrentItem());
        // The first page starts selected with the selected colour; 0xff999999 below is the
        // unselected one.
        assertEquals(0xffe9463c, firstTitle.getCurrentTextColor());

        // The page change is checked only after idling the looper, which runs any work the click
        // posted.
        strip.getTitleView(1).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xffe9463c, secondTitle.getCurrentTextColor());
        assertEquals(0xff999999, firstTitle.getCurrentTextColor());

        // increaseSelectedIndex raises the count of the page now selected, the second, so its
        // title goes from 12 to 13.
        host.increaseSelectedIndex();
        assertEquals("评论 13", secondTitle.getText().toString());
    }

    @Test
    public void indicatorSpansTheCurrentTitleAndMovesWithThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MovieHostLayout host = new MovieHostLayout(activity);
        activity.setContentView(host);
        MovieCommentView videos = new MovieCommentView(activity);
        videos.setPagerTag(new PagerTag("视频", 0));
        MovieCommentView comments = new MovieCommentView(activity);
        comments.setPagerTag(new PagerTag("评论", 0));
        host.setPagers(Arrays.<IPagerLayout>asList(videos, comments));
        layout(host);
        PagerTitleScroller strip = host.findViewById(R.id.title_view);
        View first = strip.getTitleView(0);
        View second = strip.getTitleView(1);
        // A small bitmap-backed canvas is enough because draw reports coordinates to the callback.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        int[] line = new int[4];
        PagerIndexHelper helper = new PagerIndexHelper();

        // Page 0 at offset 0: the line spans the first title's left to right edge at the strip's
        // height, with equal start and stop y.
        helper.computePosition(strip, canvas, 0, 0f);
        helper.draw((c, startX, startY, stopX, stopY) -> {
            line[0] = startX;
            line[1] = startY;
            line[2] = stopX;
            line[3] = stopY;
        });
        assertEquals(first.getLeft(), line[0]);
        assertEquals(first.getRight(), line[2]);
        assertEquals(strip.getHeight(), line[1]);
        assertEquals(line[1], line[3]);

        // Halfway toward page 1, start x is the mean of the two titles' lefts, for example lefts 0
        // and 200 give 100.
        helper.computePosition(strip, canvas, 0, 0.5f);
        helper.draw((c, startX, startY, stopX, stopY) -> line[0] = startX);
        assertEquals((first.getLeft() + second.getLeft()) / 2, line[0]);

        // Past the last title there is nothing to draw under.
        line[0] = -1;
        // With two titles index 2 has no view; the -1 sentinel surviving shows the callback was
        // never run.
        helper.computePosition(strip, canvas, 2, 0f);
        helper.draw((c, startX, startY, stopX, stopY) -> line[0] = startX);
        assertEquals(-1, line[0]);
    }

    @Test
    public void fragmentHostSwitchesPagesFromItsTitles() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TwoPageHost host = new TwoPageHost();
        // commitNow attaches the fragment synchronously so getView is ready for layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        layout(host.getView());

        PagerTitleScroller strip = host.getView().findViewById(R.id.title_view);
        ViewPager pager = host.getView().findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("热播榜", ((TextView) strip.getTitleView(0).findViewById(R.id.tv_title)).getText().toString());
        // Before any click the current fragment is the first one loadPages added.
        assertSame(host.fragments.get(0), host.getCurrentFragment());

        strip.getTitleView(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertSame(host.fragments.get(1), host.getCurrentFragment());
        // The newly selected page's view is attached and visible.
        assertEquals(View.VISIBLE, ((Page) host.fragments.get(1)).getView().getVisibility());

        // switchToPage finds the page by its PagerTag and moves the pager back to index 0.
        host.switchToPage(host.fragments.get(0).getPagerTag());
        assertEquals(0, pager.getCurrentItem());

        // A single page needs no titles.
        List<IPagerFragment> single = new ArrayList<>();
        single.add(new Page("飙升榜"));
        // Replacing the pages with a list of one hides the strip and makes that page current.
        host.setFragments(single);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, strip.getVisibility());
        assertSame(single.get(0), host.getCurrentFragment());
    }

    private static void layout(View view) {
        // Exact specs fix the host at 1080x1920; idling afterwards runs work posted during layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A host with two ranking titles, as the ranking screen builds them.
     */
    public static class TwoPageHost extends PagerHostFragment<RankTitleView> {
        @Override
        public int getLayoutId() {
            // fragment_live_host supplies the title_view and view_pager ids the test looks up.
            return R.layout.fragment_live_host;
        }

        @Override
        protected void loadPages() {
            List<IPagerFragment> pages = new ArrayList<>();
            // Two pages keep the strip visible; the first name is the title checked at index 0.
            pages.add(new Page("热播榜"));
            pages.add(new Page("好评榜"));
            setFragments(pages);
        }
    }

    public static class Page extends PagerFragment {
        /**
         * Public no-argument constructor, which the fragment framework needs to recreate a
         * fragment; the named one is for tests only.
         */
        public Page() {
        }

        Page(String name) {
            // The tag's name becomes the page's title in the strip.
            setPagerTag(new PagerTag(name, 0));
        }

        @Override
        public int getLayoutId() {
            return R.layout.movie_comment_view;
        }
    }
}
