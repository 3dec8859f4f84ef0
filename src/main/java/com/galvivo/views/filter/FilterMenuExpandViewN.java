/*
 * Expand panel variant with its own layout and a fixed height for each option.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.widget.LinearLayout;

import com.dzxk.android.R;

public class FilterMenuExpandViewN extends FilterMenuExpandView {


    public FilterMenuExpandViewN(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_menu_expand_view_n;
    }


    @Override
    public void refreshItems() {
        holder.container.removeAllViews();
        for (int i = 0; i < subMenuItems.size(); i++) {
            // Each option gets a fixed height of 26 times dp instead of wrapping its content.
            LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    26 * dp);
            subMenuItems.get(i).setOwner(this);
            holder.container.addView(subMenuItems.get(i).rootView, margins);
        }
    }

}
