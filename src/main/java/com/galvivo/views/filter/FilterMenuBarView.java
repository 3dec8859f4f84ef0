/*
 * Builds a filter bar of four dropdown menus plus optional rows of tag chips and actor chips, and
 * reports the user's choices through OnMenuListener. initMenus creates one MenuBarViewHolder per
 * menu, each keyed by a search parameter name, and lays them out in layout_wrapper. toggleMenu
 * opens a menu's expand view in this bar's grandparent, just below the bar. onSubItemSelected
 * records the chosen item in selectedMenus under its key and passes the whole map on.
 * setSelectedTag and setSelectedActor load chip lists from GlobalConfig, move the match to the
 * front and fill the chip rows; a chip click sends a one-entry searchTag or searchActor map. These
 * paths rely on viewHolder and selectedMenus, which are created in initViews.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.CategoryHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FilterMenuBarView extends BaseLayout {

    protected ViewHolder viewHolder;

    //Data
    public Map<String, MenuSubViewHolder> selectedMenus;
    /**
     * Position matters: index 0 is the order menu and index 1 is the type menu. setSelectedOrder
     * and setSelectedCategory look them up by these indexes. The list stays null until initMenus
     * runs.
     */
    protected List<MenuBarViewHolder> menuBarHolders;

    /**
     * Both fields are replaced from GlobalConfig on each setSelectedTag or setSelectedActor call.
     * Their lists are reordered and their beans changed in place.
     */
    protected ConfigIndexModels tagsConfig;
    protected ConfigIndexModels actorsConfig;

    /**
     * onMenusUpdated always receives the same selectedMenus instance. onSearchParams receives a
     * new single-entry map on each chip click.
     */
    public interface OnMenuListener {

        void onMenusUpdated(Map<String, MenuSubViewHolder> menus);
        void onSearchParams(Map<String, String> params);

    }

    private OnMenuListener menuListener;

    public FilterMenuBarView(Context context) {
        super(context);
    }

    public FilterMenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterMenuBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_movie_filter_tab_bar;
    }

    @Override
    protected void initViews(View rootView) {
        viewHolder = new ViewHolder(rootView);

        // Starts empty and is filled only by onSubItemSelected. Preselections made through
        // setSelectedCategory or setSelectedOrder are not added here.
        selectedMenus = new HashMap<>();
    }

    /**
     * The first entry has a null value and is selected by default. If CategoryHelper has no
     * categories yet, a fetch is started and the menu holds only that first entry.
     */
    protected ArrayList<MenuSubViewHolder> buildCategoryMenus(int level){
        ArrayList<MenuSubViewHolder> childMenus = new ArrayList<>();
        List<RespCategory> cates = null;
        cates = CategoryHelper.getInstance().getCategoriesByType(level, true);
        childMenus.add(createSubHolder(getContext(), null, "全部类型"));
        childMenus.get(0).setSelected(true);
        if (cates == null) {
            CategoryHelper.getInstance().fetchCategories();
            return childMenus;
        }
        //排序
        Collections.sort(cates, (o1, o2) -> compareCategories(o1, o2));
        for (int i = 0; i < cates.size(); i++) {
            // The value is the category id as a string, e.g. id 12 becomes "12".
            // setSelectedCategory compares against this text.
            childMenus.add(createSubHolder(getContext(), cates.get(i).getId() + "", cates.get(i).getName()));
        }
        return childMenus;
    }

    private static int compareCategories(RespCategory o1, RespCategory o2) {
        return o1.getSort() - o2.getSort();
    }

    /**
     * Sums the bar's y inside its parent, its measured height and the parent's translationY. For
     * example, y 100, height 48 and translationY -20 give 128 px, the bar's visible bottom edge in
     * the parent's coordinates.
     */
    private float getAnchorMargin() {
        float margin = getY() + getMeasuredHeight() + ((View) getParent()).getTranslationY();
        return margin;
    }

    /**
     * The expand view is placed in the grandparent, which must be a ViewGroup for this cast to
     * succeed.
     */
    private ViewGroup getAnchorView() {
        return (ViewGroup) (getParent().getParent());
    }

    /**
     * Menu holders and sub-item holders are created only through these two methods, so a subclass
     * can override them to supply its own holder types.
     */
    protected MenuBarViewHolder createMenuBarHolder(FilterMenuBarView parentMenu, String key, String text) {
        return new MenuBarViewHolder(parentMenu, key, text);
    }

    protected MenuSubViewHolder createSubHolder(Context context, String value, String text) {
        return new MenuSubViewHolder(context, value, text);
    }

    /**
     * Date.getYear returns years since 1900, so each loop value is shifted by 1900 for display.
     * The loop stops after value 61, so the list runs from the current year down to 1900 + 61,
     * after the first entry, which has a null value.
     */
    protected ArrayList<MenuSubViewHolder> getDateMenus() {
        ArrayList<MenuSubViewHolder> menuData = new ArrayList<>();
        menuData.add(createSubHolder(getContext(), null, "全部年份"));
        int systemYear = (new Date()).getYear();
        for (int year = systemYear; year > 60; year--) {
            int toShow = year + 1900;
            menuData.add(createSubHolder(getContext(), toShow + "", toShow + "年"));
        }
        menuData.get(0).setSelected(true);
        return menuData;
    }

    /**
     * Each value is a sort field name that is sent under the orderBy key. The first entry is
     * preselected.
     */
    protected ArrayList<MenuSubViewHolder> getOrderMenus() {
        ArrayList<MenuSubViewHolder> menuData = new ArrayList<>();
        menuData.add(createSubHolder(getContext(), "vod_id", "默认排序"));
        menuData.add(createSubHolder(getContext(), "vod_hits", "最热"));
        menuData.add(createSubHolder(getContext(), "vod_year", "最新"));
        menuData.add(createSubHolder(getContext(), "vod_score", "好评"));
        menuData.add(createSubHolder(getContext(), "vod_hits", "总播放"));
        menuData.add(createSubHolder(getContext(), "vod_hits_day", "日播放"));
        menuData.add(createSubHolder(getContext(), "vod_hits_week", "周播放"));
        menuData.add(createSubHolder(getContext(), "vod_hits_month", "月播放"));

        menuData.get(0).setSelected(true);
        return menuData;
    }

    /**
     * Each region value equals its label; only the first entry has a null value.
     */
    protected ArrayList<MenuSubViewHolder> getRegionMenus() {
        ArrayList<MenuSubViewHolder> menuData = new ArrayList<>();
        menuData.add(createSubHolder(getContext(), null, "全部地区"));
        menuData.add(createSubHolder(getContext(), "大陆", "大陆"));
        menuData.add(createSubHolder(getContext(), "美国", "美国"));
        menuData.add(createSubHolder(getContext(), "香港", "香港"));
        menuData.add(createSubHolder(getContext(), "台湾", "台湾"));
        menuData.add(createSubHolder(getContext(), "日本", "日本"));
        menuData.add(createSubHolder(getContext(), "英国", "英国"));
        menuData.add(createSubHolder(getContext(), "韩国", "韩国"));
        menuData.add(createSubHolder(getContext(), "泰国", "泰国"));
        menuData.add(createSubHolder(getContext(), "印度", "印度"));
        menuData.add(createSubHolder(getContext(), "法国", "法国"));
        menuData.add(createSubHolder(getContext(), "德国", "德国"));
        menuData.add(createSubHolder(getContext(), "俄罗斯", "俄罗斯"));
        menuData.add(createSubHolder(getContext(), "欧洲", "欧洲"));
        menuData.get(0).setSelected(true);
        return menuData;
    }

    /**
     * Returns true as soon as any menu's expand view reports its drawer open.
     */
    private boolean hasExpandedMenu() {
        boolean isExpanded = false;
        for (int i = 0; i < menuBarHolders.size(); i++) {
            if (menuBarHolders.get(i).expandView.isDrawerOpen() == true) {
                isExpanded = true;
                break;
            }
        }

        return isExpanded;
    }

    /**
     * Removes all views first, because each holder's rootView is re-added and a view that already
     * has a parent cannot be added again. Each menu gets weight 1, so spare width is split evenly
     * among the menus.
     */
    protected void refreshMenuBar() {
        viewHolder.wrapperLayout.removeAllViews();
        for (int i = 0; i < menuBarHolders.size() ; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            viewHolder.wrapperLayout.addView(menuBarHolders.get(i).rootView, layoutParams);
        }
    }

    /**
     * Only clears the selected state of the other menus; it does not hide their expand views.
     */
    private void collapseOthers(MenuBarViewHolder menuBarViewHolder) {
        for (int i = 0; i < menuBarHolders.size(); i++) {
            if (menuBarViewHolder != menuBarHolders.get(i)) {
                if (menuBarHolders.get(i).isSelected() == true) {
                    menuBarHolders.get(i).setSelectedState(false);
                }
            }
        }
    }

    /**
     * Ignores the tap while any expand view reports its drawer open. Otherwise it deselects the
     * other menus and flips this menu's selection, then shows or hides its expand view to match.
     */
    protected void toggleMenu(MenuBarViewHolder menuBarViewHolder) {
        if (hasExpandedMenu() == true) return;
        collapseOthers(menuBarViewHolder);
        menuBarViewHolder.setSelectedState(!menuBarViewHolder.isSelected());
        if (menuBarViewHolder.isSelected() == true) {
            menuBarViewHolder.showExpandView(getAnchorView(), getAnchorMargin());
        } else {
            menuBarViewHolder.hideExpandView(getAnchorView());
        }
    }

    /**
     * Gaining focus clears this menu's selection. Losing focus while it is selected clears the
     * other menus and keeps this one selected.
     */
    protected void onFocusChanged(MenuBarViewHolder menuBarViewHolder, boolean hasFocus) {
        if (hasFocus == true) {
            menuBarViewHolder.setSelectedState(false);
        } else {
            if (menuBarViewHolder.isSelected() == true) {
                collapseOthers(menuBarViewHolder);
                menuBarViewHolder.setSelectedState(true);
            }
        }
    }

    /**
     * Finds the menu whose key matches the item, shows the item's label as that menu's title, and
     * closes the menu. Storing by key replaces any earlier pick from the same menu, so the map
     * holds at most one item per menu.
     */
    protected void onSubItemSelected(MenuSubViewHolder item) {
        //Update Sub menu selected state
        for (int i = 0; i < menuBarHolders.size(); i++) {
            if (menuBarHolders.get(i).key.equals(item.key)) {
                menuBarHolders.get(i).setTitle(item.label);
                menuBarHolders.get(i).setSelectedState(false);
                menuBarHolders.get(i).hideExpandView(getAnchorView());
            }
        }
        selectedMenus.put(item.key, item);
        if (menuListener != null)
            menuListener.onMenusUpdated(selectedMenus);
    }

    /**
     * Builds the four menus in a fixed order (orderBy, typeId, vodYear, vodArea), which the
     * index-based setters depend on. Each call replaces all holders and rebuilds the bar.
     */
    public void initMenus(int level, ConfigCateList.CateBean cate, TextView mTvSubTitle) {
        menuBarHolders = new ArrayList<>();
        menuBarHolders.clear();
        menuBarHolders.add(createMenuBarHolder(this, "orderBy", "推荐").setSubItems(getOrderMenus()));
        menuBarHolders.add(createMenuBarHolder(this, "typeId", "类型").setSubItems(buildCategoryMenus(level)));
        menuBarHolders.add(createMenuBarHolder(this, "vodYear", "时间").setSubItems(getDateMenus()));
        menuBarHolders.add(createMenuBarHolder(this, "vodArea", "地区").setSubItems(getRegionMenus()));
        //初始化Views
        refreshMenuBar();
    }

    public void setOnMenuListener(OnMenuListener onMenuListener){
        menuListener = onMenuListener;
    }

    /*** 标签 ***/
    private void populateTags(String selectedTag){
        // Each tag bean's count is forced to 1, which gives the square cover style in
        // FilterItemViewHolder. A bean is marked selected only when its name equals selectedTag.
        // An empty or missing list hides the row.
        if(tagsConfig != null && tagsConfig.getList() != null && !tagsConfig.getList().isEmpty()){
            viewHolder.tagsLayout.removeAllViews();
            for (int i = 0; i < tagsConfig.getList().size(); i++) {
                FilterItemViewHolder itemViewHolder = new FilterItemViewHolder(getContext());
                tagsConfig.getList().get(i).setCount(1);
                tagsConfig.getList().get(i).setSelected(TextUtils.equals(selectedTag, tagsConfig.getList().get(i).getName()));
                itemViewHolder.bindTag(tagsConfig.getList().get(i));
                viewHolder.tagsLayout.addView(itemViewHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                itemViewHolder.setOnSelectedListener(bean -> onTagClicked(bean));
            }
            viewHolder.tagsLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tagsLayout.setVisibility(View.GONE);
        }
    }
    /*** 演员标签 ***/
    private void populateActors(String selectedTag){
        if(actorsConfig != null && actorsConfig.getList() != null && !actorsConfig.getList().isEmpty()){
            viewHolder.actorsLayout.removeAllViews();
            // Collected in a LinkedList so the extra chip below can be put first with addFirst.
            LinkedList<FilterItemViewHolder> holders = new LinkedList<>();
            boolean isSelectedContained = false;
            for (int i = 0; i < actorsConfig.getList().size(); i++) {
                FilterItemViewHolder itemViewHolder = new FilterItemViewHolder(getContext());
                // Each actor bean's count is forced to 0, which gives the round avatar style with
                // a fallback image.
                actorsConfig.getList().get(i).setCount(0);
                boolean isSelected = TextUtils.equals(selectedTag, actorsConfig.getList().get(i).getName());
                actorsConfig.getList().get(i).setSelected(isSelected);
                if(isSelected) isSelectedContained = true;
                itemViewHolder.bindTag(actorsConfig.getList().get(i));
                itemViewHolder.setOnSelectedListener(selectListener);
                holders.add(itemViewHolder);
            }
            // When no actor in the list matches, a new bean named after the requested actor is
            // created, marked selected and shown as the first chip.
            if(!isSelectedContained){
                FilterItemViewHolder itemViewHolder = new FilterItemViewHolder(getContext());
                ConfigIndexModels.TagListBean bean = new ConfigIndexModels.TagListBean();
                bean.setName(selectedTag);
                bean.setOrder(R.mipmap.user_icon_default);
                bean.setSelected(true);
                itemViewHolder.bindTag(bean);
                itemViewHolder.setOnSelectedListener(selectListener);
                holders.addFirst(itemViewHolder);
            }
            for (int i = 0; i < holders.size(); i++) {
                viewHolder.actorsLayout.addView(holders.get(i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            viewHolder.actorsLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.actorsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty input is ignored. tagsConfig is overwritten even when the config is null, and the
     * method then returns without touching the row. A match at index 0 or no match (-1) leaves the
     * order unchanged. A match at, say, index 3 swaps with index 0, and the other items keep their
     * places.
     */
    public void setSelectedTag(final String tag){
        if(TextUtils.isEmpty(tag)) return;
        ConfigIndexModels modelsConfig = GlobalConfig.getInstance().getConfig("config.index.tags", ConfigIndexModels.class, null);
        tagsConfig = modelsConfig;
        if(modelsConfig == null) return;
        int selectedIndex = -1;
        for (int i = 0; i < modelsConfig.getList().size(); i++) {
            if(TextUtils.equals(tag, modelsConfig.getList().get(i).getName())){
                selectedIndex = i;
                break;
            }
        }
        if(selectedIndex > 0){
            Collections.swap(tagsConfig.getList(), 0, selectedIndex);
        }
        populateTags(tag);
    }

    /**
     * Assumes the type menu is at index 1. Each value is compared as text, so the first entry's
     * null value becomes "null". A matching id, such as "12", selects that entry and sets the
     * title to its label. An id with no match deselects every entry and leaves the title
     * unchanged.
     */
    public void setSelectedCategory(final String categoryId){
        if(TextUtils.isEmpty(categoryId)) return;
        if(menuBarHolders == null || menuBarHolders.size() < 2) return;
        MenuBarViewHolder menuBarHolder = menuBarHolders.get(1);
        for (int i = 0; i < menuBarHolder.subItems.size(); i++) {
            if(categoryId.equals(menuBarHolder.subItems.get(i).value + "")){
                menuBarHolder.subItems.get(i).setSelected(true);
                menuBarHolder.setTitle(menuBarHolder.subItems.get(i).label);
            }else{
                menuBarHolder.subItems.get(i).setSelected(false);
            }
        }
        refreshMenuBar();
    }

    /**
     * Same matching as setSelectedCategory, applied to the order menu at index 0, with sort field
     * names such as vod_score as input.
     */
    public void setSelectedOrder(final String orderName){
        if(TextUtils.isEmpty(orderName)) return;
        if(menuBarHolders == null || menuBarHolders.size() < 1) return;
        MenuBarViewHolder menuBarHolder = menuBarHolders.get(0);
        for (int i = 0; i < menuBarHolder.subItems.size(); i++) {
            if(orderName.equals(menuBarHolder.subItems.get(i).value + "")){
                menuBarHolder.subItems.get(i).setSelected(true);
                menuBarHolder.setTitle(menuBarHolder.subItems.get(i).label);
            }else{
                menuBarHolder.subItems.get(i).setSelected(false);
            }
        }
        refreshMenuBar();
    }

    /*** 设置演员选中 ***/
    public void setSelectedActor(String actor){
        if(TextUtils.isEmpty(actor)) return;
        ConfigIndexModels modelsConfig = GlobalConfig.getInstance().getConfig("config.index.actors", ConfigIndexModels.class, null);
        actorsConfig = modelsConfig;
        if(modelsConfig == null) return;
        int selectedIndex = -1;
        for (int i = 0; i < actorsConfig.getList().size(); i++) {
            if(TextUtils.equals(actor, actorsConfig.getList().get(i).getName())){
                selectedIndex = i;
                break;
            }
        }
        if(selectedIndex > 0){
            Collections.swap(actorsConfig.getList(), 0, selectedIndex);
        }
        populateActors(actor);
    }

    /**
     * Shared by all actor chips. A selection sends a map with the single key searchActor set to
     * the chip's name.
     */
    private FilterItemViewHolder.OnSelectedListener selectListener = new FilterItemViewHolder.OnSelectedListener() {
        @Override
        public void onSelected(ConfigIndexModels.TagListBean bean) {
            if (menuListener != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("searchActor", bean.getName());
                menuListener.onSearchParams(map);
            }
        }
    };

    /**
     * Sends a map with the single key searchTag set to the clicked tag's name; nothing is sent
     * when no listener is set.
     */
    private void onTagClicked(ConfigIndexModels.TagListBean bean){
        if (menuListener != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("searchTag", bean.getName());
            menuListener.onSearchParams(map);
        }
    }

    static class ViewHolder{

        LinearLayout actorsLayout;
        LinearLayout tagsLayout;
        LinearLayout wrapperLayout;

        ViewHolder(View view){
            actorsLayout = view.findViewById(R.id.layout_actors);
            tagsLayout = view.findViewById(R.id.layout_tags);
            wrapperLayout = view.findViewById(R.id.layout_wrapper);
        }

    }

}
