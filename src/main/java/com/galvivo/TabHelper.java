package com.galvivo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.event.TabEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.FragmentFilterAll;
import com.galvivo.module.FragmentHome;
import com.galvivo.module.FragmentListPlayer;
import com.galvivo.module.FragmentLiveHost;
import com.galvivo.module.FragmentMember;
import com.galvivo.module.FragmentPersonal;
import com.galvivo.module.FragmentPlanet;
import com.galvivo.module.FragmentPlugin;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.module.FragmentVips;
import com.galvivo.module.FragmentWebHome;
import com.galvivo.module.home.FragmentHomeChannels;
import com.galvivo.module.rank.FragmentRankPagerHost;
import com.galvivo.module.shortvideo.FragmentPagePlayer;
import com.galvivo.net.data.HomeTabResp;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.GsonHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tabs of the main screen and the function entries: which there are (from the global config,
 * with a default), the page and icon of each tab type, and the height the tab bar takes from the
 * pages. A tab's tag is its tabId, "f" plus its index.
 */
public class TabHelper {

    /** The bottom tabs: a {@link HomeTabResp} of the tabs by place. */
    static final String KEY_TABS = "config.app.tabs";
    /** The function entries: a list of {@link HomeTabs}. */
    static final String KEY_FUNCTIONS = "config.app.functions";

    /** The page types of the tabs; a type not listed here has no page. */
    static final int TYPE_HOME = 0;
    static final int TYPE_SHORT_VIDEO = 1;
    /** The personal center ("mine"). */
    static final int TYPE_MINE = 2;
    /** The live rooms, and the planet deck of movie cards. */
    static final int TYPE_LIVE = 3;
    static final int TYPE_PLANET = 4;
    /** The list player: dramas that play in place in the list. */
    static final int TYPE_LIST_PLAYER = 5;
    /** The pages of the feed and of the VIP and task area. */
    static final int TYPE_CHANNELS = 10;
    static final int TYPE_RANK = 11;
    static final int TYPE_FILTER = 12;
    static final int TYPE_VIPS = 13;
    static final int TYPE_TASK_CENTER = 14;
    static final int TYPE_MEMBER = 15;
    /** The web home: the site grid and the favourites of the in-app browser. */
    static final int TYPE_WEB = 20;

    /** A plug-in's view; the tab's params name it (fragment_plugin_name, fragment_plugin_view_name). */
    static final int TYPE_PLUGIN = 30;

    /** The tabs when the config names none: the home page and the short videos. */
    private static final String DEFAULT_TABS_JSON = "{"
            + "\"index\":{\"type\":0,\"tabId\":\"f0\",\"name\":\"首页\"},"
            + "\"discover\":{\"type\":1,\"tabId\":\"f1\",\"name\":\"短视频\"}}";

    /**
     * The bottom tabs in their order (index, discover ... discover4, rank, mine). A tab whose type
     * has no page is left off.
     */
    public static List<HomeTabs> getTabs() {
        // The config wins; the default JSON is parsed only when the config has no tabs entry,
        // since null is the fallback.
        HomeTabResp resp = GlobalConfig.getInstance().getConfig(KEY_TABS, HomeTabResp.class, null);
        if (resp == null) {
            resp = GsonHelper.getInstance().fromJson(DEFAULT_TABS_JSON, HomeTabResp.class);
        }
        // The slots always come in this order. Arrays.asList accepts null slots and known drops
        // them, so a missing slot just leaves no tab.
        List<HomeTabs> all = Arrays.asList(resp.getIndex(), resp.getDiscover(), resp.getDiscover2(),
                resp.getDiscover3(), resp.getDiscover4(), resp.getRank(), resp.getMine());
        return known(all);
    }

    /**
     * The function entries of the config (none by default); types without a page are left off.
     */
    public static List<HomeTabs> getFunctionTabs() {
        // The empty list is the fallback, so a config without function entries gives none.
        return known(GlobalConfig.getInstance().getConfigList(KEY_FUNCTIONS, HomeTabs.class, new ArrayList<>()));
    }

    /**
     * Keeps the order of the input and drops null entries and types that have no page.
     */
    private static List<HomeTabs> known(List<HomeTabs> tabs) {
        List<HomeTabs> result = new ArrayList<>();
        for (HomeTabs tab : tabs) {
            // A page is built only to test the type and is then thrown away. A new type must be
            // added to createTabView, or its tabs are dropped without notice.
            if (tab != null && createTabView(tab.getType(), tab.getTabId(), tab.getParams()) != null) {
                result.add(tab);
            }
        }
        return result;
    }

