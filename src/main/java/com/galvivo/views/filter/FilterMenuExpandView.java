/*
 * Drawer panel that shows one filter row's options and allows a single selection. showExpandView
 * first closes whichever FilterMenuExpandView is already a child of the given parent, then adds
 * itself, sets its Y position and opens the drawer once the drawer has been measured. Closing
 * animates the drawer, removes the panel only in the close callback, and then reports to the
 * listener. refreshItems lays the options into the container and makes this panel their owner, so
 * their clicks come back through onSubItemSelected.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dzxk.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.drawer.DrawerListener;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.List;

// 展开部分的view
public class FilterMenuExpandView extends BaseLayout implements View.OnClickListener {

    /**
     * Views found in the inflated layout; drawerView may be null, and showExpandView and
     * isDrawerOpen check for that.
     */
    protected ViewHolder holder;

    protected List<MenuSubViewHolder> subMenuItems;

    private OnExpandMenuListener listener;


    /**
     * Implemented by MenuBarViewHolder, which forwards option choices and close events to the bar.
     */
    public interface OnExpandMenuListener {

        void onSubItemClick(MenuSubViewHolder target);

        void onMenuClosed(boolean isClickMenu);
    }

    public FilterMenuExpandView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_menu_expand_view;
    }

    @Override
    protected void initViews(View rootView) {
        holder = new ViewHolder(rootView);
        subMenuItems = new ArrayList<>();

        // The grid column count depends on screen size: 4 on large screens and 2 otherwise, each
        // with its own grid rate.
        if (holder.container instanceof CustomGridView) {
            CustomGridView c = (CustomGridView) holder.container;
            if (DeviceCompatHelper.getInstance().isLargeScreen()) {
                c.setRawCount(4);
                c.setGridRate(0.28f);
            } else {
                c.setRawCount(2);
                c.setGridRate(0.21f);
            }
        }

        // A tap on the panel outside any option closes it with isClickMenu set to true.
        setOnClickListener(this);
    }

    /**
     * 通过Y坐标显示展开的view
     */

    public void showExpandView(ViewGroup parent, float posY) {
        if (holder.drawerView == null) {
            return;
        }
        // Closing animates and removes the open panel only in onDrawerClosed. If this panel was the
        // open one, it still has a parent here, so the tap only closes it.
        closeExpandView(parent, false);
        if (getParent() != null) {
            return;
        }
        parent.addView(this);
        // Set to UP without animation before opening; if the drawer has not been measured yet,
        // opening waits for the measure callback.
        holder.drawerView.setStateInstant(DrawerView.STATE.UP);

        if (!holder.drawerView.isMeasured()) {
            holder.drawerView.setOnMeasureCompleteListener(this::openDrawer);
        } else {
            openDrawer();
        }
        setY(posY);
    }

    private void openDrawer() {
        holder.drawerView.open(null);
    }

    public void closeExpandView(ViewGroup parent, boolean isClickMenu1) {
        // Closes only the first FilterMenuExpandView child found. The listener notified is this
        // panel's, even when the child being closed is another panel.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof FilterMenuExpandView) {
                final FilterMenuExpandView contentView = (FilterMenuExpandView) parent
                        .getChildAt(i);
                contentView.holder.drawerView.close(new DrawerListener() {
                    @Override
                    public void onDrawerClosed(View view) {
                        parent.removeView(contentView);
                        if (listener != null) {
                            listener.onMenuClosed(isClickMenu1);
                        }
                    }
                });
                return;
            }
        }
    }

    public void refreshItems() {
        holder.container.removeAllViews();
        for (int i = 0; i < subMenuItems.size(); i++) {
            LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The owner must be set for clicks to register; without one, a click on an option only
            // plays its animation.
            subMenuItems.get(i).setOwner(this);
            holder.container.addView(subMenuItems.get(i).rootView, margins);
        }
    }

    @Override
    public void onClick(View view) {
        closeExpandView((ViewGroup) getParent(), true);
    }

    public void setDataSet(List<MenuSubViewHolder> menus) {
        subMenuItems.clear();
        subMenuItems.addAll(menus);
        refreshItems();
    }

    public void onSubItemSelected(MenuSubViewHolder holder2) {
        // Single choice: every option in this panel is cleared before the target is selected and
        // reported.
        for (MenuSubViewHolder subItem : subMenuItems) {
            subItem.setSelected(false);
        }
        holder2.setSelected(true);
        if (listener != null) {
            listener.onSubItemClick(holder2);
        }
    }

    public void setOnExpandMenuListener(OnExpandMenuListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen() {
        DrawerView drawerView = holder.drawerView;
        if (drawerView == null) {
            return false;
        }
        return drawerView.isOpened;
    }

    static class ViewHolder {

        DrawerView drawerView;
        ViewGroup container;

        ViewHolder(View rootView) {
            container = rootView.findViewById(R.id.layout_wrapper);
            drawerView = rootView.findViewById(R.id.drawer_view);
        }
    }

}
