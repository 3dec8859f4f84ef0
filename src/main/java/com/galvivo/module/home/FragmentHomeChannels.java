package com.galvivo.module.home;

import com.dzxk.android.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.FragmentMoviesCategory;
import com.galvivo.module.feed.FragmentRegularTag;
import com.galvivo.module.feed.FragmentTopics;
import com.galvivo.module.rank.RankTitleView;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.CategoryHelper;
import com.galvivo.utils.PreloadManager;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the home: a page per category of "config.cate.list" (loaded by
 * PreloadManager) and a topics page per tab of "config.index.topics.tabs", each page's
 * HomePageData in its tag. A category with a banner or sections shows them (FragmentRegularTag),
 * the others their grid with its filter rows (FragmentMoviesCategory, filtered by the category).
 */
public class FragmentHomeChannels extends PagerHostFragment<RankTitleView> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_channels;
    }

    @Override
    protected void loadPages() {
        // The preload is started before getCateList reads the categories.
        PreloadManager.INSTANCE.startPreload();
        List<IPagerFragment> pages = new ArrayList<>();
        for (ConfigCateList.CateBean cate : PreloadManager.INSTANCE.getCateList()) {
            HomePageData data = new HomePageData();
            data.typeId = cate.getTypeId();
            // Category pages use page type 1, so they send typeId1.
            data.pageType = 1;
            data.mainColor = getResources().getColor(R.color.feed_background);
            data.data = cate;
            // A null or empty banner list and a null or empty section list both count as none.
            boolean featured = (cate.getBannerList() != null && !cate.getBannerList().isEmpty())
                    || (cate.getSections() != null && !cate.getSections().isEmpty());
            PagerListFragment page = featured ? new FragmentRegularTag() : new FragmentMoviesCategory();
            // pages.size() before the add is this page's 0-based index, and it counts on through
            // the topics loop. For example, three categories put the first topics page at 3.
            page.setPagerTag(new PagerTag(CategoryHelper.getInstance().getCategoryName(cate.getTypeId()), pages.size(), data));
            pages.add(page);
        }
        // A missing or malformed value gives an empty list, so no topics pages are added.
        List<ConfigIndexTopics> tabs = GlobalConfig.getInstance().getConfigList("config.index.topics.tabs",
                ConfigIndexTopics.class, new ArrayList<>());
        for (ConfigIndexTopics tab : tabs) {
            // Topics pages keep typeId 0 and pageType 0.
            HomePageData data = new HomePageData();
            data.mainColor = getResources().getColor(R.color.feed_background);
            data.data = tab;
            FragmentTopics page = new FragmentTopics();
            // Every topics tab gets the same title.
            page.setPagerTag(new PagerTag(getString(R.string.feed_topics), pages.size(), data));
            pages.add(page);
        }
        setFragments(pages);
    }
}
