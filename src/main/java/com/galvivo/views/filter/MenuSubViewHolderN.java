/*
 * Option variant with its own item layout that also copies the selection onto the view's selected
 * state.
 */
package com.galvivo.views.filter;

import android.content.Context;

import com.dzxk.android.R;

public class MenuSubViewHolderN extends MenuSubViewHolder {
    MenuSubViewHolderN(Context context, String key, String value) {
        super(context, key, value);
    }

    @Override
    public void setSelected(boolean state) {
        super.setSelected(state);
        // Sets the TextView's selected state as well, so state-based resources in the layout
        // follow the choice.
        nameView.setSelected(state);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.filter_menu_expand_view_item_n;
    }
}
