/*
 * One filter row: inflates its tab view, creates the FilterMenuExpandView that holds its options,
 * and wires events in both directions. A tab click goes to the bar's toggleMenu. An option picked
 * in the expand view goes to the bar's onSubItemSelected, and a closed panel goes to
 * onFocusChanged along with whether a click closed it.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;

import java.util.ArrayList;

public class MenuBarViewHolder implements View.OnClickListener, FilterMenuExpandView.OnExpandMenuListener {

    private Context context;

    public boolean selected = false;

    /**
     * When false, setSelectedState leaves both the look and the selected flag unchanged.
     */
    public boolean enabled = true;

    // 一级目录
    public String title;

    // 一级项目 ID
    public String key;

    public View rootView;

    private TextView nameView;

    public ImageView statusView;

    public FilterMenuExpandView expandView;

    public ArrayList<MenuSubViewHolder> subItems;

    private FilterMenuBarView parent;

    MenuBarViewHolder(FilterMenuBarView parentMenu, String key, String title) {
        this.context = parentMenu.getContext();
        this.title = title;
        this.key = key;
        this.parent = parentMenu;
        this.rootView = LayoutInflater.from(context).inflate(getItemLayoutId(), null);
        nameView = rootView.findViewById(R.id.tv_name);
        statusView = rootView.findViewById(R.id.iv_status);
        if (nameView != null)
            nameView.setText(this.title);
        // createExpandView is called from this constructor, so overrides must not rely on subclass
        // fields, which are not yet initialised at that point.
        rootView.setOnClickListener(this);
        // 展开的部分
        this.expandView = createExpandView((ViewGroup) rootView, context);
        this.expandView.setOnExpandMenuListener(this);
        // Starts unselected, which also applies the grey colour.
        setSelectedState(false);
    }


    protected int getItemLayoutId() {
        return R.layout.search_movie_filter_bar_tab_item;
    }

    @Override
    public void onSubItemClick(MenuSubViewHolder target) {
        parent.onSubItemSelected(target);
    }

    @Override
    public void onMenuClosed(boolean isClickMenu1) {
        parent.onFocusChanged(this, isClickMenu1);
    }


    public void hideExpandView(ViewGroup parent) {
        this.expandView.closeExpandView(parent, false);
    }


    protected FilterMenuExpandView createExpandView(ViewGroup wrapper, Context context) {
        return new FilterMenuExpandView(context);
    }

    public boolean isSelected() {
        return selected;
    }

    public MenuBarViewHolder setSubItems(ArrayList<MenuSubViewHolder> subItems) {
        // Every option is re-keyed with this row's key, so selectedMenus and getSortWeight see the
        // row key whatever the option held before.
        for (int i = 0; i < subItems.size(); i++) {
            subItems.get(i).key = key;
        }
        this.subItems = subItems;
        expandView.setDataSet(this.subItems);
        return this;
    }

    /**
     * 更改Button样式
     */
    public void setSelectedState(boolean state) {
        if (!enabled)
            return;
        this.selected = state;
        // Red when selected and grey otherwise, applied to both the name text and the status icon
        // tint.
        int res = parent.getResources().getColor(this.selected ? R.color.colorRed
                : R.color.color_ff666666);

        if (nameView != null)
            nameView.setTextColor(res);
        if (statusView != null) {
            statusView.setColorFilter(res);
            statusView.setSelected(selected);
        }
    }

    public void setTitle(String label) {
        if (nameView != null)
            nameView.setText(label);
    }

    public void showExpandView(ViewGroup parent, float posY) {
        expandView.showExpandView(parent, posY);
    }

    @Override
    public void onClick(View view) {
        parent.toggleMenu(this);
    }
}
