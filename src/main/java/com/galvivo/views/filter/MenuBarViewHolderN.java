/*
 * Row variant with its own tab layout, which nests the expand panel inside the tab itself.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.ViewGroup;

import com.dzxk.android.R;

public class MenuBarViewHolderN extends MenuBarViewHolder {
    MenuBarViewHolderN(FilterMenuBarView parentMenu, String key, String title) {
        super(parentMenu, key, title);
    }

    @Override
    protected FilterMenuExpandView createExpandView(ViewGroup wrapper, Context context) {
        FilterMenuExpandView expandView = new FilterMenuExpandViewN(context);
        // The panel is added to the tab's layout_sub_menu container when it is created, so it
        // lives inside the row; the tab layout must contain that id.
        ViewGroup layoutSubMenu = wrapper.findViewById(R.id.layout_sub_menu);
        layoutSubMenu.addView(expandView);
        return expandView;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.search_movie_filter_bar_tab_item_n;
    }
}