    /**
     * The page of a tab type, with the tab's id and params as its arguments; null for a type that
     * has no page.
     */
    public static BaseFragment createTabView(int type, String tabId, HashMap<String, String> params) {
        BaseFragment fragment;
        switch (type) {
            case TYPE_HOME:
                fragment = new FragmentHome();
                break;
            case TYPE_SHORT_VIDEO:
                fragment = new FragmentPagePlayer();
                break;
            case TYPE_MINE:
                fragment = new FragmentPersonal();
                break;
            case TYPE_CHANNELS:
                fragment = new FragmentHomeChannels();
                break;
            case TYPE_RANK:
                fragment = new FragmentRankPagerHost();
                break;
            case TYPE_FILTER:
                fragment = new FragmentFilterAll();
                break;
            case TYPE_VIPS:
                fragment = new FragmentVips();
                break;
            case TYPE_TASK_CENTER:
                fragment = new FragmentTaskCenter();
                break;
            case TYPE_MEMBER:
                fragment = new FragmentMember();
                break;
            case TYPE_LIVE:
                fragment = new FragmentLiveHost();
                break;
            case TYPE_PLANET:
                fragment = new FragmentPlanet();
                break;
            case TYPE_LIST_PLAYER:
                fragment = new FragmentListPlayer();
                break;
            case TYPE_PLUGIN:
                fragment = new FragmentPlugin();
                break;
            case TYPE_WEB:
                fragment = new FragmentWebHome();
                break;
            default:
                return null;
        }
        // The tabId goes in first, so a param named tabId replaces it. For example, params
        // {fragment_plugin_name: x} give arguments {tabId, fragment_plugin_name: x}.
        Bundle arguments = new Bundle();
        arguments.putString("tabId", tabId);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                arguments.putString(param.getKey(), param.getValue());
            }
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The icon of a tab type: a state list whose selected state is the highlighted icon; 0 for a
     * type without a page.
     */
    public static int getTabIcon(int type) {
        switch (type) {
            case TYPE_HOME:
                return R.drawable.main_tab_home;
            case TYPE_SHORT_VIDEO:
                return R.drawable.main_tab_short_video;
            case TYPE_MINE:
                return R.drawable.main_tab_mine;
            case TYPE_CHANNELS:
                return R.drawable.main_tab_channels;
            case TYPE_RANK:
                return R.drawable.main_tab_rank;
            case TYPE_FILTER:
                return R.drawable.main_tab_filter;
            case TYPE_VIPS:
                return R.drawable.main_tab_vips;
            case TYPE_TASK_CENTER:
                return R.drawable.main_tab_task_center;
            case TYPE_MEMBER:
                return R.drawable.main_tab_member;
            case TYPE_LIVE:
                return R.drawable.main_tab_live;
            case TYPE_PLANET:
                return R.drawable.main_tab_planet;
            case TYPE_LIST_PLAYER:
                // The list player shares the short-video icon.
                return R.drawable.main_tab_short_video;
            case TYPE_PLUGIN:
                return R.drawable.main_tab_plugin;
            case TYPE_WEB:
                return R.drawable.main_tab_web;
            default:
                // 0 is never a valid resource id, so callers can test for it.
                return 0;
        }
    }

    /**
     * The height of the tab bar, which the pages of the main screen keep free at their bottom; 0
     * on any other screen.
     */
    public static int getTabBarHeight(Activity activity) {
        // Only the main tab screen has a tab bar.
        if (!(activity instanceof MainTabActivity)) {
            return 0;
        }
        return activity.getResources().getDimensionPixelSize(R.dimen.main_tab_bar_height);
    }

    /**
     * The space below the page content on the main screen: the tab bar, and the navigation bar too
     * when the window is laid out behind it.
     */
    public static int getBottomBarHeight(Activity activity) {
        int height = getTabBarHeight(activity);
        // The height > 0 test keeps the navigation bar out of the sum on other screens. For
        // example, a 150 px tab bar behind a 126 px navigation bar gives 276.
        if (height > 0 && (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
            height += SystemProperty.getNavigationBarHeight(activity);
        }
        return height;
    }

    /**
     * Asks the main screen to show the tab with this tag.
     */
    public static void switchTab(String tag) {
        // The tag picks the tab. With no screen registered on the default bus, nothing switches.
        TabEvent event = new TabEvent(0);
        event.tag = tag;
        EventBus.getDefault().post(event);
    }
}
