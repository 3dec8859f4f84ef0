/*
 * Builds the filter bar for one category. initMenus takes a cached menu response from
 * PageCacheManager or requests it from the drama/typeExtend endpoint, and handleMenuResponse
 * parses it into FilterMenuInfo, caching only network responses. buildMenus turns each non-empty
 * option array that the category's CateBean allows into a MenuBarViewHolderN row whose first
 * option is an empty-valued "全部", registers that default in the inherited selectedMenus map, and
 * then refreshMenuBar stacks the rows vertically. buildTitleText and updateTitleFromSelection both
 * sort the chosen options by getSortWeight and join their labels, for the floating title and for
 * the bar's own title. The bar claims every touch so that its ancestors cannot intercept it.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.PageCacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Subscription;

public class FilterMenuBarViewN extends FilterMenuBarView {

    /**
     * The bar's own title, found in the inflated layout by the constructor;
     * updateTitleFromSelection writes either the joined selection or the "点击筛选" prompt into it.
     */
    private final TextView titleView;

    /**
     * Category id from the last initMenus call; reload requests the menus for this id again.
     */
    private int cateId;

    /**
     * Per-category switches read by buildMenus; when this is null every row is allowed and the
     * year row is not forced to the front.
     */
    private ConfigCateList.CateBean cateBean;

    /**
     * Optional external title view that receives buildTitleText output; every write to it checks
     * it for null first.
     */
    private TextView floatTitleView;

    /**
     * Last joined selection text written by updateTitleFromSelection; it keeps its previous text
     * when nothing is selected.
     */
    private String selectedText = "全部";


    public FilterMenuBarViewN(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = (TextView) findViewById(R.id.filter_menu_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_filter_tab_bar_n;
    }


    /**
     * 按分类权重比较，用于拼接浮动标题
     */
    private int compareTitleOrder(MenuSubViewHolder o1, MenuSubViewHolder o2) {
        // Weights range from 0 to 8, so the subtraction cannot overflow; for example vodArea (2)
        // against vodYear (4) gives -2, which puts area first.
        return getSortWeight(o1) - getSortWeight(o2);
    }

    /**
     * 按分类权重比较，用于拼接筛选标题
     */
    private int compareSelectionOrder(MenuSubViewHolder o1, MenuSubViewHolder o2) {
        return getSortWeight(o1) - getSortWeight(o2);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks ancestors not to intercept on every event, ACTION_DOWN included, so a scrolling
        // parent cannot take over a gesture that starts on the bar.
        requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected MenuBarViewHolder createMenuBarHolder(FilterMenuBarView bar, String key,
                                                    String title) {
        // These factory overrides let the base class build its rows and options with the N
        // variants and their layouts.
        return new MenuBarViewHolderN(bar, key, title);
    }

    @Override
    protected MenuSubViewHolder createSubHolder(Context context, String key, String value) {
        return new MenuSubViewHolderN(context, key, value);
    }

    public String getInitMenuTitle() {
        // Reads the map that createSubHolders fills with each row's empty-valued default, so right
        // after buildMenus this returns "全部".
        return buildTitleText(this.selectedMenus);
    }

    @Override
    protected ArrayList<MenuSubViewHolder> getOrderMenus() {
        ArrayList<MenuSubViewHolder> holders = new ArrayList<>();
        // The second argument becomes the option's value and the third its label; index 0 is the
        // option selected by default.
        holders.add(createSubHolder(getContext(), "vod_id", "默认排序"));
        holders.add(createSubHolder(getContext(), "vod_hits", "最热"));
        holders.add(createSubHolder(getContext(), "vod_year", "最新"));
        holders.add(createSubHolder(getContext(), "vod_score", "好评"));
        holders.get(0).setSelected(true);
        return holders;
    }


    // 刷新展示的列表

    @Override
    protected void refreshMenuBar() {
        // remove all views already in wrapper
        viewHolder.wrapperLayout.removeAllViews();

        // Rows are added in the order buildMenus left them, each at full width and its own height.
        for (int i = 0; i < menuBarHolders.size(); i++) {
            LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.wrapperLayout.addView(menuBarHolders.get(i).rootView, margins);
        }
    }

    /**
     * 禁止父容器拦截并消费触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returns true whatever the base handling returned, so the bar consumes every touch and
        // none reach the views beneath it.
        requestDisallowInterceptTouchEvent(true);
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 初始化筛选内容
     */
    @Override
    public void initMenus(int cateId, ConfigCateList.CateBean bean, TextView floatTitleView) {
        // A fresh list is assigned before any response is parsed, so hasMenus stays false until
        // buildMenus adds rows.
        this.cateId = cateId;
        menuBarHolders = new ArrayList<>();
        this.cateBean = bean;
        this.floatTitleView = floatTitleView;

        // A cached response is used without contacting the server; a request is made only when the
        // cache is empty or when reload is called.
        String cacheData = PageCacheManager.INSTANCE.getFilterMenu(cateId);
        if (TextUtils.isEmpty(cacheData)) {
            requestMenus(this.cateId);
        } else {
            // Passing false keeps handleMenuResponse from writing the same data back into the
            // cache.
            handleMenuResponse(cateId, cacheData, false);
        }

    }

    public void reload() {
        requestMenus(this.cateId);
    }

    private Subscription subscription;

    public void requestMenus(final int cateId) {

        Map<String, String> params = new HashMap<>();
        // The category id is sent as a string value; params1 is passed empty.
        params.put("cate", cateId + "");

        Map<String, String> params1 = new HashMap<>();
        // Cancels any earlier menu request first, so a slow older response cannot rebuild the rows
        // after a newer one.
        cancelRequest();
        BaseApiService.getInstance().get("api/ex/v3/drama/typeExtend", params1, params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>(this) {
                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // Kept so that cancelRequest can stop this request later.
                        subscription = s;
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        // A failed request hides the whole bar instead of leaving stale or empty
                        // rows on screen.
                        setVisibility(View.GONE);
                        return true;
                    }

                    @Override
                    public void onSuccess(String response) throws Throwable {
                        handleMenuResponse(cateId, response, true);
                    }
                });
    }

    private void handleMenuResponse(final int cateId, String response, boolean isCache) {
        // The bar is made visible before parsing; a BaseResp that is not successful hides it again
        // below.
        setVisibility(View.VISIBLE);
        final BaseResp baseResp = new BaseResp(response);
        if (baseResp.isSuccess()) {
            if (isCache) {
                // Only a successful network response is cached, so initMenus never replays a
                // failed one.
                PageCacheManager.INSTANCE.saveFilterMenu(cateId, response);
            }
            buildMenus(baseResp.getData(FilterMenuInfo.class));
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * @param menuInfo 开关控制显示的内容
     */
    private void buildMenus(FilterMenuInfo menuInfo) {
        menuBarHolders.clear();
        // init must run before any getter reads the option arrays.
        menuInfo.init();

        // These defaults apply when no CateBean was given: every row is allowed, and the year row
        // goes to its usual slot.
        boolean showDirector = true;
        boolean showStar = true;
        boolean showVersion = true;
        boolean showState = true;
        boolean showRegion = true;
        boolean showTime = true;
        boolean showDecade = true;
        boolean showLanguage = true;
        boolean showDefaultDecade = false;
        if (cateBean != null) {
            showDirector = cateBean.showDirector();
            showStar = cateBean.showStar();
            showVersion = cateBean.showVersion();
            showState = cateBean.showState();
            showRegion = cateBean.showRegion();
            // showTime gates the year row and comes from cateBean.showDecade; showDecade gates the
            // class row and comes from cateBean.showCategory.
            showTime = cateBean.showDecade();
            showDecade = cateBean.showCategory();
            showLanguage = cateBean.showLanguage();
            showDefaultDecade = cateBean.defaultDecadeDisplay();
            //初始化是否展示
        }

        // Rows are appended in a fixed order: class, area, language, star, director, state,
        // version. Each is skipped when its switch is off or its array is null or empty.
        if (showDecade) {
            String[] arrayStr = menuInfo.getArrClass();
            if (arrayStr != null && arrayStr.length > 0) {
                ArrayList<MenuSubViewHolder> mainMenus = createSubHolders(arrayStr, "vodClass");
                menuBarHolders.add(createMenuBarHolder(this, "vodClass", "分类").setSubItems(mainMenus));
            }
        }
        if (showRegion) {
            String[] arrayStr = menuInfo.getArrArea();
            if (arrayStr != null && arrayStr.length > 0) {
                ArrayList<MenuSubViewHolder> mainMenus = createSubHolders(arrayStr, "vodArea");
                menuBarHolders.add(createMenuBarHolder(this, "vodArea", "地区").setSubItems(mainMenus));
            }
        }

        if (showLanguage) {
            String[] arrayStr = menuInfo.getArrLang();
            if (arrayStr != null && arrayStr.length > 0) {
                ArrayList<MenuSubViewHolder> mainMenus = createSubHolders(arrayStr, "vodLang");
                menuBarHolders.add(createMenuBarHolder(this, "vodLang", "语言").setSubItems(mainMenus));
            }
        }
        if (showStar) {
            String[] arrayStr = menuInfo.getArrStar();
            if (arrayStr != null && arrayStr.length > 0) {
                ArrayList<MenuSubViewHolder> mainMenus = createSubHolders(arrayStr, "vodActor");
                menuBarHolders.add(createMenuBarHolder(this, "vodActor", "明星").setSubItems(mainMenus));
            }
        }
        if (showDirector) {
            String[] arrayStr = menuInfo.getArrDirector();
            if (arrayStr != null && arrayStr.length > 0) {
                ArrayList<MenuSubViewHolder> mainMenus = createSubHolders(arrayStr, "vodDirector");
                menuBarHolders.add(createMenuBarHolder(this, "vodDirector", "导演").setSubItems(mainMenus));
            }
        }
        if (showState) {
            String[] arrayStr = menuInfo.getArrState();
            if (arrayStr != null && arrayStr.length > 0) {
                ArrayList<MenuSubViewHolder> mainMenus = createSubHolders(arrayStr, "vodState");
                menuBarHolders.add(createMenuBarHolder(this, "vodState", "状态").setSubItems(mainMenus));
            }
        }
        if (showVersion) {
            String[] arrayStr = menuInfo.getArrVersion();
            if (arrayStr != null && arrayStr.length > 0) {
                ArrayList<MenuSubViewHolder> mainMenus = createSubHolders(arrayStr, "vodVersion");
                menuBarHolders.add(createMenuBarHolder(this, "vodVersion", "版本").setSubItems(mainMenus));
            }
        }
        if (showTime) {
            String[] arrayStr = menuInfo.getArrYear();
            if (arrayStr != null && arrayStr.length > 0) {
                ArrayList<MenuSubViewHolder> mainMenus = createSubHolders(arrayStr, "vodYear");
                // Year position: first when defaultDecadeDisplay is on. Otherwise, with four or
                // more rows it goes to index 3, so class, area, language, star becomes class,
                // area, language, year, star. With exactly three rows it goes to index 2, giving
                // class, area, year, language. With fewer rows it is appended.
                if (showDefaultDecade) {
                    menuBarHolders.add(0, createMenuBarHolder(this, "vodYear", "年份").setSubItems(mainMenus));
                } else {
                    if (menuBarHolders.size() > 3) {
                        menuBarHolders.add(3, createMenuBarHolder(this, "vodYear", "年份").setSubItems(mainMenus));
                    } else if (menuBarHolders.size() > 2) {
                        menuBarHolders.add(2, createMenuBarHolder(this, "vodYear", "年份").setSubItems(mainMenus));
                    } else {
                        menuBarHolders.add(createMenuBarHolder(this, "vodYear", "年份").setSubItems(mainMenus));
                    }
                }
            }
        }
        // With no rows, the float title and the layout are left as they were.
        if (!menuBarHolders.isEmpty()) {
            if (this.floatTitleView != null) {
                this.floatTitleView.setText(getInitMenuTitle());
            }
            refreshMenuBar();
        }
    }

    private ArrayList<MenuSubViewHolder> createSubHolders(String[] array, String key) {

        // Each row's list has a "全部" option with an empty value at index 0, followed by one option
        // per server string, which serves as both value and label.
        ArrayList<MenuSubViewHolder> mainMap = new ArrayList<>();
        MenuSubViewHolder item1 = createSubHolder(getContext(), "", "全部");
        // The key is set on every option because getSortWeight and selectedMenus depend on it;
        // setSubItems later sets it again to the row's key.
        item1.key = key;
        mainMap.add(item1);
        for (String str : array) {
            MenuSubViewHolder item = createSubHolder(getContext(), str, str);
            item.key = key;
            mainMap.add(item);
        }
        // The empty-valued default is selected and put into selectedMenus under the row key,
        // replacing any earlier entry for that row; the title builders skip it because its value
        // is empty.
        mainMap.get(0).setSelected(true);
        if (selectedMenus != null) {
            selectedMenus.put(mainMap.get(0).key, mainMap.get(0));
        }
        return mainMap;
    }

    /**
     * 获取标题栏的排序
     * 获取列表选中的排序
     */
    private int getSortWeight(MenuSubViewHolder o1) {
        // Sets the order of chosen options in titles: class, area, language, year, actor,
        // director, state, version. Any other key gets 0 and sorts ahead of all of them. The key
        // must not be null, because a string switch throws NullPointerException on null.
        switch (o1.key) {
            case "vodClass":
                return 1;
            case "vodArea":
                return 2;
            case "vodLang":
                return 3;
            case "vodYear":
                return 4;
            case "vodActor":
                return 5;
            case "vodDirector":
                return 6;
            case "vodState":
                return 7;
            case "vodVersion":
                return 8;
            default:
                return 0;
        }
    }

    /**
     * 更新标题中的文字及按钮样式
     */
    public void updateTitleFromSelection(Map<String, MenuSubViewHolder> selectedMenus) {
        StringBuilder sb = new StringBuilder();
        List<MenuSubViewHolder> names = new LinkedList<>();
        // Only entries with a value are joined (a row's "全部" has an empty one). Nothing chosen
        // gives the "点击筛选" state with the down arrow.
        if (selectedMenus != null && selectedMenus.size() > 0) {
            Object[] keys = selectedMenus.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                MenuSubViewHolder holder = selectedMenus.get(keys[i].toString());
                if (!TextUtils.isEmpty(holder.value)) {
                    names.add(holder);
                }
            }
        }
        // Collections.sort is stable, so options with equal weight keep the map's iteration order.
        // For example, a vodYear option labelled A and a vodClass option labelled B sort by
        // weights 4 and 1 and join as B·A.
        Collections.sort(names,
                (o1, o2) -> compareSelectionOrder(o1, o2));

        if (!names.isEmpty()) {
            for (int i = 0; i < names.size(); i++) {
                sb.append(names.get(i).label);
                if (i < names.size() - 1) {
                    sb.append("·");
                }
            }
            selectedText = sb.toString();
            titleView.setText(selectedText);
            // Clears the compound drawable, so the arrow shown in the empty state goes away once
            // something is chosen.
            titleView.setCompoundDrawables(null, null, null, null);
            titleView.setTextColor(0xFF000000);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            titleView.setText("点击筛选");
            titleView.setCompoundDrawables(null, null, getContext().getResources()
                    .getDrawable(R.mipmap.icon_mini_arr_down), null);
            titleView.setTextColor(0xFF000000);
        }
    }

    /**
     * 取消网络请求
     */
    public void cancelRequest() {
        // Does nothing before the first request; after one, it cancels the stored subscription
        // even if that request has already finished.
        if (subscription != null) {
            subscription.cancel();
        }
    }

    /**
     * 显示选中的内容
     */
    public void setFloatTitle(Map<String, MenuSubViewHolder> selectedMenus) {
        if (this.floatTitleView != null) {
            // Unlike updateTitleFromSelection, this shows "全部" instead of a prompt when nothing is
            // chosen.
            this.floatTitleView.setText(buildTitleText(selectedMenus));
        }
    }

    /**
     * @return 拼接筛选的内容 vod 分类的排序
     */
    public String buildTitleText(Map<String, MenuSubViewHolder> selectedMenus) {
        // Collects and orders the options the same way as updateTitleFromSelection, but joins them
        // with " · " and returns the text instead of writing it; for example, class B and area C
        // give "B · C".
        StringBuilder sb = new StringBuilder();
        List<MenuSubViewHolder> names = new LinkedList<>();
        if (selectedMenus != null && selectedMenus.size() > 0) {
            Object[] keys = selectedMenus.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                MenuSubViewHolder holder = selectedMenus.get(keys[i].toString());
                if (!TextUtils.isEmpty(holder.value)) {
                    names.add(holder);
                }
            }
        }
        Collections.sort(names,
                (o1, o2) -> compareTitleOrder(o1, o2));

        if (!names.isEmpty()) {
            for (int i = 0; i < names.size(); i++) {
                sb.append(names.get(i).label);
                if (i < names.size() - 1) {
                    sb.append(" · ");
                }
            }
            return sb.toString();
        }
        // Reached when the map is null, empty, or holds only empty-valued default options.
        return "全部";
    }

    /**
     * 是否有筛选菜单
     */
    public boolean hasMenus() {
        // False before initMenus and after a response that produced no rows.
        return menuBarHolders != null && !menuBarHolders.isEmpty();
    }
}
