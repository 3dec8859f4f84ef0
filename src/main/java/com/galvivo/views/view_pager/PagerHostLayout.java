package com.galvivo.views.view_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dzxk.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A layout with a title strip over a ViewPager of page views ({@link IPagerLayout}s), one title of
 * type T per page. Its layout holds a {@link PagerTitleScroller} with id title_view and a
 * ViewPager with id view_pager; subclasses set up their own views in {@link #initHostViews()}.
 *
 * @param <T> the title view; it needs a constructor taking a Context
 */
public abstract class PagerHostLayout<T extends PagerTitleView> extends BaseLayout implements ViewPager.OnPageChangeListener {

    /**
     * Finds the strip and the pager in the inflated layout by their ids; a missing id leaves that
     * field null.
     */
    public static class HostHolder {
        public PagerTitleScroller titleScroller;
        public ViewPager viewPager;

        HostHolder(View root) {
            titleScroller = root.findViewById(R.id.title_view);
            viewPager = root.findViewById(R.id.view_pager);
        }
    }

    protected HostHolder hostHolder;
    protected ViewPager viewPager;
    public List<IPagerLayout> pagers = new ArrayList<>();
    protected List<T> titleViews = new ArrayList<>();

    /**
     * One dp in pixels.
     */
    protected float dpUnit;

    public PagerHostLayout(Context context) {
        super(context);
    }

    public PagerHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(View contentView) {
        dpUnit = getResources().getDisplayMetrics().density;
        hostHolder = new HostHolder(this);
        viewPager = hostHolder.viewPager;
        // The host listens to its own pager; subclasses override the three listener methods below.
        viewPager.addOnPageChangeListener(this);
        hostHolder.titleScroller.setOnDrawTitleListener((scroller, canvas, position, offset, offsetPixels) ->
                onDrawTitle((PagerTitleScroller) scroller, canvas, position, offset, offsetPixels));
        // Runs last, so subclasses can already use hostHolder, viewPager and dpUnit.
        initHostViews();
    }

    /**
     * Sets up the subclass's own views once the strip and the pager are found.
     */
    protected void initHostViews() {
    }

    /**
     * Shows the given pages, each with a title made from its tag, starting at the first page.
     */
    public void setPagers(List<IPagerLayout> pages) {
        // Kept as given, not copied; the adapter takes its own copy, so later changes to this list
        // do not change the pages shown.
        pagers = pages;
        // A new list, so titles from an earlier call are dropped rather than added to.
        titleViews = new ArrayList<>();
        for (IPagerLayout page : pages) {
            titleViews.add(createTitleView(page.getLayoutTag(), page));
        }
        // The adapter is set before the titles are bound, so the strip is bound to a pager that
        // already has these pages.
        viewPager.setAdapter(new PagesAdapter(pages));
        hostHolder.titleScroller.bindTitles(titleViews, viewPager);
    }

    /**
     * Shows the page that carries the given tag.
     */
    public void selectPager(PagerTag pagerTag, boolean smoothScroll) {
        for (int i = 0; i < pagers.size(); i++) {
            // Compared by identity, so the page must carry the very same tag object; with no match
            // the current page stays.
            if (pagers.get(i).getLayoutTag() == pagerTag) {
                viewPager.setCurrentItem(i, smoothScroll);
                return;
            }
        }
    }

    /**
     * Creates the title of a page from the class T names, showing the page's tag.
     */
    @SuppressWarnings("unchecked")
    protected T createTitleView(PagerTag pagerTag, Object page) {
        Class<?> hostClass = getClass();
        // The subclass must name a concrete title class in its extends clause; a raw or
        // still-generic one ends in a ClassCastException below.
        while (hostClass.getSuperclass() != PagerHostLayout.class) {
            hostClass = hostClass.getSuperclass();
        }
        Type titleType = ((ParameterizedType) hostClass.getGenericSuperclass()).getActualTypeArguments()[0];
        Class<T> titleClass = (Class<T>) titleType;
        try {
            // T needs a public constructor taking only a Context; a missing or throwing one
            // becomes an IllegalStateException.
            T titleView = titleClass.getConstructor(Context.class).newInstance(getContext());
            titleView.setPagerTag(pagerTag);
            return titleView;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create title view " + titleClass, e);
        }
    }

    /**
     * Where the row of titles starts in the strip; a title's x plus this is its place in the strip.
     */
    protected int getScrollerOffset() {
        return hostHolder.titleScroller.getTitleLayoutLeft();
    }

    /**
     * Draws over the titles; subclasses draw their indicator here.
     */
    public void onDrawTitle(PagerTitleScroller scroller, Canvas canvas, int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Each page view is its own key: it is added to the container when the pager asks for it and
     * removed when dropped.
     */
    private static class PagesAdapter extends PagerAdapter {
        private final List<IPagerLayout> pages;

        PagesAdapter(List<IPagerLayout> pages) {
            // Copied, so the count stays what the pager was given even if the caller's list
            // changes.
            this.pages = new ArrayList<>(pages);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Every IPagerLayout handed to the host must be a View, or this cast fails.
            View page = (View) pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself, so key and view match by identity.
            return view == object;
        }
    }
}
