package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dzxk.android.R;
import com.galvivo.base.BaseFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment with a title strip over a ViewPager of child fragments, one title of type T per
 * page. Its layout holds a {@link PagerTitleScroller} with id title_view and a ViewPager with id
 * view_pager. Subclasses set up their own views in {@link #setupViews()} and give the pages to
 * {@link #setFragments(List)}, at once in {@link #loadPages()} or once their data has come.
 *
 * @param <T> the title view; it needs a constructor taking a Context
 */
public abstract class PagerHostFragment<T extends PagerTitleView> extends BaseFragment
        implements PagerTitleScroller.OnDrawTitleListener {

    public static class ViewHolder {
        public PagerTitleScroller titleScroller;
        public ViewPager viewPager;
        /**
         * The bar that holds the titles, where the layout has one (id layout_tab).
         */
        public View tabLayout;

        /**
         * findViewById gives null for a missing id. titleScroller and viewPager are used without a
         * null check, so the layout needs both ids.
         */
        ViewHolder(View root) {
            titleScroller = root.findViewById(R.id.title_view);
            viewPager = root.findViewById(R.id.view_pager);
            tabLayout = root.findViewById(R.id.layout_tab);
        }
    }

    protected ViewHolder viewHolder;
    /**
     * Starts empty so that getCurrentFragment and switchToPage work before setFragments has run.
     */
    protected List<IPagerFragment> fragments = new ArrayList<>();
    protected List<T> titleViews = new ArrayList<>();

    /**
     * One dp in pixels.
     */
    protected float dpUnit;

    @Override
    protected void initData() {
        initView();
    }

    /**
     * Finds the title strip and the pager, then lets the subclass set up its views and pages.
     */
    protected void initView() {
        // Density is pixels per dp, e.g. 3.0 on a 480 dpi screen.
        dpUnit = getResources().getDisplayMetrics().density;
        viewHolder = new ViewHolder(getRootView());
        // The scroller is set up before setupViews and loadPages, because loadPages may call
        // setFragments, which binds titles to it.
        viewHolder.titleScroller.setTitleScrollEnabled(isTitleScrollEnabled());
        viewHolder.titleScroller.setOnDrawTitleListener(this);
        setupViews();
        loadPages();
    }

    /**
     * Sets up the subclass's own views.
     */
    protected void setupViews() {
    }

    /**
     * Creates the pages, or starts loading what they are made from.
     */
    protected void loadPages() {
    }

    /**
     * Whether the title strip scrolls by itself to keep the current title in view.
     */
    protected boolean isTitleScrollEnabled() {
        return true;
    }

    /**
     * Shows the given pages, each with a title made from its tag, starting at the first page. A
     * single page needs no titles, so the tab bar is hidden then.
     */
    public void setFragments(List<IPagerFragment> pages) {
        // Kept by reference. The adapter below takes its own copy, so later changes to pages show
        // in getFragments but not in the pager.
        fragments = pages;
        titleViews = new ArrayList<>();
        for (IPagerFragment page : pages) {
            titleViews.add(createTitleView(page.getPagerTag(), page));
        }
        // The child fragment manager makes the pages children of this fragment.
        viewHolder.viewPager.setAdapter(new PagesAdapter(getChildFragmentManager(), pages));
        // bindTitles reads the pager's current item, so the adapter must be set first.
        viewHolder.titleScroller.bindTitles(titleViews, viewHolder.viewPager);
        // An empty list hides the strip too.
        if (pages.size() < 2) {
            hideTabLayout();
        }
    }

    /**
     * Creates the title of a page from the class T names, showing the page's tag.
     */
    @SuppressWarnings("unchecked")
    protected T createTitleView(PagerTag pagerTag, Object page) {
        // Walks up to the direct subclass of PagerHostFragment, whose generic superclass names T.
        // For example, B extends A extends PagerHostFragment<MyTitle> gives MyTitle for both A and
        // B.
        Class<?> hostClass = getClass();
        while (hostClass.getSuperclass() != PagerHostFragment.class) {
            hostClass = hostClass.getSuperclass();
        }
        // Here a raw PagerHostFragment subclass fails the cast to ParameterizedType, so the direct
        // subclass must name T.
        Type titleType = ((ParameterizedType) hostClass.getGenericSuperclass()).getActualTypeArguments()[0];
        // If T is left as a type variable, the cast to Class fails, so the direct subclass must
        // give a concrete class.
        Class<T> titleClass = (Class<T>) titleType;
        try {
            // getConstructor finds only public constructors, so T needs a public one taking a
            // Context.
            T titleView = titleClass.getConstructor(Context.class).newInstance(getContext());
            titleView.setPagerTag(pagerTag);
            return titleView;
        } catch (ReflectiveOperationException e) {
            // A missing constructor, or an exception inside it, comes out here as
            // IllegalStateException.
            throw new IllegalStateException("Cannot create title view " + titleClass, e);
        }
    }

    protected void hideTabLayout() {
        viewHolder.titleScroller.setVisibility(View.GONE);
    }

    /**
     * The page shown now, or null while there is none.
     */
    public List<IPagerFragment> getFragments() {
        return fragments;
    }

    public IPagerFragment getCurrentFragment() {
        // Null before initView has run, and while there are no pages.
        if (viewHolder == null || fragments.isEmpty()) {
            return null;
        }
        // The pager's index is used on fragments directly, so both must list the same pages in the
        // same order.
        return fragments.get(viewHolder.viewPager.getCurrentItem());
    }

    /**
     * Shows the page that carries the given tag.
     */
    public void switchToPage(PagerTag pagerTag) {
        for (int i = 0; i < fragments.size(); i++) {
            // Tags are compared by identity, so pass the very PagerTag a page holds; an equal copy
            // is not found. With no match the pager stays where it is.
            if (fragments.get(i).getPagerTag() == pagerTag) {
                // false jumps to the page without the sliding animation.
                viewHolder.viewPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    /**
     * Draws over the titles; subclasses draw their indicator here.
     */
    @Override
    public void onDrawTitle(PagerTitleScroller scroller, Canvas canvas, int position, float offset, int offsetPixels) {
    }

    /**
     * Serves the pages; each page gets its own item id, so pages set anew never reuse old ones.
     */
    private static class PagesAdapter extends FragmentPagerAdapter {
        /**
         * A fixed copy: ViewPager throws if the count changes without notifyDataSetChanged.
         */
        private final List<IPagerFragment> pages;

        PagesAdapter(FragmentManager fm, List<IPagerFragment> pages) {
            super(fm);
            this.pages = new ArrayList<>(pages);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each page fragment with this id and reuses a fragment
            // already holding that tag. Ids taken from the page objects keep a new list of pages
            // from being served fragments of an earlier one.
            return System.identityHashCode(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
