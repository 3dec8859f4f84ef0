/*
 * Runs the search screen: an input with a search button, a history panel, and a pager of result
 * pages. The pages are web search pages from the saved web search settings, a default page, and
 * one page per category. A search from the button, the keyboard action or a type 0 SearchEvent
 * hides the history, saves the keyword, refreshes the history list, sends the keyword to every
 * result page and reports it. Back presses step back in the current web page, then reopen the
 * history panel, and only then let the activity close. EventBus registration happens in setupViews
 * and unregistration in onDestroy.
 */
package com.galvivo.module.search;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dzxk.android.R;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.event.SearchEvent;
import com.galvivo.event.SearchSwitchEvent;
import com.galvivo.net.data.ConfigBtwebSetting;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.CategoryHelper;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSearchHost extends PagerHostFragment<SearchTitleView> implements PagerIndexHelper.OnCovertCallback,
        View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {

    /**
     * Holds the views and the history child fragment, which is looked up through the host's child
     * fragment manager rather than the root view.
     */
    static class ViewHolder {
        HorizontalScrollView titleScrollView;
        ViewPager viewPager;
        ImageView iconView;
        RelativeLayout searchLayout;
        FrameLayout historyLayout;
        TextView searchButton;
        EditText searchInput;
        FragmentSearchHistory historyFragment;
        ImageView downloadIcon;

        ViewHolder(PagerHostFragment hostFragment, View root) {
            historyFragment = (FragmentSearchHistory) hostFragment.getChildFragmentManager().findFragmentById(R.id.fragment_history);
            iconView = root.findViewById(R.id.tv_icon);
            searchLayout = root.findViewById(R.id.layout_search);
            searchButton = root.findViewById(R.id.tv_btn_search);
            titleScrollView = root.findViewById(R.id.title_view);
            viewPager = root.findViewById(R.id.view_pager);
            historyLayout = root.findViewById(R.id.layout_history);
            searchInput = root.findViewById(R.id.edit_search);
            downloadIcon = root.findViewById(R.id.iv_download);
        }
    }

    private ViewHolder viewHolder;
    private PagerIndexHelper indexHelper;
    private Paint linePaint;

    /**
     * Page order is one FragmentSearchWeb per enabled web search entry, then the "精选" page with
     * tag value -1, then one FragmentSearchPager per category from getCategoriesByType(0, false),
     * tagged with its id. Example: two enabled entries and three categories give six pages, with
     * the default page at index 2. webTag ends as the last enabled entry's tag and stays null when
     * none are enabled.
     */
    private List<IPagerFragment> createFragments() {
        List<IPagerFragment> cList = new ArrayList<>();

        CategoryHelper categoryHelper = CategoryHelper.getInstance();

        List<RespCategory> subCates = categoryHelper.getCategoriesByType(0, false);

        // The loaded setting is kept in searchSetting; a null setting or a null entry list adds no
        // web pages.
        searchSetting = ConfigBtwebSetting.load();
        if (searchSetting != null) {
            if (searchSetting.getBtSearch() != null) {
                for (int i = 0; i < searchSetting.getBtSearch().size(); i++) {
                    ConfigBtwebSetting.BtSearchBean item = searchSetting.getBtSearch().get(i);
                    if (item != null && item.isEnable()) {
                        IPagerFragment fragment = new FragmentSearchWeb();
                        fragment.setPagerTag(new PagerTag(item.getWebTitle(), item));
                        cList.add(fragment);
                        webTag = fragment.getPagerTag();
                    }
                }
            }
        }


        IPagerFragment cateFragment = new FragmentSearchPager();
        cateFragment.setPagerTag(new PagerTag("精选", -1));
        defaultTag = cateFragment.getPagerTag();
        cList.add(cateFragment);

        for (int i = 0; i < subCates.size(); i++) {
            IPagerFragment fragment = new FragmentSearchPager();
            fragment.setPagerTag(new PagerTag(subCates.get(i).getName(),
                    subCates.get(i).getId()));
            cList.add(fragment);
        }
        return cList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_host;
    }

    @Override
    protected boolean isTitleScrollEnabled() {
        return false;
    }

    /**
     * fragments is filled in setupViews and iterated by doSearch. webTag and defaultTag are set by
     * createFragments and used for page switches.
     */
    private List<IPagerFragment> fragments;
    private ConfigBtwebSetting searchSetting;
    private PagerTag webTag;
    private PagerTag defaultTag;


    @Override
    protected void setupViews() {
        viewHolder = new ViewHolder(this, getRootView());
        indexHelper = new PagerIndexHelper();

        viewHolder.searchButton.setOnClickListener(this);
        viewHolder.searchInput.setOnEditorActionListener(this);
        viewHolder.searchInput.setOnFocusChangeListener(this);
        viewHolder.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text decides the button state, so input made only of spaces keeps the
                // button disabled and grey.
                if (TextUtils.isEmpty(viewHolder.searchInput.getText().toString().trim())) {
                    viewHolder.searchButton.setEnabled(false);
                    viewHolder.searchButton.setTextColor(getResources().getColor(R.color.disable_button_text));
                } else {
                    viewHolder.searchButton.setEnabled(true);
                    viewHolder.searchButton.setTextColor(getResources().getColor(R.color.colorAccent));
                }

            }
        });
        viewHolder.searchInput.requestFocus();
        viewHolder.downloadIcon.setOnClickListener(this);
        // Pages must be built before switchToPage, since defaultTag is set only inside
        // createFragments. Registration comes last, so events are handled only once the pages
        // exist.
        fragments = createFragments();
        setFragments(fragments);
        switchToPage(defaultTag);
        EventBus.getDefault().register(this);

    }

    @Override
    public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        // The paint is created on the first draw and reused afterwards.
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.colorRed));
            linePaint.setStrokeWidth(dpUnit * 2.5f);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The indicator is a rounded 2.5dp line, inset 20dp from each side of the given bounds and
        // raised 3dp.
        canvas.drawLine(left + 20 * dpUnit, top - 3 * dpUnit, right - 20 * dpUnit, bottom - 3 * dpUnit, linePaint);
    }

    @Override
    public void onDrawTitle(PagerTitleScroller scroller, Canvas canvas, int focusIndex, float focusPercentage, int moveX) {
        // indexHelper is null until setupViews, so titles drawn earlier skip the index drawing.
        if (indexHelper != null) {
            indexHelper.computePosition(scroller, canvas, focusIndex, focusPercentage);
            indexHelper.draw(this);
        }
    }

    /**
     * Returns true when back was consumed, either because the current web page went back or
     * because the hidden history panel was shown again. false lets the activity handle it.
     */
    public boolean onBackPressed() {
        if (getCurrentFragment() instanceof FragmentSearchWeb) {
            if (((FragmentSearchWeb) getCurrentFragment()).onBackPressed()) {
                return true;
            }
        }

        if (viewHolder.historyLayout.getVisibility() == View.GONE) {
            viewHolder.historyLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_search) {
            performSearchFromInput();
        }
        if (v.getId() == R.id.iv_download) {
            DownloadPlayerCenter.open(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the keyword and refreshes the history list at once, so the list is current when the
     * panel is shown again.
     */
    private void saveSearchRecord(String keyword) {
        SearchRecordService.addRecord(keyword);
        viewHolder.historyFragment.refreshHistory();
    }


    private void performSearchFromInput() {
        // Empty or whitespace-only input is ignored; otherwise the trimmed text is searched.
        if (TextUtils.isEmpty(viewHolder.searchInput.getText().toString().trim())) {
            return;
        }
        doSearch(viewHolder.searchInput.getText().toString().trim());
    }

    private void doSearch(String keyword) {
        // Focus is cleared and the keyboard hidden before the history panel is set GONE;
        // onFocusChange only shows the panel on gaining focus.
        viewHolder.searchInput.clearFocus();
        CommonUtils.hideKeyboard(getView());
        viewHolder.historyLayout.setVisibility(View.GONE);
        saveSearchRecord(keyword);

        // Each result page receives the keyword in its own way: pager pages through search and web
        // pages through loadSearchUrl.
        for (int i = 0; i < fragments.size(); i++) {

            if (fragments.get(i) instanceof FragmentSearchPager) {
                FragmentSearchPager fragment = (FragmentSearchPager) fragments.get(i);
                fragment.search(keyword);
            }
            if (fragments.get(i) instanceof FragmentSearchWeb) {
                FragmentSearchWeb fragment = (FragmentSearchWeb) fragments.get(i);
                fragment.loadSearchUrl(keyword);
            }
        }

        StatisticsHelper.INSTANCE.reportSearch(keyword);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, whatever its id, tries a search and is reported as handled.
        performSearchFromInput();
        return true;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the history panel; losing focus does not hide it.
        if (hasFocus) {
            viewHolder.historyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent event) {
        // Type 0 fills the input and searches, type 1 only fills the input, and other types are
        // ignored. setText also runs the text watcher, so the button state follows the new text.
        if (event.type == 0) {
            viewHolder.searchInput.setText(event.keyword);
            doSearch(event.keyword);
        }
        if (event.type == 1) {
            viewHolder.searchInput.setText(event.keyword);
        }

    }


    /**
     * No thread mode is given, so EventBus delivers this on the posting thread. It switches to the
     * last enabled web page and does nothing when there is no web page.
     */
    @Subscribe
    public void onSearchSwitchEvent(SearchSwitchEvent event) {
        if (webTag != null) {
            switchToPage(webTag);
        }
    }

}
